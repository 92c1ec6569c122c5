/*
 * Shows a group of pictures in a swipeable pager, with a title bar, a sliding caption drawer and a
 * short page indicator that slides between slots. onCreate runs findView, which reads the incoming
 * list items, current item and isArticle flag from the intent, then runs initData, which shows the
 * loading view and starts a PicLoaderThread. update expects pics to be filled already; it sizes
 * the indicator and installs the pager adapter. Each page change reaches changeIndex, which
 * refreshes the captions, the favourite icon and the indicator. Reading time is logged through a
 * TimeRecord at each load, pause and destroy.
 */
package com.ellavel.zgwz.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ellavel.apptime.TimeRecord;
import com.ellavel.net.NetCache;
import com.ellavel.baseui.BasePicInfoActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.exception.ApiException;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.dao.HttpRequester;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PicInfoActivity extends BasePicInfoActivity {
	private List items = null;
	private PicPagerAdapter mAdapter;
	View load = null;// 用于处理网络加载情况的view
	private View top = null; // 顶部bar
	public SlidingDrawer drawdes;// 图片说明抽屉
	Fragment firstFragment = null;
	Fragment secondFragment = null;
	/**
	 * Gate the slide-in and slide-out of the caption drawer and of the top bar in hidetitle; when
	 * one is false, that view keeps its state.
	 */
	public boolean hasBottonAnimation = true;
	public boolean hasTopAnimation = true;
	public Handler mHandler = new PicHandler(this);
	/**
	 * 获取对应接口的数据内容
	 * 
	 * @param type 组图id
	 * @return 先读取缓存，缓存为空时请求网络并保存
	 */
	final List loadList(String type, String ntype) {// 返回的是组图的列表
		String url = "";
		String json = "";
		String cid = type + "_" + ntype;
		json = NetCache.get(cid, 0);
		// The text "null" is handled like an empty cache entry.
		if (json != null && !"".equals(json) && !"null".equals(json)) {
			Data data = parseJson(json, type, ntype);
			return data.list;
		} else {
			url = ApiUrls.listUrl;
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("gid", type));
			json = HttpRequester.request(url, params);
			if (json == null || "".equals(json) || "null".equals(json)) {
				return null;
			} else {
				json = json.replaceAll("'", "‘");
				Data data = parseJson(json, type, ntype);
				if (data != null && data.list != null && data.list.size() > 0) {
					DatabaseHelper.getInstance().saveListInfo(type + "_" + ntype + "0", json, type + "_" + ntype);
				}
				return data != null ? data.list : null;
			}
		}
	}
	/**
	 * Builds one Listitem per element of "list", each tagged with the group id in sa and ntype in
	 * other. A reply whose code is 0 becomes an ApiException carrying msg. Any exception,
	 * including that one and JSON errors, is rethrown unchanged through sneakyThrow. An empty list
	 * gives null rather than an empty Data.
	 */
	public Data parseJson(String json, String type, String ntype) {
		Data data = new Data();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("code")) {
				int code = obj.getInt("code");
				if (code == 0) {
					throw new ApiException(obj.getString("msg"));
				}
			}
			JSONArray list = obj.getJSONArray("list");
			List<Listitem> card = new ArrayList<Listitem>();
			int len = list.length();
			for (int j = 0; j < len; j++) {
				JSONObject object = list.getJSONObject(j);
				Listitem item = new Listitem();
				item.sa = type;
				item.other = ntype;
				// Position label within the group, e.g. "2/5" for the second of five pictures.
				item.other1 = (j + 1) + "/" + len;
				// icon is required: if it is missing, getString throws and the whole parse fails.
				// The fields below are optional and sit in their own try.
				item.icon = object.getString("icon");
				try {					
					// With no id, the item falls back to the group id, so every picture of such a
					// group shares one nid.
					if (object.has("id")) {
						item.nid = object.getString("id");
					}else{
						item.nid = type;
					}
					if (object.has("title")) {
						item.title = object.getString("title");
						item.title = item.title.replaceAll("'", "‘");
					}
					if (object.has("des")) {
						item.des = object.getString("des");
						item.des = item.des.replaceAll("'", "‘");
					}
					if (object.has("adddate"))item.u_date = object.getString("adddate");
					if (object.has("author")) {
						item.author = object.getString("author");
						item.author = item.author.replaceAll("'", "‘");
					}
				} catch (Exception e) {
				}
				item.getMark();
				card.add(item);
			}
			if (card.size() > 0) {
				data.list = card;
			} else {
				return null;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		return data;
	}
	List pics = null;

	Listitem mCurrentItem;
	private Map itemsMap = null;
	Listitem current_image = null;
	/**
	 * The page shown before the latest change; comparing it with the new index picks the indicator
	 * direction.
	 */
	private int current_image_index = 0;
	@Override
	public void changeIndex(int index) {// viewpager 换图
		try {
			// Pages outside pageItems leave the captions untouched, but the indicator and
			// current_image_index still follow the index.
			if(mAdapter.pageItems!=null && mAdapter.pageItems.size()>index){
				Listitem item = (Listitem) mAdapter.pageItems.get(index);
				// The group's item and favourite icon are only refreshed when the page moves into
				// a different group (the "other" field); the current picture follows every page.
				if(current_image==null || !current_image.other.equals(item.other)){
					// itemsMap is keyed by n_mark, so the lookup finds the group only when a
					// page's other value equals an n_mark from the intent's list.
					mCurrentItem = (Listitem) itemsMap.get(item.other);
					if(!isArticle)refreshFavState();
				}
				current_image = item;
				// One-based page counter, e.g. index 2 of 10 pages shows "3/10".
				title_title.setText((index + 1) + "/" + mAdapter.pageItems.size());
				
				if(item.des!=null && !item.des.equals("null")){
					des_content.setText(item.des);
				}else{
					des_content.setText("暂无图说");
				}
				if(item.title!=null && !item.title.equals("null")){
					des_title.setText(item.title);
				}else{
					des_title.setText("");
				}
				System.out.println(mCurrentItem.u_date + "---------------");
				if(!isArticle && mCurrentItem.u_date!=null && !"".equals(mCurrentItem.u_date) && !"null".equals(mCurrentItem.u_date)){
					des_date.setVisibility(View.VISIBLE);
					// With a date the line reads like "3/10    " followed by the group's u_date.
					// Without one, or in article mode, the line is hidden.
					des_date.setText((index + 1) + "/" + mAdapter.pageItems.size()+"    "+mCurrentItem.u_date);
				}else{
					des_date.setVisibility(View.GONE);
				}
			}
			// An unchanged index leaves the indicator where it is.
			if (current_image_index > index) {
				moveIndicatorBack(current_image_index);
			} else if (current_image_index < index) {
				moveIndicatorForward(current_image_index);
			}
			isRefreshGroup = false;
			current_image_index = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void refreshFavState() {
		// The nid is escaped with sqlEscapeString before it goes into the where clause. Only rows
		// with show_type '1' count as favourites.
		if (DatabaseHelper.getInstance().count("listitemfa", "nid=" + DatabaseUtils.sqlEscapeString(String.valueOf(this.mCurrentItem.nid)) + " and show_type='1'") > 0) {
			fav_btn.setImageResource(R.drawable.pic_faved_btn);
		} else {
			fav_btn.setImageResource(R.drawable.pic_fav_btn);
		}
	}
	boolean isRefreshGroup = false;
	private void moveIndicatorBack(int fromIndex) {
		AnimationSet animationset = new AnimationSet(false);
		indicator.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setStartOffset(500);
		fade.setDuration(400);
		animationset.addAnimation(fade);
		// The indicator slides one slot left, e.g. with a width of 180 and fromIndex 3 it moves from
		// 540 to 360. The fade starts at 500 ms, after most of the slide, and fillAfter keeps the
		// end state.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				(indicatorItemWidth * fromIndex), indicatorItemWidth
						* (fromIndex - 1), 0, 0);
		translateAnimation.setStartOffset(100);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		animationset.addAnimation(translateAnimation);
		animationset.setFillAfter(true);
		indicator.startAnimation(animationset);
	}
	private void moveIndicatorForward(int fromIndex) {
		AnimationSet animationset = new AnimationSet(false);
		indicator.setVisibility(View.VISIBLE);
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setStartOffset(500);
		fade.setDuration(400);
		animationset.addAnimation(fade);
		// Mirror of moveIndicatorBack: one slot right, e.g. from 540 to 720 with a width of 180
		// and fromIndex 3.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				(indicatorItemWidth * fromIndex),
				indicatorItemWidth * (fromIndex + 1), 0, 0);
		translateAnimation.setStartOffset(100);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		animationset.addAnimation(translateAnimation);
		animationset.setFillAfter(true);
		indicator.startAnimation(animationset);
	}
	private TextView title_title;
	public TextView commentCount;
	private TextView des_title;
	private TextView des_content;
	private TextView des_date;
	ImageDetailViewPager mViewPager;
	ProgressBar processbar;
	TextView reload;
	ImageView drawerArrow;
	private ImageView fav_btn;
	View loading;
	private Vibrator vibrator;
	int indicatorItemWidth;
	private ImageView indicator;
	private boolean isArticle = false;
	public void findView() {
		Intent it = getIntent();
		items =  (List) it.getSerializableExtra("items");
		Listitem item = new Listitem();
		item.isad = "true";
		// Drops one element equal to a fresh Listitem whose isad is "true", as decided by
		// Listitem.equals.
		items.remove(item);
		mCurrentItem = (Listitem) it.getSerializableExtra("item");
		itemsMap = new HashMap();
		// If two items share an n_mark, the later one wins.
		for(int i=0;i<items.size();i++){
			itemsMap.put(((Listitem)items.get(i)).n_mark, items.get(i));
		}
		isArticle = it.getBooleanExtra("isArticle", false);
		title_title = (TextView) findViewById(R.id.title_title);
		mViewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		loading = findViewById(R.id.loading);

		des_title = (TextView) findViewById(R.id.draw_title);
		des_content = (TextView) findViewById(R.id.draw_content);
		des_date = (TextView) findViewById(R.id.draw_date);

		drawerArrow = (ImageView) findViewById(R.id.pic_exp);

		drawdes = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		load = findViewById(R.id.loading);
		top = findViewById(R.id.title);
		initloadprocess(); // 数据加载loading
		indicator = (ImageView) findViewById(R.id.indicator);
		indicator.setVisibility(View.INVISIBLE);
		fav_btn = (ImageView) findViewById(R.id.title_fav);
		commentCount = (TextView) findViewById(R.id.title_comment_num);
		// In article mode the favourite button and the comment area are hidden and the page
		// counter shows in the title instead.
		if (isArticle) {
			findViewById(R.id.title_fav).setVisibility(View.GONE);
			findViewById(R.id.comment_layout).setVisibility(View.GONE);
			title_title.setVisibility(View.VISIBLE);			
		} else {
			title_title.setVisibility(View.GONE);
		}
		// Has to run after drawdes is found, because it sets the drawer's layout params.
		setlayoutParam();

		// 设置打开与关闭侧滑菜单监听
		drawdes.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawdes.setOnDrawerCloseListener(new DrawerCloseListener(this));
	}

	/*
	 * 初始化加载layout,并添加监听
	 */
	public void initloadprocess() {
		reload = (TextView) findViewById(R.id.loading_text);
		processbar = (ProgressBar) findViewById(R.id.processbar);
		reload.setOnClickListener(new ReloadClickListener(this));
		load.setOnTouchListener(new LoadTouchListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setlayoutParam();
	}

	/*
	 * 设置侧滑菜单的大小
	 */
	@SuppressWarnings("deprecation")
	public void setlayoutParam() {// 根据不同屏幕加载
		// The drawer gets full width and a height of the screen height divided by 4.5, e.g. 1920
		// px gives 426 px after the int cast. It is called again on each configuration change
		// because the height changes with orientation.
		FrameLayout.LayoutParams laParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				(int) (getResources().getDisplayMetrics().heightPixels / 4.5));
		laParams.gravity = Gravity.BOTTOM;
		drawdes.setLayoutParams(laParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_detail_pager); // 布局文件
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		findView(); // 初始化所有view
		initData(0);
	}

	public Date start_time = null;

	/**
	 * Outside article mode it closes the previous reading period, if any, with the flag "0", then
	 * starts a new TimeRecord tagged "net" or "cache" depending on connectivity. It also refreshes
	 * the favourite icon and starts a CommentCountTask.
	 */
	public void initData(final int index) {// 加入数据
		reload.setText("正在加载");
		loading.setVisibility(View.VISIBLE);
		if (!isArticle) {
			refreshFavState();
			new CommentCountTask(this).execute();
			if (start_time != null) {
				time.record(start_time, new Date(), mCurrentItem.nid, "0");
			}
			start_time = new Date();
			if (Utils.isNetworkAvailable(this)) {
				time = new TimeRecord(start_time, "article", mCurrentItem.nid, "net");
			} else {
				time = new TimeRecord(start_time, "article", mCurrentItem.nid, "cache");
			}
		}
		reload.setVisibility(View.VISIBLE);
		new PicLoaderThread(this,index).start();
	}
	/**
	 * Toggles both bars: when the top bar is GONE, the drawer slides up from one of its own
	 * heights below and the title drops from one height above. Otherwise both slide back out the
	 * same way over 500 ms. It vibrates for 30 ms first.
	 */
	public void hidetitle() {
		vibrator.vibrate(30); // 震动
		if (top.getVisibility() == View.GONE) {
			if (hasBottonAnimation) {
				TranslateAnimation slideInDrawer = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						1f, Animation.RELATIVE_TO_SELF, 0);
				slideInDrawer.setDuration(500);
				drawdes.setAnimation(slideInDrawer);
				drawdes.setVisibility(View.VISIBLE);
			}
			if (hasTopAnimation) {
				TranslateAnimation slideInTitle = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						-1, Animation.RELATIVE_TO_SELF, 0);
				slideInTitle.setDuration(500);
				top.setAnimation(slideInTitle);
				slideInTitle.setAnimationListener(new TitleAnimationListener(this));
				top.setVisibility(View.VISIBLE);
			}
		} else {
			if (hasBottonAnimation) {
				TranslateAnimation slideOutDrawer = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						0, Animation.RELATIVE_TO_SELF, 1);
				slideOutDrawer.setDuration(500);
				drawdes.setAnimation(slideOutDrawer);
				drawdes.setVisibility(View.GONE);
			}
			if (hasTopAnimation) {
				TranslateAnimation slideOutTitle = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						0, Animation.RELATIVE_TO_SELF, -1);
				slideOutTitle.setDuration(500);
				top.setAnimation(slideOutTitle);
				top.setVisibility(View.GONE);
			}
		}
	}
	public TimeRecord time;

	@Override
	public void endToWeixin() {
		load.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// time stays null in article mode or before initData has run, so nothing is recorded then.
		if (time != null) {
			time.record(start_time, new Date(), mCurrentItem.nid, "0");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (time != null) {
			// Pausing records the period with the flag "1"; a destroy records it with "0".
			time.record(start_time, new Date(), mCurrentItem.nid, "1");
		}
	}
	@Override
	public void onRightOption(boolean full) {
		
	}
	@Override
	public void onLeftOption(boolean full) {
		
	}

	@Override
	public void onSingleTapConfirmed() {
		hidetitle();
	}

	/**
	 * Marks the current group as read in NetCache before it builds the pager.
	 */
	public void update(int index) {
		NetCache.addReadItem(mCurrentItem.n_mark, "");
		NetCache.update("readitem", mCurrentItem.n_mark, "read", "true");
		// Each indicator slot takes an equal share of the stored phone width, e.g. 1080 px over 6
		// pictures gives 180 px slots. The bar itself is 4 px high.
		indicatorItemWidth =PerfHelper.getIntData(PerfHelper.P_PHONE_W)/ pics.size();
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(indicatorItemWidth, 4);
		indicator.setLayoutParams(lLayoutParams);
		mAdapter = new PicPagerAdapter(this, getSupportFragmentManager(), pics);
		// Old pages are cleared before the new adapter is attached. The pager opens at page 0, and
		// after 500 ms the handler sets the page again and shows the pager.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnViewListener(this);
		mViewPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
		mViewPager.setCurrentItem(0);
		mHandler.postDelayed(new SetPageRunnable(this,0),500);
		mHandler.postDelayed(new ShowViewPagerRunnable(this),500);
	}

	@Override
	public void things(View v) {
		int id = v.getId();
		if (id == R.id.title_comment) {
			Intent intent = new Intent();
			intent.putExtra("id", mCurrentItem.nid);
			intent.setAction(getResources().getString(R.string.activity_article_comment_list));
			startActivity(intent);
		} else if (id == R.id.title_back) {
			finish();
		} else if (id == R.id.title_share) { // 分享
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(R.string.network_error);
				return;
			}
			// The share title is the current picture's title when it has a real value, otherwise
			// the group's title.
			if(current_image!=null && current_image.title!=null && !"".equals(current_image.title) && !"null".equals(current_image.title)){
				shareTitle = current_image.title;
			}else{
				shareTitle = mCurrentItem.title;
			}
			Resources res = getResources();
			String[] shareTargets = res.getStringArray(R.array.article_list_name);
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.share_ways))
					.setItems(shareTargets, new PicShareListener(this)).setNegativeButton(getResources().getString(R.string.cancel), null)
					.show();

		} else if (id == R.id.title_fav) {
			// The favourite button toggles: an existing row is deleted by n_mark and show_type
			// "1"; otherwise the item is inserted with show_type set to "1". Either way the button
			// image is swapped.
			if (DatabaseHelper.getInstance().count("listitemfa", "nid=" + DatabaseUtils.sqlEscapeString(String.valueOf(mCurrentItem.nid)) + " and show_type='1'") > 0) {
				DatabaseHelper.getInstance().delete("listitemfa",
						"n_mark=? and show_type=?",
						new String[] { this.mCurrentItem.n_mark, "1" });
				Utils.showToast("已取消收藏");
				ImageView image = (ImageView) v;
				image.setImageResource(R.drawable.pic_fav_btn);
			} else {
				try {
					this.mCurrentItem.show_type = "1";
					DatabaseHelper.getInstance().insert(this.mCurrentItem, "listitemfa");
					Utils.showToast("收藏成功");
					ImageView image = (ImageView) v;
					image.setImageResource(R.drawable.pic_faved_btn);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.title_download) {
			// current_image is set only by changeIndex, so a download tapped before the first page
			// change only shows a wait message.
			if(current_image==null){
				Utils.showToast("正在加载、请稍后");
			}else{
				downloadImage(current_image);
			}
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
