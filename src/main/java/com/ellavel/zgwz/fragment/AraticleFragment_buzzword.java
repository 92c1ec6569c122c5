/*
 * Shows one buzzword article page inside an ImageDetailViewPager: a title, an indented description
 * and an optional image, in the reader's chosen day or night theme and text size. onCreateView
 * takes the page's Listitem from ShareApplication.items and calls bindItem. bindItem may swap in
 * the latest entry from BaseArticleActivity.o_items, notifies the activity when this page is
 * current, marks the item read and starts a TimeRecord. Tapping the image leads to
 * showImageDialog, which shows a copy already stored on the device or loads the image on a
 * background thread that reports to PreviewHandler. viewPager and activity are static, so they are
 * shared by all pages.
 */
package com.ellavel.zgwz.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.TimeRecord;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.baseview.OnArticleSelectedListener;
import com.ellavel.baseview.TitleBarListener;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.net.NetCache;
import com.ellavel.net.ArticleLoader;
import com.ellavel.entity.Listitem;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AraticleFragment_buzzword extends Fragment {

	public int position;

	public TitleBarListener viewListener;
	private View backView;
	private View downloadView;
	public Context context;

	/**
	 * Writes the shared static fields, so every instance sees the pager and activity passed to the
	 * most recent constructor.
	 */
	@SuppressLint("ValidFragment")
	public AraticleFragment_buzzword(ImageDetailViewPager viewPager,
			FragmentActivity context) {
		AraticleFragment_buzzword.viewPager = viewPager;
		AraticleFragment_buzzword.activity = context;
		setHasOptionsMenu(true);
	}
	
	/**
	 * Leaves the static pager and activity as they were.
	 */
	public AraticleFragment_buzzword() {
	}

	private LinearLayout.LayoutParams imageParams;

	/**
	 * resId is the page index into ShareApplication.items, not a resource id.
	 */
	public static AraticleFragment_buzzword newInstance(int resId,
			ImageDetailViewPager viewPager, FragmentActivity context) {
		AraticleFragment_buzzword fragment = new AraticleFragment_buzzword(
				viewPager, context);
		Bundle args = new Bundle();
		args.putInt("resId", resId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the page index becomes -1.
		position = getArguments() != null ? getArguments().getInt("resId") : -1;
	}
	
	public void applyTheme() {
		// Only the exact value "night" selects night colors; any other value, or none, gives day
		// colors. The views used here are assigned in onCreateView, so this has to run after it.
		if("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))){
			desView.setTextColor(context.getResources().getColor(R.color.white));
			contentLayout.setBackgroundResource(R.drawable.article_bw_bg_night);
			dividerView.setBackgroundResource(R.drawable.article_bw_divider_night);
			loadingText.setTextColor(context.getResources().getColor(android.R.color.white));
		}else {
			desView.setTextColor(context.getResources().getColor(R.color.black));
			contentLayout.setBackgroundResource(R.drawable.article_bw_bg_day);
			dividerView.setBackgroundResource(R.drawable.article_bw_divider_day);
			loadingText.setTextColor(context.getResources().getColor(android.R.color.black));
		}
	}

	public View contentLayout;
	public View dividerView;
	public View loadingView;
	public TextView loadingText;
	public TextView desView;
	public TextView titleView;
	private ImageView itemImage;
	public static ImageDetailViewPager viewPager;
	public static FragmentActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Replaces the shared static activity with this inflater's context.
		activity = (FragmentActivity) inflater.getContext();
		View view = inflater.inflate(
				R.layout.article_fragment_buzzwords, container,
				false);
		
		this.context = inflater.getContext();

		contentLayout = view.findViewById(R.id.buzzword_layout);
		dividerView = view.findViewById(R.id.item_line);
		itemImage = (ImageView) view.findViewById(R.id.item_image);
		titleView = (TextView) view.findViewById(R.id.item_title);
		desView = (TextView) view.findViewById(R.id.item_des);
		 
		// Tags carry the page index, so page 3 gets "3_des", "3_main" and "3_line", and each
		// page's views are told apart.
		desView.setTag(position + "_des");
		contentLayout.setTag(position + "_main");
		dividerView.setTag(position + "_line");
		
		
		// The image is scaled from the stored phone width at 376/480 by 177/480 with integer
		// division; a width of 720 gives 564 by 265.
		int width = PerfHelper.getIntData(PerfHelper.P_PHONE_W);
		int imgwidth = width * 376 / 480;
		int imgheight = width * 177 / 480;

		imageParams = new LinearLayout.LayoutParams(imgwidth, imgheight);
		loadingView = view.findViewById(R.id.loading);
		loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
		loadingView.setVisibility(View.GONE);

		if (viewPager != null)
			viewListener = viewPager.getOnViewListener();

		// item has to be set before bindItem, which reads it straight away.
		this.item = (Listitem) ShareApplication.items.get(position);
		bindItem();
		return view;
	}

	public PopupWindow popup = null;
	Bitmap bitmap;

	public void showImageDialog(String url, String title) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.image1, null);
		previewImage = (ImageView) view.findViewById(R.id.imageview);
		TextView titleView = (TextView) view.findViewById(R.id.pop_title);
		titleView.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(context, R.style.c_dialog);
		dialog.setContentView(view);
		if (!url.startsWith("http") && !url.startsWith("file://"))
			url = ApiUrls.baseUrl + url;
		previewImage.setOnClickListener(new ImageCloseListener(this, dialog));
		backView = view.findViewById(R.id.title_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new BackClickListener(this, dialog));
		downloadView = view.findViewById(R.id.title_download);
		downloadView.setVisibility(View.VISIBLE);
		downloadView.setOnClickListener(new DownloadClickListener(this, url));
		dialog.show();
		// The dialog content is sized to the stored phone width and height after show.
		view.setLayoutParams(new FrameLayout.LayoutParams(PerfHelper
				.getIntData(PerfHelper.P_PHONE_W),
				PerfHelper.getIntData(PerfHelper.P_PHONE_H)));

		PreviewHandler previewHandler = new PreviewHandler(this);
		if (!"".equals(url) && url != null) {
			// The stored copy is looked up as "bmiddle_" plus the converted URL under the "image/"
			// folder.
			String imageName = "bmiddle_"
					+ FileUtils.converPathToName(url);
			boolean fileExist = FileUtils
					.isFileExist("image/" + imageName);

			if (fileExist) {
				try {
					// The stored file is expected to decode as a BitmapDrawable; an IOException is
					// only logged and the preview is left empty.
					bitmap = ((BitmapDrawable) FileUtils
							.getImageSd(imageName)).getBitmap();
					previewImage.setVisibility(View.VISIBLE);
					previewImage.setImageBitmap(bitmap);
					previewImage.invalidate();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// not cached yet: load in the background and report to previewHandler
				new Thread(new BuzzwordImageLoadTask(this, url, previewHandler)).start();
				previewImage.setTag(url);
			}
		}
	}

	private View.OnClickListener clickListener = new ImageClickListener(this);
	public Handler handler = new ArticleHandler(this);
	public String shortUrl = "";

	public void bindItem() {
		// o_items is keyed by the page index as a string; when that list is non-empty, its last
		// entry replaces the item from ShareApplication.items.
		if (BaseArticleActivity.o_items.get(position + "") != null
				&& BaseArticleActivity.o_items.get(position + "")
						.size() > 0) {
			this.item = BaseArticleActivity.o_items
					.get(position + "").get(
							BaseArticleActivity.o_items
									.get(position + "").size() - 1);
		}
		// The activity is told about the article only when there is no pager or this page is the
		// pager's current one.
		if (viewPager == null || viewPager.getCurrentItem() == position) {
			if (activity instanceof OnArticleSelectedListener) {
				((OnArticleSelectedListener) activity).onArticleSelected(item);
			}
		}
		titleView.setText(item.title);
		desView.setText("  "+item.des);
		String imageUrl = item.icon;
		// The image shows only while "pic_mode_state" is false and the icon path is longer than 10
		// characters, so a path of exactly 10 characters is hidden. The path is loaded relative to
		// ApiUrls.baseUrl.
		if (!PerfHelper.getBooleanData("pic_mode_state")
				&& imageUrl != null&& imageUrl.length()>10) {
			itemImage.setVisibility(View.VISIBLE);
			itemImage.setLayoutParams(imageParams);
			ShareApplication.imageLoader.displayImage(ApiUrls.baseUrl + imageUrl,
					itemImage);
			itemImage.setOnClickListener(clickListener);
		} else {
			itemImage.setVisibility(View.GONE);
		}
		String textSize = PerfHelper.getStringData("p_text_setting");
		// "s", "m" and "b" map to sizes 17, 20 and 24; any other value keeps the size from the
		// layout.
		if ("s".equals(textSize)) {
			desView.setTextSize(17);
		} else if ("m".equals(textSize)) {
			desView.setTextSize(20);
		} else if ("b".equals(textSize)) {
			desView.setTextSize(24);
		}
		applyTheme();
		// Reading time is measured from the end of each bind, so a rebind restarts startTime and
		// replaces readTimer.
		markRead();

		startTime = new Date();
		this.readTimer = new TimeRecord(startTime, "article", item.nid, "cache");
	}

	public Map cache = new HashMap();
	public boolean pending = false;
	public GestureDetector gestureDetector = new GestureDetector(new ArticleGestureListener(this));

	public void markRead() {
		String icon = item.icon;
		DatabaseHelper dh = DatabaseHelper.getInstance();
		// The query below binds n_mark as a parameter, while count builds its condition as a
		// literal.
		String[] wheres = { item.n_mark };
		// quotes are doubled so the mark cannot break out of the SQL literal
		String escapedMark = item.n_mark == null ? null : item.n_mark.replace("'", "''");
		long count = dh.count("readitem", "n_mark='"
				+ escapedMark + "'");
		// A count above zero means a readitem row already exists. Its stored short URL is reused,
		// and ArticleLoader is asked for a new one only when the value is empty or the text
		// "null".
		if (count > 0) {
			shortUrl = dh.queryField("readitem", "shorturl",
					"n_mark=?", wheres);
			if (TextUtils.isEmpty(shortUrl) || "null".equals(shortUrl))
				try {
					ArticleLoader.loadShortUrl(item.nid, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			// The read flag and share image are written only for the page being viewed, so pages
			// built ahead of time by the pager stay unread.
			if (viewPager == null || viewPager.getCurrentItem() == position) {
				NetCache.update("readitem", item.n_mark, "read",
						"true");
				// An empty or missing icon leaves share_image unchanged.
				if (icon != null && icon.length() > 0) {
					NetCache.update("readitem", item.n_mark,
							"share_image", icon);
				}
			}
		} else {
			if (viewPager == null || viewPager.getCurrentItem() == position) {
				// A new readitem row is created with an empty second field before it is flagged as
				// read.
				NetCache.addReadItem(item.n_mark, "");
				NetCache.update("readitem", item.n_mark, "read",
						"true"); // 设置文章状态已读
				if (icon != null && icon.length() > 0) {
					NetCache.update("readitem", item.n_mark,
							"share_image", icon);
				}
			}
		}
	}

	ImageView previewImage;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroy records with "0" and pause with "1". Both measure from the startTime set in
		// bindItem, so a pause followed by a destroy records twice from the same start.
		if (readTimer != null)
			readTimer.record(startTime, new Date(), item.nid, "0");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (readTimer != null)
			readTimer.record(startTime, new Date(), item.nid, "1");
	}

	public Date startTime;
	public TimeRecord readTimer;
	public Listitem item;
	boolean active = true;

	public void disable() {
		this.active = false;
	}
}
