/*
 * An activity showing one weibo status in a WeiboInfoFragment placed in part_content. It needs a
 * serialized WeiboItemInfo under "item" and takes an optional "sname", which defaults to "sina";
 * "qq" changes the title and hides the comment and forward buttons. things dispatches on the id of
 * the view it is given: image views open a full-screen image dialog, and title buttons finish or
 * start the comment screen.
 */
package com.ellavel.zgwz.weibo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.WeiboItemInfo;
import com.ellavel.zgwz.fragment.WeiboInfoFragment;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zgwz.R;


public class WeiBoInfoActivity extends BaseActivity {
	private String sname = "sina";
	WeiboInfoFragment weiboInfoFragment = null;
	Fragment currentFragment = null;
	private Context context;

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the slide animation replaces the default exit. The back
		// key and title_back both reach here.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void initFragment() {
		// The item extra is required, since its id is read when the fragment is first created.
		WeiboItemInfo item = (WeiboItemInfo) getIntent().getSerializableExtra(
				"item");
		// A fragment restored under its tag after recreation has lost the status id and layout
		// set below, so it is removed and a new one takes its place.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("2131427354");
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (fragment != null) {
			currentFragment = fragment;
		}
		// On a repeat call in the same instance, the existing fragment is reused, so it is removed
		// and added again in one transaction.
		if (weiboInfoFragment == null) {
			weiboInfoFragment = WeiboInfoFragment.newInstance(item.getId(),
					"wb_info");
			weiboInfoFragment.layoutId = R.layout.list_weibo;
		}
		if (currentFragment != null) {
			ft.remove(currentFragment);
		}
		currentFragment = weiboInfoFragment;
		// Uses the same tag string as the lookup above, so a later recreation can find this
		// fragment.
		ft.add(R.id.part_content, currentFragment, "2131427354");
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_info);
		context = this;
		if (getIntent().hasExtra("sname")) {
			sname = getIntent().getStringExtra("sname");
		}
		TextView titleView = (TextView) findViewById(R.id.title_title);
		// Only "qq" changes the screen; any other sname, including a missing extra, keeps the sina
		// title and both buttons.
		if ("qq".equals(sname)) {
			titleView.setText("广播");
			findViewById(R.id.title_comment).setVisibility(View.GONE);
			findViewById(R.id.title_forwoarding).setVisibility(View.GONE);
		} else {
			titleView.setText("微博正文");
		}
		initFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly and reports the key as handled, so the overridden finish runs
		// with its animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void things(View v) {
		int id = v.getId();
		if (id == R.id.wb_myimageview_img
				|| id == R.id.wb_retweeted__myimageview_img) {
			// The image views carry their URL followed by a "b" mark in the tag. A view without a
			// tag would throw on toString().
			String tag = v.getTag().toString();
			showImageDialog(tag.substring(0, tag.length() - 1), "");

		} else if (id == R.id.title_back) {
			// 返回
			this.finish();
		} else if (id == R.id.title_comment) {
			// 跳到评论
			Intent intent = new Intent();
			// No "type" extra is sent, so the comment screen falls back to its default of 1 and
			// posts a comment.
			WeiboItemInfo item = (WeiboItemInfo) getIntent()
					.getSerializableExtra("item");
			intent.setAction(getResources().getString(
					R.string.activity_wb_comment));
			intent.putExtra("sid", item.getId());
			intent.putExtra("sname", sname);
			intent.putExtra("title", "微博评论");
			if ("sina".equals(sname)) {
				intent.putExtra("info", "同时转发到我的微博");
			} else {
				intent.putExtra("info", "同时转播到我的微博");
			}
			startActivity(intent);
		} else if (id == R.id.title_forwoarding) {
			// 跳到转发
			Intent intent = new Intent();
			WeiboItemInfo item = (WeiboItemInfo) getIntent()
					.getSerializableExtra("item");
			intent.setAction(getResources().getString(
					R.string.activity_wb_comment));
			intent.putExtra("sid", item.getId());
			intent.putExtra("sname", sname);
			// Same action as the comment button, but type 0 makes the receiving screen repost
			// instead.
			intent.putExtra("type", 0);
			if ("sina".equals(sname)) {
				intent.putExtra("title", "微博转发");
				intent.putExtra("info", "同时评论给" + item.getName());
			} else {
				intent.putExtra("title", "转播");
				intent.putExtra("info", "同时评论给" + item.getName());
			}
			startActivity(intent);
		}
	}

	ImageView image;

	Bitmap bitmap;

	private void showImageDialog(String clickurl, String content) {
		View pop_image = LayoutInflater.from(context).inflate(
				R.layout.image1, null);
		image = (ImageView) pop_image.findViewById(R.id.imageview);
		TextView pop_title = (TextView) pop_image.findViewById(R.id.pop_title);
		pop_title.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(context, R.style.c_dialog);

		dialog.setContentView(pop_image);
		if (!clickurl.startsWith("http") && !clickurl.startsWith("file://"))
			clickurl = ApiUrls.baseUrl + clickurl;
		final String imageurl = clickurl;

		// Tapping the image or the back view both just dismiss the dialog.
		image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View pop_image_back = pop_image.findViewById(R.id.title_back);
		pop_image_back.setVisibility(View.VISIBLE);
		pop_image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 下载图片
		View pop_image_download = pop_image.findViewById(R.id.title_download);
		pop_image_download.setVisibility(View.VISIBLE);
		pop_image_download.setOnClickListener(new ImageDownloadListener(this,
				imageurl));
		dialog.show();

		// The dialog content is sized to the stored phone width and height only after the dialog
		// is shown.
		pop_image.setLayoutParams(new FrameLayout.LayoutParams(PerfHelper
				.getIntData(PerfHelper.P_PHONE_W), PerfHelper
				.getIntData(PerfHelper.P_PHONE_H)));
		ImageLoadCallback callback = new ImageLoadCallback(this);
		if (!"".equals(imageurl) && imageurl != null) {
			// The cache file is "bmiddle_" plus the converted URL name under image/. When it
			// exists, it is decoded synchronously on the UI thread. Otherwise LargeImageLoadTask
			// downloads on a new thread.
			String cacheName = "bmiddle_"
					+ FileUtils.converPathToName(imageurl);
			if (FileUtils.isFileExist("image/" + cacheName)) {
				try {
					// A decode failure, including a null drawable, is caught and printed, leaving
					// the image view as inflated.
					bitmap = ((BitmapDrawable) FileUtils.getImageSd(cacheName)).getBitmap();
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(bitmap);
					image.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				new Thread(new LargeImageLoadTask(this, imageurl, callback)).start();
				image.setTag(imageurl);
			}
		}

	}
}
