/*
 * Shows one article page in a WebView inside a pager. loadArticle either loads the saved HTML for
 * an item that has a readitem row, or starts the loading path through messageHandler, which
 * bindWebViewListeners replaces with an ArticleHandler. showImageDialog opens a full-screen image
 * viewer that reads a saved image file or fetches the image on a background thread.
 * shouldInterceptUrl turns two URL endings into comment-list screens. The day/night preference
 * sets the page colours and is passed to the page's script.
 */
package com.ellavel.zgwz.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.apptime.TimeRecord;
import com.ellavel.basefragment.AraticleFragment;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.baseview.OnArticleSelectedListener;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.io.IOException;
import java.util.Date;

@SuppressLint("ValidFragment")
public class MyAraticleFragment extends AraticleFragment {
	public MyAraticleFragment(){
		super();
	}
    public MyAraticleFragment(ImageDetailViewPager viewPager, FragmentActivity activity){
		super(viewPager,activity);
	}
	/**
	 * The pager position is stored under the "resId" argument key.
	 */
	public static MyAraticleFragment newInstance2(int position, ImageDetailViewPager viewPager, FragmentActivity activity) {  
		MyAraticleFragment f = new MyAraticleFragment (viewPager, activity);     
        Bundle args = new Bundle();  
        args.putInt("resId", position);  
        f.setArguments(args);  
        
        return f;  
    } 

	@Override
	public void bindWebViewListeners() {
		super.bindWebViewListeners();
		messageHandler = new ArticleHandler(this);
	}

	/**
	 * Holds the bitmap decoded for the current image dialog; it is reset to null each time a
	 * dialog opens.
	 */
	Bitmap bitmap;
	@Override
	public void showImageDialog(String url, final String title) {
		bitmap=null;
		View dialogView = LayoutInflater.from(context).inflate(R.layout.image1, null);
		final ImageView imageview = (ImageView) dialogView.findViewById(R.id.imageview);
		TextView pop_title = (TextView) dialogView.findViewById(R.id.pop_title);
		pop_title.setVisibility(View.GONE);
		final Dialog dlg = new Dialog(context, R.style.c_dialog);
		dlg.setContentView(dialogView);
		if (!url.startsWith("http") && !url.startsWith("file://")) {
		    url = ApiUrls.baseUrl + url;
		}
		
		imageview.setOnClickListener(new DismissClickListener(this, dlg));
		View title_back =dialogView.findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(new BackClickListener(this, dlg));
		View title_download =dialogView.findViewById(R.id.title_download);
		title_download.setVisibility(View.VISIBLE);
		title_download.setOnClickListener(new DownloadClickListener(this, url));
		dlg.show();
		// The full phone width and height are applied after show, so the dialog content fills the
		// screen.
		dialogView.setLayoutParams(new FrameLayout.LayoutParams(PerfHelper.getIntData(PerfHelper.P_PHONE_W), PerfHelper.getIntData(PerfHelper.P_PHONE_H)));
		
		final ImageLoadCallback handler = new ImageLoadCallback(this, imageview);
		 
		if (!"".equals(url) && url != null) {
			String imgname ="bmiddle_"+FileUtils.converPathToName(url);
	        // The file name gets the "bmiddle_" prefix. When that file exists under image/, it is
	        // decoded on the calling thread; otherwise ImageLoadTask fetches the image off the UI
	        // thread and reports to ImageLoadCallback.
	        if(FileUtils.isFileExist("image/"+ imgname)) {
	        	try {
	        		bitmap =((BitmapDrawable) FileUtils.getImageSd(imgname)).getBitmap();
					imageview.setVisibility(View.VISIBLE);
					imageview.setImageBitmap(bitmap);
					imageview.invalidate();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    } else {
		    	new Thread(new ImageLoadTask(this, url, handler)).start();
		        // The view is tagged with the URL it is waiting for.
		        imageview.setTag(url);
		    }
		}
	}

	@Override
	public boolean shouldInterceptUrl(String url) {
		// Both endings open the comment list for this article's nid, and both return true so the
		// WebView does not follow the link. Only "meiti" adds media_comment; "yonghu" is started
		// through the activity with request code 1, so the result goes to the activity.
		if(url.endsWith("meiti")){
			Intent intent = new Intent();
			intent.putExtra("id", listItem.nid);
			intent.putExtra("media_comment", true);
			intent.setAction(getResources().getString(R.string.activity_article_comment_list));
			startActivity(intent);
			return true;
		}else if(url.endsWith("yonghu")){
			Intent intent = new Intent();
			intent.putExtra("id", listItem.nid);
			intent.setAction(getResources().getString(R.string.activity_article_comment_list));
			getActivity().startActivityForResult(intent, 1);
			return true;
		}
		return false;
	}

	@Override
	public void applyDayNightMode() {
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			webView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
			loadingText.setTextColor(context.getResources().getColor(android.R.color.white));
			// The mode is also passed to the page's dayMode script function, so the HTML can
			// restyle itself.
			webView.loadUrl("javascript:dayMode('night')");
		} else {
			webView.setBackgroundColor(context.getResources().getColor(R.color.color_null));
			loadingText.setTextColor(context.getResources().getColor(android.R.color.black));
			webView.loadUrl("javascript:dayMode('day')");
		}
	}

	@Override
	public void loadArticle() {
		// When the shared o_items map has entries under this page's position (as a string key),
		// the last one replaces listItem.
		if (BaseArticleActivity.o_items.get(position+"") != null && BaseArticleActivity.o_items.get(position+"").size() > 0) {
			listItem = BaseArticleActivity.o_items.get(position+"").get(BaseArticleActivity.o_items.get(position+"").size()-1);
		}
		webView.scrollTo(0, 0);
		// The activity is notified only for the page on screen, or when there is no pager.
		if ((viewPager == null || viewPager.getCurrentItem() == position) && activity instanceof OnArticleSelectedListener) {
			((OnArticleSelectedListener) activity).onArticleSelected(listItem);
		}
		loadingText.setVisibility(View.VISIBLE);

		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			webView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
			loadingText.setTextColor(context.getResources().getColor(android.R.color.white));
		} else {
			webView.setBackgroundColor(context.getResources().getColor(R.color.color_null));
			loadingText.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		startTime = new Date();
		DatabaseHelper db = DatabaseHelper.getInstance();
		long readCount = db.count("readitem", "n_mark="+DatabaseUtils.sqlEscapeString(String.valueOf(listItem.n_mark)));
		if(readCount>0){
			shortUrl = db.queryField("readitem", "shorturl", "n_mark=?", new String[]{listItem.n_mark});
			// A short URL that is missing, or stored as the text "null", is requested again
			// through messageHandler.
			if(TextUtils.isEmpty(shortUrl)||"null".equals(shortUrl)){
				try {
					ArticleLoader.loadShortUrl(listItem.nid, messageHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String html = db.queryField("readitem", "htmltext", "n_mark=?", new String[]{listItem.n_mark});
			// nopic is "0" when pic_mode_state is set and "1" otherwise. It travels with fontsize
			// and mode in the base URL query.
			String nopic = "1";
			if(PerfHelper.getBooleanData("pic_mode_state")){
				nopic = "0";
			}
			webView.loadDataWithBaseURL(ApiUrls.baseUrl+"?&fontsize="+PerfHelper.getStringData("p_text_setting")+"&mode="+PerfHelper.getStringData(PerfHelper.P_DATE_MODE)+"&nopic="+nopic+"&", html, "text/html", "utf-8", null);
			// An item is marked read only when it is the page on screen, so pages loaded ahead by
			// the pager stay unread.
			if ((viewPager == null || viewPager.getCurrentItem() == position)) {
				NetCache.update("readitem", listItem.n_mark, "read", "true");
			}
			usageTimer = new TimeRecord(startTime, "article",listItem.nid, "cache");
		} else {
			// An item with no saved row goes through the user-setting fetch when p_user_setting is
			// still empty; otherwise it sends 1001 straight to messageHandler.
			if ("".equals(PerfHelper.getStringData("p_user_setting"))) {
				new Thread(new LoadUserSettingTask(this)).start();
			} else {
				messageHandler.sendEmptyMessage(1001);
			}
		}
	}
	public float density;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// density is taken before the base view is created, so it is ready for anything the base
		// class calls during creation.
		density  = activity.getResources().getDisplayMetrics().density ;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
