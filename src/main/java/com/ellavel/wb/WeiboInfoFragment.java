/*
 * Shows one Weibo status as a list header, with its comments as the rows below it. getListHeadView
 * takes the status from the hosting activity's "item" intent extra, which WeiboFragment.openInfo
 * sets, and fills a WeiboViewHolder. getDataFromNet loads comments through WeiboApi.getComments,
 * and bindCommentView draws each one as an Items row. Loading, refreshing and clicks go through
 * helper classes built with this fragment. initListeners creates the handler that updateList and
 * refreshView post to, so it has to run before either of them.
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
import com.ellavel.basefragment.ListFragment;
import com.ellavel.basefragment.LoadDataTask;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Items;
import com.ellavel.entity.WeiboItemInfo;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiboInfoFragment extends ListFragment{
	
	/**
	 * Built on the first getListHeadView call and returned on every later call, so each rebind
	 * refills the same header view.
	 */
	View headView;
	String bindUrl = ApiUrls.baseUrl + "/wb/bind_v2.php";
	
	SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm"); 
	/**
	 * columnid and tid go to initType before the fragment is handed out.
	 */
	public static WeiboInfoFragment newInstance(String columnid, String tid){
		WeiboInfoFragment fragment = new WeiboInfoFragment();
		fragment.initType(columnid, tid);
		return fragment;
	}
	@Override
	public Data loadCachedData(String url, int pindex, int psize, String pkey) {
		return null;
	}

	@Override
	public View getListItemView(View view, Entity entity, int position) {
		Items item = (Items)entity;
		return bindCommentView(view, item, position);
	}

	/**
	 * 绑定微博的评论列表
	 */
	public View bindCommentView(View view, Items item,int position){
		// A fresh row is inflated every time and the recycled view is ignored, so nothing from a
		// previous comment carries over. The commenter name comes from title, the time from other
		// and the comment text from des.
		view = LayoutInflater.from(context).inflate(R.layout.listitem_wb_comments, null); 
		((TextView)view.findViewById(R.id.wb_commenter_name)).setText(item.title);
		((TextView)view.findViewById(R.id.wb_comment_time)).setText(item.other);
		((TextView)view.findViewById(R.id.wb_comment)).setText(item.des);
		
		// Backgrounds alternate by position: 0, 2, 4 get d_selector and 1, 3, 5 get s_selector.
		if(position % 2 == 0){
			view.setBackgroundResource(R.drawable.d_selector);
		}else{
			view.setBackgroundResource(R.drawable.s_selector);
		}
		return view;
	}
	
	@Override
	public View getListHeadView(Object object, int position) {
		WeiboViewHolder holder;
		if(headView == null){
			headView = LayoutInflater.from(getActivity()).inflate(R.layout.wb_info_head, null); 
			holder = new WeiboViewHolder();
			// These four lookups go through the activity's window rather than headView, so the
			// date, no-picture icon, logo and name views must already exist in the activity layout
			// when the header is first built; the rest are found inside headView.
			holder.createTime = (TextView)((Activity)context).findViewById(R.id.info_date);
			holder.noPicIcon = (ImageView)((Activity)context).findViewById(R.id.info_no_pc);
			holder.userImage = (ImageView)((Activity)context).findViewById(R.id.info_logo);
			holder.userName = (TextView)((Activity)context).findViewById(R.id.info_name);
			holder.text = (TextView)headView.findViewById(R.id.wb_text);
			holder.imageFrame = (FrameLayout)headView.findViewById(R.id.wb_myimageview);
			holder.retweetedLayout = (LinearLayout)headView.findViewById(R.id.wv_retweeted);
			holder.retweetedText = (TextView)headView.findViewById(R.id.wb_status); 
			holder.retweetedImageFrame = (FrameLayout)headView.findViewById(R.id.retweeted_myimageview);
			holder.source = (TextView)headView.findViewById(R.id.wb_source);
			holder.commentCount = (TextView)headView.findViewById(R.id.wb_pinglun_count);
			holder.repostCount = (TextView)headView.findViewById(R.id.wb_zhuanfa_count);
			holder.retweetedName = (TextView)headView.findViewById(R.id.wb_zf_username); 
			headView.setTag(holder);
		}else{
			holder = (WeiboViewHolder)headView.getTag();
		}
		
		Intent intent = ((Activity)context).getIntent();
		// When the activity was started without an "item" extra, the header is returned without
		// data being bound.
		WeiboItemInfo item = (WeiboItemInfo)intent.getSerializableExtra("item");
		if(item != null){
			String bmiddle_pic = item.getThumbnail_pic();
			if(!"".equals(bmiddle_pic) && bmiddle_pic != null){
				ImageView imageView = (ImageView)holder.imageFrame.findViewById(R.id.wb_myimageview_img);
				// The main image and the retweet image get different touch listeners; each tag
				// holds that status's original_pic with "b" appended, while the thumbnail is what
				// gets displayed.
				imageView.setOnTouchListener(new InfoImageTouchListener(this));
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
			
			if(item.getRetweeted() != null){
				holder.retweetedLayout.setVisibility(View.VISIBLE);	
				
				holder.retweetedName.setText(item.getRetweeted().getName()); 
				holder.retweetedText.setText(item.getRetweeted().getText());
				String retweeted_bmiddle_pic = item.getRetweeted().getThumbnail_pic();
				if(!"".equals(retweeted_bmiddle_pic) && retweeted_bmiddle_pic != null){
					ImageView imageView = (ImageView)holder.retweetedImageFrame.findViewById(R.id.wb_retweeted__myimageview_img);
					imageView.setOnTouchListener(new RetweetImageTouchListener(this));
					imageView.setTag(item.retweeted.original_pic+"b");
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
			holder.source.setText("来自"+Html.fromHtml(item.getSource())); 
		}
		return headView;
	}
	
	@Override
	public void onLoadStart() {
		super.onLoadStart();
		// Each load resets the loading text, shows the progress indicator and clears loadFinished
		// before any data arrives.
		loadingText.setText(context.getResources().getString(R.string.loading));
		loadingProgress.setVisibility(View.VISIBLE);
		loadFinished = false;
	}
	@Override
	public Data getDataFromNet(String url, String pkey, int max, int pindex,
			boolean isHead, String type) {
		Data data = new Data();
		String apiurl = "https://api.weibo.com/2/statuses/user_timeline.json?source=YOUR_WEIBO_APP_KEY&uid="+pkey+"&page="+(max+1)+"&count="+pindex;
		data.headtype = 1;
		// Comments are fetched only while the "p_share_state_settingsina" preference is true;
		// otherwise the Data goes back with its list unset. pkey, page max+1 and count pindex are
		// passed through.
		if(PerfHelper.getBooleanData("p_share_state_settingsina")){
			data.list = WeiboApi.getComments("sina", pkey, max+1, pindex);
		}
		return data;
	}
	
	@Override
	public boolean onListItemClick(Entity entity, int position) {
		return acceptItem((Items)entity, position);
	}
	
	/**
	 * Every comment click is reported as handled, and nothing else happens.
	 */
	public boolean acceptItem(Items item,int position){
		return true;
	}
	
	@Override
	public void updateList() {
		handler.post(new InfoRefreshTask(this));
	}

	@Override
	public void initListeners() {
		
		loadingView.setOnClickListener(new InfoButtonListener(this));
		
		// The handler is replaced here, so anything posted earlier went to the previous handler.
		handler = new InfoHandler(this);
	}

	
	public View.OnClickListener clickListener = new InfoClickListener(this);
	
	public void loadData(){
		// Each call starts a new LoadDataTask for this fragment.
		new LoadDataTask(this).execute();
	}

	public void refreshView(){
		handler.post(new InfoUpdateTask(this));
	}
}
