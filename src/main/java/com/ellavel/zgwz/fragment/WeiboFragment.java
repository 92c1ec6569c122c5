/*
 * Shows a user's Weibo timeline as a list. newInstance passes uid and channel to initType, and
 * getDataFromNet puts its tag argument into the user_timeline URL as uid, asking for pageSize
 * statuses per page. Each status is bound into wb_list_items through a WeiboItemHolder kept in the
 * row's tag, showing thumbnail, avatar, name, time, text, an optional retweet block, counts and
 * source. There is no cache (loadCachedData returns null), and tapping a status opens the
 * activity_wb_info action with that status.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.WeiboItemInfo;
import com.ellavel.wb.WeiboApi;
import com.zgwz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;

public class WeiboFragment extends ListFragment_cmn {

	/**
	 * 创建一个用来显示当前人的微博的Fragment
	 */
	public static WeiboFragment newInstance(String uid, String channel) {
		WeiboFragment f = new WeiboFragment();
		f.initType(uid, channel);
		return f;
	}

	/**
	 * 显示微博列表Item
	 */
	@Override
	public View getListItemView(View view, Entity entity, int position) {
		return bindWeiboItem(view, (WeiboItemInfo) entity, position);
	}

	/**
	 * 创建列表view
	 */
	public View bindWeiboItem(View view, WeiboItemInfo entity, int position) {
		WeiboItemHolder holder;
		if (null == view) {
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			view = mInflater.inflate(R.layout.wb_list_items, null);
			holder = new WeiboItemHolder();
			holder.createTime = (TextView) view.findViewById(R.id.wb_create_time);
			holder.pictureMark = (ImageView) view.findViewById(R.id.wb_no_pc);
			holder.userImage = (ImageView) view.findViewById(R.id.wb_user_img);
			holder.userName = (TextView) view.findViewById(R.id.wb_user_name);
			holder.text = (TextView) view.findViewById(R.id.wb_text);
			holder.imageFrame = (FrameLayout) view.findViewById(R.id.wb_myimageview);
			holder.retweetedLayout = (LinearLayout) view.findViewById(R.id.wv_retweeted);
			holder.retweetedText = (TextView) view.findViewById(R.id.wb_status);
			holder.retweetedImageFrame = (FrameLayout) view
					.findViewById(R.id.retweeted_myimageview);
			holder.source = (TextView) view.findViewById(R.id.wb_source);
			holder.commentCount = (TextView) view.findViewById(R.id.wb_pinglun_count);
			holder.repostCount = (TextView) view.findViewById(R.id.wb_zhuanfa_count);
			holder.retweetedName = (TextView) view.findViewById(R.id.wb_zf_username);
			view.setTag(holder);
		} else {
			// A recycled row is assumed to carry the holder set in the branch above.
			holder = (WeiboItemHolder) view.getTag();
		}
		if (entity != null) {
			String thumbnail = entity.getThumbnail_pic();
			// Both null and empty thumbnails hide the image frame; the equals call comes first and
			// is fine with null.
			if (!"".equals(thumbnail) && null != thumbnail) {
				ImageView img = (ImageView) holder.imageFrame
						.findViewById(R.id.wb_myimageview_img);
				ShareApplication.imageLoader.displayImage(thumbnail, img);
				img.setTag(entity.original_pic + "b");
				// The picture mark shows when either the status or its retweet has a picture; for
				// example, an own status without one hides the mark, and a retweet with one shows
				// it again.
				holder.pictureMark.setVisibility(View.VISIBLE);
				holder.imageFrame.setVisibility(View.VISIBLE);
			} else {
				holder.imageFrame.setVisibility(View.GONE);
				holder.pictureMark.setVisibility(View.GONE);
			}
			ShareApplication.imageLoader.displayImage(entity.getProfile_image_url(), holder.userImage);
			holder.userName.setText(entity.getName());
			holder.createTime.setText(dateFormat.format(entity.getCreated_at()));
			holder.text.setText(entity.getText());
			if (entity.getRetweeted() != null) {
				holder.retweetedLayout.setVisibility(View.VISIBLE);
				holder.retweetedName.setText(entity.getRetweeted().getName());
				holder.retweetedText.setText(entity.getRetweeted().getText());
				String retweetedThumbnail = entity.getRetweeted().getThumbnail_pic();
				if (!"".equals(retweetedThumbnail) && null != retweetedThumbnail) {
					ImageView myimage = (ImageView) holder.retweetedImageFrame
							.findViewById(R.id.wb_retweeted__myimageview_img);
					myimage.setTag(entity.retweeted.getBmiddle_pic() + "b");
					ShareApplication.imageLoader.displayImage(retweetedThumbnail, myimage);
					holder.pictureMark.setVisibility(View.VISIBLE);
					holder.retweetedImageFrame.setVisibility(View.VISIBLE);
				} else {
					// The mark is left as the own-picture branch set it.
					holder.retweetedImageFrame.setVisibility(View.GONE);
				}
			} else {
				holder.retweetedLayout.setVisibility(View.GONE);
			}
			holder.commentCount.setText(entity.getcCount());
			holder.repostCount.setText(entity.getrCount());
			// Joining with a String calls toString on the Spanned from Html.fromHtml, so the
			// source shows as plain text without links.
			holder.source.setText("来自" + Html.fromHtml(entity.getSource()));
		}
		return view;
	}

	/**
	 * One pattern for every row, giving minute precision.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public View createHeadView(Entity entity) {
		return getIntentItem((WeiboItemInfo) entity);
	}

	public View getIntentItem(WeiboItemInfo entity) {
		Intent i = activity.getIntent();
		i.getSerializableExtra("item");
		return super.createHeadView(entity);
	}

	@Override
	public Data loadCachedData(String url, int page, int pageSize,
			String tag) {
		return null;
	}

	/**
	 * 列表的下一页
	 */
	@Override
	public Data getDataFromNet(String url, String tag, int page,
			int pageSize, boolean refresh, String extra) throws ParseException, JSONException {
		// With pageSize 5 and page 0, the request asks for page 1 with count 5; if 5 statuses come
		// back, loadmorestate is 1, and if 3 come back, it is 0. Errors from getStatuses propagate
		// to the caller.
		Data data = new Data();
		// The API's page is page+1, so page 0 requests page 1. pageSize is sent as the number of
		// statuses per page.
		data.list = WeiboApi.getStatuses("https://api.weibo.com/2/statuses/user_timeline.json?source=YOUR_APP_KEY&uid="
				+ tag + "&page=" + (page + 1) + "&count=" + pageSize);
		// A full page means more may follow.
		data.loadmorestate = data.list.size() < pageSize ? 0 : 1;
		return data;
	}

	/**
	 * 查看微博列表中每一个微博，执行生命,页面会跳转到微博具体内容展示页
	 */
	@Override
	public boolean onListItemClick(Entity entry, int position) {
		return openWeiboInfo((WeiboItemInfo) entry, position);
	}

	public boolean openWeiboInfo(WeiboItemInfo item, int position) {

		Intent intent = new Intent();
		intent.setAction(activity.getResources().getString(
				R.string.activity_wb_info));
		intent.putExtra("item", item);
		// Started through the host activity rather than the fragment.
		activity.startActivity(intent);
		return true;
	}

	@Override
	public void initViews() {
		// Set after super.initViews, so it replaces any page size the base class set there.
		super.initViews();
		// Pages of 5 statuses, from the first load on.
		pageSize = 5;
		listView.setBackgroundColor(Color.parseColor("#f9f9f9"));
	}
}
