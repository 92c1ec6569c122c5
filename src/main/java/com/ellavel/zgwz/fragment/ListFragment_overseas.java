/*
 * Shows one category's articles as a gallery with arrow controls. Below it, a text panel with
 * title, author, description, a NEW or hot flag and one dot per item describes the selected item.
 * onCreateView inflates the layout once and calls attachView, which binds the views, sizes the
 * image layouts, sets the listeners and starts the first load through switchCategory. Loading runs
 * on a FetchThread or RefreshThread and reports back through handler. showData then builds a
 * GalleryAdapter from pendingData. loadData either reads stored favorites or fetches JSON, parses
 * it with parseList and caches the raw reply in the "listinfo" table.
 */
package com.ellavel.zgwz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavel.ad.AdHelper;
import com.ellavel.net.NetCache;
import com.ellavel.exception.ApiException;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.view.GlobalGallery;
import com.ellavel.zgwz.util.ZgwzUtil;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ListFragment_overseas extends Fragment {

	LinearLayout dotContainer;
	public LinearLayout containerLayout, loadingView;
	View contentView;
	public View rootView, clickableLayout;
	RelativeLayout textLayout;
	TextView titleView, authorView, desView, dateView;
	ImageView flagView;
	public ImageView leftArrow, rightArrow;
	RelativeLayout.LayoutParams largeLayoutParams, smallLayoutParams;
	public Activity activity;
	double ratio;
	public double sizeRatio;
	Timer autoScrollTimer;

	// "waimei" is the category bindViews loads first.
	public String currentCategory = "waimei", categoryKey = "overseas";
	public ArrayList items;
	public GalleryAdapter adapter = null;
	GlobalGallery gallery = null;
	public boolean firstLoad = true;
	Data pendingData = null;
	public boolean loadingFlag;
	public int pageSize = 8;
	public Map cacheMap = new HashMap();
	public ArrayList favoriteItems = new ArrayList();
	public ArrayList listCache = new ArrayList();
	// These animations are static, so every instance shares them. initAnimations sets each to 500
	// ms.
	public static final TranslateAnimation leftSlideIn = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f),
			rightSlideIn = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f),
			upSlideOut = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f),
			downSlideOut = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);

	public static ListFragment_overseas newInstance() {
		return new ListFragment_overseas();
	}

	int maxSize = 10;
	private View.OnClickListener clickListener = new ControlClickListener(this);
	Handler handler = new OverseasHandler(this);
	int loadStep;// 0，为第一次加载，1为第二次加载。

	/** 装载页面显示的数据点 **/
	void showItem(int index) {
		// The dots are rebuilt from the adapter on every call. index must be a valid position in
		// adapter.items, or dots[index] throws.
		int dotCount = adapter.items.size();
		dotContainer.removeAllViews();
		ImageView[] dots = new ImageView[dotCount];
		for (int i = 0; i < dotCount; i++) {
			dots[i] = new ImageView(activity);
			dots[i].setImageResource(R.drawable.load_n);
			dots[i].setPadding(6, 6, 0, 0);
			dotContainer.addView(dots[i]);
		}
		dots[index].setImageResource(R.drawable.load_h);
		Listitem data = (Listitem) adapter.items.get(index);
		titleView.setText(data.title);
		// Falls back to "未知" when the author is null, empty or the literal text "null".
		if (data.author != null && !"".equals(data.author)
				&& !"null".equals(data.author)) {
			authorView.setText(data.author);
		} else {
			authorView.setText("未知");
		}
		String des = data.des;
		if (des != null && "null".equals(des)) {
			des = "";
		}
		desView.setText("\u3000   " + des);
		flagView.setVisibility(View.GONE);// 默认flag控件不显示
		// u_date must not be null. Flags appear only when it has at least 10 characters, and NEW
		// takes precedence over hot.
		if (data.u_date.length() >= 10) {
			if (ZgwzUtil.isRecent(data.u_date)) {
				flagView.setImageResource(R.drawable.listitem_flag_new);
				flagView.setVisibility(View.VISIBLE);// 显示NEW标记
			} else {
				if ("1".equals(data.other1)) {
					flagView.setImageResource(R.drawable.listitem_flag_hot);
					flagView.setVisibility(View.VISIBLE);// 热点新闻，显示HOT标记
				}
			}
		}
	}

	/** 点击事件列表跟列表新闻点击一致 **/
	void openItem(Listitem listitem, int position) {
		// Only leading ad items are stripped, and position is lowered once per removal. For [ad,
		// ad, A, B] with B at position 3, the reader gets [A, B] and position 1. An ad later in
		// the list stays.
		if (!"true".equals(listitem.isad)) {// 判断不是广告的情况下添加打开页面值。
			ArrayList list = new ArrayList<Listitem>();
			list.addAll(adapter.items);
			for (int i = 0; i < list.size(); i++) {
				if ("true".equals(((Listitem) list.get(i)).isad)) {// 若有广告则去掉
					list.remove(i--);
					position--;
				} else {
					break;
				}
			}
			Intent intent = new Intent();
			intent.setAction(getResources().getString(
					R.string.activity_article));
			intent.putExtra("position", position);
			intent.putExtra("item", listitem);
			intent.putExtra("items", list);
			activity.startActivity(intent);
		} else {
			AdHelper.openAd(activity, listitem.other);
		}
	}

	/** 解析数据 **/
	private Data parseList(String resultNews) throws JSONException {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(resultNews);
		if (jsonobj.has("code") && jsonobj.getInt("code") == 0) {
			throw new ApiException(jsonobj.getString("msg"));
		}
		if (jsonobj.has("def")) {
			data.loadmorestate = jsonobj.getInt("def");
		}
		JSONArray listjsonarray = jsonobj.getJSONArray("list");
		int size = listjsonarray.length();
		for (int i = 0; i < size; i++) {
			Listitem item = new Listitem();
			JSONObject obj = listjsonarray.getJSONObject(i);
			// Every parsed item is tagged "top" with list_type "0", whatever category was
			// requested.
			item.sa = "top";
			item.nid = obj.getString("id");
			item.title = obj.getString("title");
			try {
				item.icon = obj.optString("icon", null);
				if (obj.has("author"))
					item.author = obj.getString("author");
				if (obj.has("des"))
					item.des = obj.getString("des");
				if (obj.has("adddate"))
					item.u_date = obj.getString("adddate");
				if (obj.has("new"))
					item.other = obj.getString("new");
				if (obj.has("hot"))
					item.other1 = obj.getString("hot");
				// An ad item: openItem opens its link ("new", in other) instead of the reader.
				if (obj.has("isad"))
					item.isad = obj.getString("isad");
				item.list_type = "0";
			} catch (Exception e) {
			}
			item.getMark();
			data.list.add(item);
		}
		return data;
	}

	/** 读取列表数据 **/
	public Data fetchPage(String category, int page, int psize, String pushkey)
			throws JSONException {
		// Always requests the listUrlPrefix + "1" endpoint with clearCache true. A null, empty or
		// literal "null" reply returns null, not a parse error.
		String resultNews = NetCache.getJson(ApiUrls.listUrlPrefix + "1", category, page, psize, pushkey, true);
		if (resultNews != null && !"".equals(resultNews)
				&& !"null".equals(resultNews))
			return parseList(resultNews);
		else
			return null;
	}

	/** 数据加载 **/
	public Data loadData(String url, String category, int page, int psize,
			boolean clearCache, String pushkey) throws IllegalAccessException,
			java.lang.InstantiationException, JSONException {
		Data data = null;
		// Favorites come from stored data with the prefix removed, so "FAV_TAG12" queries "12",
		// and no network or delayed task is involved.
		if (category.startsWith("FAV_TAG")) {
			data = NetCache.getFavoriteData(category.replace("FAV_TAG", ""),
					page, psize);
		} else {
			String resultNews = NetCache.getJson(url, category, page,
					psize, pushkey, clearCache);
			data = parseList(resultNews);
			if (data != null && data.list != null && data.list.size() > 0) {
				// A non-empty first page with clearCache first deletes every cached row of the
				// category. The raw JSON is then stored under category plus page, for example
				// "waimei1".
				if (clearCache) {
					DatabaseHelper.getInstance().delete("listinfo",
							"listtype=?", new String[]{category});
				}
				DatabaseHelper.getInstance().saveListInfo(category + page, resultNews,
								category);
			}
			// Posted after every network load, even an empty one, and runs 2000 ms later on
			// handler.
			handler.postDelayed(new DelayedRefreshTask(this),2000);
		}
		return data;
	}

	/** 填充文章列表项 **/
	public void attachView(Activity activity, View rootView) {
		// Dropping the adapter forces showData to build a new one. bindViews then starts loading
		// currentCategory.
		this.activity = activity;
		this.rootView = rootView;
		adapter = null;
		bindViews();
	}

	/** 当用户点击不同得得特色频道时显示不同得内容 **/
	public void switchCategory(String newCategory) {
		// Items are cleared only when the category really changes. Reselecting the same category
		// keeps the adapter but still starts a new fetch.
		if (!newCategory.equals(currentCategory)) {
			loadStep = 0;
			if (adapter != null) {
				adapter.items.clear();
				adapter.notifyDataSetChanged();
			}
			adapter = null;
		}
		currentCategory = newCategory;
		loadingView.setVisibility(View.VISIBLE);// 设置缓冲圈。
		handler.sendEmptyMessage(1010);
		new FetchThread(this).start();
	}

	public void bindViews() {
		loadingView = (LinearLayout) rootView.findViewById(R.id.loading);
		gallery = (GlobalGallery) rootView.findViewById(R.id.gallery);
		rightArrow = (ImageView) rootView.findViewById(R.id.right);
		leftArrow = (ImageView) rootView.findViewById(R.id.left);
		rightArrow.setOnClickListener(clickListener);
		leftArrow.setOnClickListener(clickListener);
		authorView = (TextView) rootView.findViewById(R.id.author);
		dateView = (TextView) rootView.findViewById(R.id.date);
		titleView = (TextView) rootView.findViewById(R.id.title);
		flagView = (ImageView) rootView.findViewById(R.id.flag);
		desView = (TextView) rootView.findViewById(R.id.des);
		dotContainer = (LinearLayout) rootView.findViewById(R.id.yuandian);
		textLayout = (RelativeLayout)rootView.findViewById(R.id.text) ;
		contentView = rootView.findViewById(R.id.content);
		clickableLayout = rootView.findViewById(R.id.layout2);
		clickableLayout.setOnClickListener(clickListener);
		loadingView.setOnClickListener(new LoadingClickListener(this));

		// Both sizes scale from a 480-pixel-wide design. At width 720 the small layout is 325x429
		// and the large one 361x478, after integer truncation.
		int phoneWidth = PerfHelper.getIntData(PerfHelper.P_PHONE_W);
		int width = (phoneWidth * 217) / 480;
		int height = (phoneWidth * 286) / 480;
		smallLayoutParams = new RelativeLayout.LayoutParams(width, height);
		smallLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		width = (phoneWidth * 241) / 480;
		height = (phoneWidth * 319) / 480;
		largeLayoutParams = new RelativeLayout.LayoutParams(width, height);
		largeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// 首次加载 缓冲圈隐藏。
		loadingView.setVisibility(View.GONE);
		// 初始化动画
		initAnimations();
		// 设置点击事件
		setListeners();
		// 首次加载当前频道。
		switchCategory(currentCategory);

	}

	/** 当用户点击不同得得特色频道时显示不同得内容 **/
	public void refreshCategory(String newCategory) {
		// loadStep moves from 0 to 1 once and then stays there. This path uses RefreshThread
		// instead of FetchThread.
		if (loadStep == 0) {
			loadStep++;
		}
		// Unlike switchCategory, this leaves loadStep at 1 and starts RefreshThread.
		if (!newCategory.equals(currentCategory)) {
			if (adapter != null) {
				adapter.items.clear();
				adapter.notifyDataSetChanged();
			}
			adapter = null;
		}
		currentCategory = newCategory;
		loadingView.setVisibility(View.VISIBLE);// 设置缓冲圈。
		handler.sendEmptyMessage(1010);
		new RefreshThread(this).start();
	}

	/** 初始化左右滑动动画 **/
	public void initAnimations() {
		leftSlideIn.setDuration(500);
		rightSlideIn.setDuration(500);
		upSlideOut.setDuration(500);
		downSlideOut.setDuration(500);
	}

	/** 布局展示 **/
	public void showData() {
		// If pendingData or its list is null, nothing changes and the loading view stays visible.
		if (pendingData != null && pendingData.list != null) {
			loadingView.setVisibility(View.GONE);
			adapter = new GalleryAdapter(this, activity, pendingData.list,
					gallery);
			gallery.setAdapter(adapter);
			gallery.setSelection(0);
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/** 布局中点击事件 **/
	public void setListeners() {
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		gallery.setOnTouchListener(new GalleryTouchListener(this));
		gallery.setOnItemSelectedListener(new GallerySelectedListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The first call inflates the layout and starts loading. Later calls reuse rootView and
		// its state: removeAllViews detaches it from the old container, because a View can have
		// only one parent, and it is then added to a fresh container.
		if (rootView == null) {
			containerLayout = new LinearLayout(getActivity());
			rootView = inflater.inflate(R.layout.listitem_overseas, null);
			attachView(getActivity(), rootView);
			containerLayout.addView(rootView);

		} else {
			containerLayout.removeAllViews();
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(rootView);
		}
		return containerLayout;
	}
}
