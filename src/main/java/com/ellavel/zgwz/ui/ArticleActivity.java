/*
 * Shows one article in a single AraticleFragment and handles its title bar: back, favourite,
 * comment list and share. onCreate calls initFragment, which reads the list and position from the
 * intent, picks the current item, drops the ad entry, then adds or reuses the fragment and sets
 * the favourite button. Favourites here are matched on n_mark alone and written with show_type
 * "0". onDoubleTap, reported through the listener set on the fragment, slides the title bar out or
 * in.
 */
package com.ellavel.zgwz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.TitleBarListener;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.dao.HttpRequester;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.ellavel.zgwz.view.Titles;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ArticleActivity extends BaseArticleActivity implements TitleBarListener {

	/**
	 * Read from items at the intent position before the ad is removed, so it stays the article the
	 * caller chose.
	 */
	Listitem currentItem;
	AraticleFragment articleFragment = null;
	Fragment currentFragment = null;
	int position = 0; // 当前文章的位置
	TranslateAnimation slideInFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	TranslateAnimation slideOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
	TranslateAnimation slideInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	
	TranslateAnimation slideOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	List items;
	/**
	 * Sent to the comment list screen as the "count" extra; it starts at "0".
	 */
	String commentCount = "0";

	/**
	 * Posts action=commentcount with the article nid to the comment API and returns the JSON
	 * "count" field as text. Network and JSON errors reach the caller as exceptions.
	 */
	public String getCommentCount() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "commentcount"));
		params.add(new BasicNameValuePair("id", currentItem.nid)); // 文章id
		String result =HttpRequester.request(ApiUrls.commentUrl, params); // 访问网络
		JSONObject json = new JSONObject(result);
		String count = json.getString("count");
		return count;
	}

	/**
	 * Doubles inner single quotes and wraps the value, so it's becomes 'it''s'; null becomes
	 * 'null'.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}


	public void initFragment() {
		slideInFromTop.setDuration(400);
		slideOutToTop.setDuration(400);
		slideInFromBottom.setDuration(400);
		slideOutToBottom.setDuration(400);
		position = getIntent().getIntExtra("position", 0);
		items = (List) getIntent().getSerializableExtra("items");
		ShareApplication.items = items;
		currentItem = (Listitem) items.get(position);
		
		// Drops the first entry equal to a blank ad item; a position after it then moves back one,
		// e.g. 2 becomes 1. currentItem was already read at the old index.
		Listitem adMarker = new Listitem();
		adMarker.isad = "true";
		int adIndex = items.indexOf(adMarker);
		// 在items列表删除广告实体.
		if (items.remove(adMarker)) {
			if (adIndex < position){ // 删除广告后,广告在position之前时减一.
				position--;
			}
		}
		// After a re-creation the fragment manager may still hold the fragment under this tag; it
		// is reused and hooked to this activity as its view listener.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("article_activity");
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (restored != null) {
			articleFragment = (AraticleFragment) restored;
			articleFragment.setViewListener(this);
		}
		if (articleFragment == null) {
			// The position passed in is the one after the ad removal.
			articleFragment = AraticleFragment.newInstance(position,
					null,  this);
			articleFragment.setViewListener(this);
		}
		// currentFragment is null on a fresh activity, so on the first call nothing is removed.
		if (currentFragment != null) {
			ft.remove(currentFragment);
		}
		currentFragment = articleFragment;
		// A reused fragment is still added; adding it again would list it twice.
		if (!currentFragment.isAdded())
			ft.add(R.id.part_content, currentFragment, "article_activity");
		ft.commit();
		
		// Favourite here is any listitemfa row with this n_mark.
		favButton = (View) this.findViewById(R.id.title_fav);
		if (DatabaseHelper.getInstance().count("listitemfa",
				"n_mark=" + quote(currentItem.n_mark)) > 0L) {
			favButton.setBackgroundResource(R.drawable.faved_btn);
		} else {
			favButton.setBackgroundResource(R.drawable.fav_btn);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment();
						
		Utils.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 4000);
	}
	View favButton;

	/**
	 * Hiding slides the bar up and sets GONE only when the animation ends, so the slide stays
	 * visible. Showing makes it visible at once while it slides down from above. Each hide sets
	 * the end listener again, replacing the earlier one.
	 */
	@Override
	public void onDoubleTap() {
		final Titles titles = (Titles) findViewById(R.id.title);
		if (titles.getVisibility() == View.VISIBLE) {
			slideOutToTop.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					titles.setVisibility(View.GONE);
				}
			});
			titles.startAnimation(slideOutToTop);
		} else {
			titles.startAnimation(slideInFromTop);
			titles.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onLeftOption(boolean full) {

	}

	@Override
	public void onLongPress() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}

	@Override
	public void onRightOption(boolean full) {

	}

	@Override
	public void onSingleTapConfirmed() {

	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// The toggle is keyed on n_mark alone, so deleting removes every row with that n_mark
		// whatever its show_type. A new row gets show_type "0". A failed insert is printed and
		// leaves the icon as it was.
		case R.id.title_fav:
			if (DatabaseHelper.getInstance().count("listitemfa", "n_mark=" + quote(currentItem.n_mark)) > 0L) {
				String del = "n_mark=?";
				String[] delval = { currentItem.n_mark };
				DatabaseHelper.getInstance().delete("listitemfa", del, delval);
				Utils.showToast("已取消收藏");
				v.setBackgroundResource(R.drawable.fav_btn);
			} else {
				try {
					currentItem.show_type = "0";
					DatabaseHelper.getInstance().insert(currentItem, "listitemfa");
					Utils.showToast("收藏成功");
					v.setBackgroundResource(R.drawable.faved_btn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Opens the comment list with the count and article id; no result comes back here.
		case R.id.title_comment:
			Intent myintent = new Intent();
			myintent.putExtra("count", commentCount);
			myintent.putExtra("id", currentItem.nid);
			myintent.setAction(getResources().getString(
					R.string.activity_article_comment_list));
			startActivity(myintent);
			break;
		// Needs a network. The short link and share image come from the article's readitem row
		// when one exists; otherwise shorturl and picurl keep their earlier values.
		case R.id.title_share:
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(R.string.network_error);
			} else {
				DatabaseHelper mydb = DatabaseHelper.getInstance();
				if (mydb.count(
						"readitem",
						"n_mark=" + quote(currentItem.n_mark)) > 0L) {
					String[] args = new String[] { currentItem.n_mark };
					shorturl = mydb.queryField("readitem", "shorturl",
							"n_mark=?", args);
					picurl = currentItem.share_image = mydb.queryField(
							"readitem", "share_image", "n_mark=?", args);
				}
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("分享方式")
						.setItems(
								getResources().getStringArray(
										R.array.article_list_name),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String cuTitle = currentItem.n_title;
										String cuUrl = shorturl;
										// The local picurl shadows the field and is set only from
										// a share_image that is neither null nor empty.
										String picurl = null;
										if (currentItem.share_image != null
												&& !"".equals(currentItem.share_image)) {
											picurl = currentItem.share_image;
										}
										// which indexes R.array.article_list_name, so the cases
										// must follow that array's order.
										switch (which) {
										case 0:
											BDShare.sharetoPlatform(BDShare.SHARE_WEIXIN, ArticleActivity.this,
													cuTitle, "", cuUrl, null);
											break;
										case 1:
											BDShare.sharetoPlatform(
													BDShare.SHARE_WEIXIN_CIRCLE, ArticleActivity.this, cuTitle, "",
													cuUrl, null);
											break;
										case 2:
											BDShare.sharetoPlatform(
													BDShare.SHARE_SMS,
													ArticleActivity.this,
													null,
													null,
													"【"
															+ cuTitle
															+ "】"
															+ ShareApplication.appIntroduces);
											break;
										case 3:
											BDShare.sharetoPlatform(
													BDShare.SHARE_SINA,
													ArticleActivity.this,
													"【" + cuTitle + "】 "
															+ cuUrl, null,
													null, picurl);
											break;
										case 4:
											BDShare.sharetoPlatform(
													BDShare.SHARE_QZONE,
													ArticleActivity.this,
													ShareApplication.appShareName, cuTitle, cuUrl, null);
											break;

										case 5:
											BDShare.sharetoPlatform(
													BDShare.SHARE_QQ,
													ArticleActivity.this,
													"【" + cuTitle + "】", cuTitle
															+ "", cuUrl, null);
											break;

										case 6:
											BDShare.sharetoPlatform(
													BDShare.SHARE_RENREN,
													ArticleActivity.this,
													ShareApplication.appShareName, cuTitle
															+ "点击链接   " + cuUrl, picurl,
													null);
											break;
										}
									}
								}).setNegativeButton("取消", null).show();

			}
			break;

		}

	}

}
