/*
 * Shows a paged list of Weibo statuses for one user and opens a detail screen when a row is
 * tapped. getDataFromNet builds a user_timeline request and hands it to WeiboApi.getStatuses. The
 * base LoadMoreListFragment then draws each WeiboItemInfo through getListItemView and
 * bindItemView. Row views are reused: a WeiboViewHolder kept in each view's tag holds the child
 * lookups. A tap passes the status to openInfo, which starts an activity by action name and puts
 * the status under the "item" extra.
 */
package com.ellavel.wb;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.WeiboItemInfo;
import com.zgwz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class WeiboFragment extends LoadMoreListFragment{
	/**
	 * One formatter shared by every row, giving the creation time as year-month-day and
	 * hour:minute on a 24-hour clock; format throws on a null date, so getCreated_at must be set.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm"); 
	@Override
	public View getListItemView(View view, Entity entity, int position) {
		WeiboItemInfo item = (WeiboItemInfo)entity;
		return bindItemView(view,item,position);
	}

	@Override
	public View createHeadView(Entity entity) {
		WeiboItemInfo weiboInfo = (WeiboItemInfo)entity;
		return createItemView(weiboInfo);
	}

	/**
	 * 创建每一条微博的item
	 * @param weiboItemInfo 微博信息
	 * @return 每一条微博item
	 */
	public View createItemView (WeiboItemInfo weiboItemInfo){
		Intent intent = ((Activity)context).getIntent();
		Object obj = intent.getSerializableExtra("item");
		View view = super.createHeadView(weiboItemInfo);
		return view;
	}
	
	/**
	 * 绑定数据
	 * @param item 微博内容
	 * @param position 位置
	 */
	public View bindItemView(View view, WeiboItemInfo item,int position){
		WeiboViewHolder holder;
		// A null view means no recycled row is available, so a new one is inflated and its lookups
		// are cached in the holder tag. Otherwise the holder from the earlier inflation is reused,
		// so each field below has to be set again on every bind or the row keeps the previous
		// status's value.
		if(view == null){
			view = LayoutInflater.from(getActivity()).inflate(R.layout.wb_list_items, null);
			holder = new WeiboViewHolder();
			holder.createTime = (TextView)view.findViewById(R.id.wb_create_time);
			holder.noPicIcon = (ImageView)view.findViewById(R.id.wb_no_pc);
			holder.userImage = (ImageView)view.findViewById(R.id.wb_user_img);
			holder.userName = (TextView)view.findViewById(R.id.wb_user_name);
			holder.text = (TextView)view.findViewById(R.id.wb_text);
			holder.imageFrame = (FrameLayout)view.findViewById(R.id.wb_myimageview);
			holder.retweetedLayout = (LinearLayout)view.findViewById(R.id.wv_retweeted);
			holder.retweetedText = (TextView)view.findViewById(R.id.wb_status); 
			holder.retweetedImageFrame = (FrameLayout)view.findViewById(R.id.retweeted_myimageview);
			holder.source = (TextView)view.findViewById(R.id.wb_source);
			holder.commentCount = (TextView)view.findViewById(R.id.wb_pinglun_count);
			holder.repostCount = (TextView)view.findViewById(R.id.wb_zhuanfa_count);
			holder.retweetedName = (TextView)view.findViewById(R.id.wb_zf_username); 
			view.setTag(holder);
		}else{
			holder = (WeiboViewHolder)view.getTag();
		}
		if(item != null){
			String bmiddle_pic = item.getThumbnail_pic();
			// The empty-string check puts the literal first, so a null URL gets through it and is
			// then caught by the null check. The thumbnail is what gets displayed, while the tag
			// stores original_pic with "b" appended.
			if(!"".equals(bmiddle_pic) && bmiddle_pic != null){
				ImageView imageView = (ImageView)holder.imageFrame.findViewById(R.id.wb_myimageview_img);
				ShareApplication.imageLoader.displayImage(bmiddle_pic, imageView);
				imageView.setTag(item.original_pic+"b");
				holder.noPicIcon.setVisibility(View.VISIBLE);
				holder.imageFrame.setVisibility(View.VISIBLE);
			}else{
				holder.imageFrame.setVisibility(View.GONE);
				holder.noPicIcon.setVisibility(View.GONE);
			}
					
			ShareApplication.imageLoader.displayImage(item.getProfile_image_url(),holder.userImage);
			holder.userName.setText(item.getName());
			Date date = item.getCreated_at();
			
			holder.createTime.setText(timeFormat.format(date));
			holder.text.setText(item.getText());
			
			// The retweet block is shown only when the status carries a retweeted status; its
			// image frame is hidden separately when that status has no thumbnail.
			if(item.getRetweeted() != null){
				holder.retweetedLayout.setVisibility(View.VISIBLE);	
				
				holder.retweetedName.setText(item.getRetweeted().getName()); 
				holder.retweetedText.setText(item.getRetweeted().getText()); 
				String retweeted_bmiddle_pic = item.getRetweeted().getThumbnail_pic();
				if(!"".equals(retweeted_bmiddle_pic) && retweeted_bmiddle_pic != null){
					ImageView imageView = (ImageView)holder.retweetedImageFrame.findViewById(R.id.wb_retweeted__myimageview_img);
					imageView.setTag(item.retweeted.getBmiddle_pic()+"b");
					ShareApplication.imageLoader.displayImage(retweeted_bmiddle_pic, imageView);
					holder.noPicIcon.setVisibility(View.VISIBLE);
					holder.retweetedImageFrame.setVisibility(View.VISIBLE);
				}else{
					holder.retweetedImageFrame.setVisibility(View.GONE);
				}
			}else{
				holder.retweetedLayout.setVisibility(View.GONE);
			}
			
			holder.commentCount.setText(item.getcCount()); 
			holder.repostCount.setText(item.getrCount()); 
			// Html.fromHtml reduces the source markup to its text, and the string concatenation
			// turns the styled result into plain text after the "来自" prefix.
			holder.source.setText("来自"+Html.fromHtml(item.getSource()));
			
		}
		return view;
	}
	
	@Override
	public Data loadCachedData(String url, int pindex, int psize, String pkey) {
		// No cache is offered for this list.
		return null;
	}

	@Override
	public boolean onListItemClick(Entity entity, int position) {
		WeiboItemInfo weiboItemInfo = (WeiboItemInfo)entity;
		return openInfo(weiboItemInfo,position);
	}
	
	/**
	 * 跳转到微博详情
	 */
	public boolean openInfo(WeiboItemInfo weiboItemInfo,int position){
		Intent intent = new Intent();
		// The target activity is chosen by an action string from resources;
		// WeiboInfoFragment.getListHeadView reads the same "item" extra back.
		intent.setAction(context.getResources().getString(R.string.activity_wb_info));
		intent.putExtra("item", weiboItemInfo);
		context.startActivity(intent);
		return true;
	}
	
	@Override
	public Data getDataFromNet(String url, String pkey, int max, int pindex,
			boolean isHead, String type) throws ParseException, JSONException {
		// pageSize is forced to 5 on each fetch. pkey is sent as uid, the page is max+1 and the
		// count is pindex; for example max 0 and pindex 5 request page=1&count=5.
		pageSize = 5;
		Data data = new Data();
		String requestUrl = "https://api.weibo.com/2/statuses/user_timeline.json?source=YOUR_WEIBO_APP_KEY&uid="+pkey+"&page="+(max+1)+"&count="+pindex;
		data.list = WeiboApi.getStatuses(requestUrl);
		return data;
	}
	
}
