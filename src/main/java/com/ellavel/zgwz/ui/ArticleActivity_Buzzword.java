/*
 * Shows buzzword articles from the intent's "items" list as swipeable pages, after removing one ad
 * entry, and keeps current_item and current_index on the page in view. things() handles the
 * toolbar buttons by view id: it switches day/night mode, adds or removes the item's row in
 * "listitemfa", opens the comment list, or builds a share dialog from the item's "readitem" row.
 * Each page selection restyles that page's tagged views, refreshes the favorite icon and marks the
 * item read through setRead. setRead may ask for a short URL that is posted back to handler.
 * findView must run before initViewPager, because refreshFavoriteIcon draws into the favorite
 * view.
 */
package com.ellavel.zgwz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.TimeRecord;
import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.baseview.TitleBarListener;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.ellavel.zgwz.fragment.AraticleFragment_buzzword;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleActivity_Buzzword extends FragmentActivity implements
		OnPageChangeListener, TitleBarListener {
	private Context context;
	private View mainroot, banner, toolbar;
	private TextView back = null;
	private TextView sma_btn = null;
	private TextView big_btn = null;
	private ImageView date = null;
	private ImageView share = null;
	private ImageView favorite = null;
	private ImageView comment = null;
	/**
	 * Raw list of Listitem entries; after onCreate, pager positions index straight into it.
	 */
	List items;
	Listitem current_item = null;
	public int current_index;
	private DatabaseHelper db = DatabaseHelper.getInstance();

	private String title = "", shortID = " ";
	public String shorturl = "";// 短连接

	public String shareURL = null;

	public Date start_time;
	public TimeRecord time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PerfHelper.getPerferences(this);// 在静态化类中获取SharedPreferences对象
		DatabaseHelper.getInstance();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_buzzwords);
		context = this;
		Intent intent = getIntent();
		current_item = (Listitem) intent.getSerializableExtra("item");
		current_index = intent.getIntExtra("position", 0);
		items = (ArrayList) intent.getSerializableExtra("items");
		// Without an "item" extra, the entry is taken at the incoming position before the ad is
		// removed, so that position counts the ad.
		if (intent.hasExtra("item")) {
			current_item = (Listitem) intent.getSerializableExtra("item");
		} else {
			current_item = (Listitem) items.get(current_index);
		}
		// The same list object is shared, so the ad removal below is also seen through
		// ShareApplication.items.
		ShareApplication.items = items;
		Listitem item = new Listitem();
		item.isad = "true";
		// Probe for an ad entry: indexOf gives -1 when no equal entry exists, and then remove
		// returns false. Only the first match is removed.
		int adIndex = items.indexOf(item);
		if (items.remove(item)) {
			// After a removal before it the index moves back one so it stays on the same entry, e.g.
			// 5 items at index 4 become 4 items at index 3. An ad after the index leaves it.
			if (adIndex < current_index) {
				current_index--;
			}
		}
		// Runs DelayedInitTask on Utils.handler two seconds after creation, independent of the
		// pager setup below.
		Utils.handler.postDelayed(new DelayedInitTask(this), 2000);

		findView();

		initViewPager();
	}

	
	/**
	 * The page count is fixed at the list size after the ad was removed. One page is kept on each
	 * side off screen, so only neighbours keep live tagged views. The change listener is attached
	 * after setCurrentItem, so the first page shown does not pass through onPageSelected or
	 * setRead.
	 */
	private void initViewPager() {

		viewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new ArticlePagerAdapter(this,
				getSupportFragmentManager(), items.size());

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(current_index);
		viewPager.setOffscreenPageLimit(1);

		viewPager.setOnPageChangeListener(this);
		viewPager.setOnViewListener(this);
		refreshFavoriteIcon();

	}

	/**
	 * Hides both text-size buttons and wires the four image buttons to one shared listener, then
	 * applies the stored day/night mode to the chrome.
	 */
	public void findView() {
		mainroot = findViewById(R.id.mainroot);
		banner = findViewById(R.id.title);
		toolbar = findViewById(R.id.toolbar);

		back = (TextView) findViewById(R.id.title_back);
		sma_btn = (TextView) findViewById(R.id.small_text_btn);
		big_btn = (TextView) findViewById(R.id.big_text_btn);
		
		sma_btn.setVisibility(View.GONE);
		big_btn.setVisibility(View.GONE);

		favorite = (ImageView) findViewById(R.id.favorite);
		date = (ImageView) findViewById(R.id.date);
		share = (ImageView) findViewById(R.id.share);
		comment = (ImageView) findViewById(R.id.comment);

		favorite.setOnClickListener(listener);
		date.setOnClickListener(listener);
		share.setOnClickListener(listener);
		comment.setOnClickListener(listener);

		initMode();
	}

	/**
	 * Field initializers run at construction, before onCreate, so the listener already exists when
	 * findView attaches it.
	 */
	private View.OnClickListener listener = new BuzzwordClickListener(this);
	ImageDetailViewPager viewPager;
	ArticlePagerAdapter pagerAdapter;

	/**
	 * Styles only the activity chrome. The favorite icon depends on the favorite state as well as
	 * the mode, so refreshFavoriteIcon sets it.
	 */
	public void initMode() {
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {// 夜间模式
			mainroot.setBackgroundResource(R.color.article_bg_night);
			banner.setBackgroundResource(R.drawable.banner_night);
			toolbar.setBackgroundResource(R.drawable.toolbar_night);
			back.setBackgroundResource(R.drawable.back_btn_night);
			comment.setImageResource(R.drawable.comment_btn_night);
			share.setImageResource(R.drawable.share_btn_night);
			date.setImageResource(R.drawable.article_night_btn);
		} else {// 日间模式
			mainroot.setBackgroundResource(R.drawable.layout_bg);
			banner.setBackgroundResource(R.drawable.banner);
			toolbar.setBackgroundResource(R.drawable.toolbar);
			back.setBackgroundResource(R.drawable.back_btn);
			comment.setImageResource(R.drawable.comment_btn);
			share.setImageResource(R.drawable.share_btn);
			date.setImageResource(R.drawable.article_day_btn);
		}
	}

	public void things(View v) {
		switch (v.getId()) {
		case R.id.small_text_btn:
			break;
		case R.id.big_text_btn:
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.date:
			// Pages tag their views as "<index>_main", "_des" and "_line", so the page in view is
			// found through current_index.
			View mainroot = viewPager.findViewWithTag(current_index + "_main");
			TextView article_des = (TextView) viewPager
					.findViewWithTag(current_index + "_des");
			View article_line = viewPager.findViewWithTag(current_index
					+ "_line");
			// Flips the stored mode string and recolours only the page in view. Other pages get
			// their colours in onPageSelected when selected.
			if ("night".equals(PerfHelper
					.getStringData(PerfHelper.P_DATE_MODE))) {
				PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "day");
				Utils.showToast("夜间模式已关闭");
				article_des.setTextColor(getResources()
						.getColor(R.color.black));
				mainroot.setBackgroundResource(R.drawable.article_bw_bg_day);
				article_line
						.setBackgroundResource(R.drawable.article_bw_divider_day);
			} else {
				PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "night");
				Utils.showToast("夜间模式已开启");
				article_des.setTextColor(getResources().getColor(R.color.white));
				mainroot.setBackgroundResource(R.drawable.article_bw_bg_night);
				article_line
						.setBackgroundResource(R.drawable.article_bw_divider_night);
			}
			// The chrome and the favorite icon are redrawn after the mode flips, because both have
			// day and night drawables.
			initMode();
			refreshFavoriteIcon();
			break;
		case R.id.favorite:

			// A favorite is a "listitemfa" row with this nid and show_type '1'. The count builds
			// its condition from an escaped literal, while delete binds the same values as
			// arguments.
			if (DatabaseHelper.getInstance().count("listitemfa",
					"nid=" + sqlLiteral(current_item.nid) + " and show_type='1'") > 0) {
				DatabaseHelper.getInstance().delete("listitemfa",
						"nid=? and show_type=?",
						new String[] { current_item.nid, "1" });
				Utils.showToast("已取消收藏");
			} else {

				try {
					// show_type is set before the insert so the new row matches the count
					// condition used here and in refreshFavoriteIcon.
					current_item.show_type = "1";

					DatabaseHelper.getInstance().insert(current_item, "listitemfa");
					Utils.showToast("已成功收藏");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			refreshFavoriteIcon();
			break;
		case R.id.comment:
			// Implicit intent resolved by an action string from resources; the comment list reads
			// the article id from "id".
			Intent comments = new Intent();
			comments.putExtra("id", current_item.nid);
			comments.setAction(getResources().getString(
					R.string.activity_article_comment_list));
			startActivity(comments);
			break;
		case R.id.share:

			if (!Utils.isNetworkAvailable(this))
				Utils.showToast(R.string.network_error);
			else {
				// Share data comes from the item's "readitem" row by n_mark. With no row, both
				// fields are cleared so values from an earlier item are not reused.
				if (db.count(
						"readitem",
						"n_mark="
								+ sqlLiteral(current_item.n_mark)) > 0) {// 通过ID查询该资讯信息是否存在
					shorturl = db.queryField("readitem", "shorturl",
							"n_mark=?",
							new String[] { current_item.n_mark });
					shareURL = db.queryField(
							"readitem",
							"share_image", "n_mark=?",
							new String[] { current_item.n_mark });
				} else {
					shorturl = "";
					shareURL = "";
				}

				new AlertDialog.Builder(this)
						.setTitle("分享方式")
						.setItems(getResources().getStringArray(R.array.article_list_name),
								new BuzzwordShareListener(this)).setNegativeButton("取消", null).show();
			}

			break;
		}
	}

	/**
	 * String.valueOf turns null into the text "null", and sqlEscapeString quotes the value and
	 * doubles inner quotes, e.g. O'K becomes 'O''K'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Picks one of four drawables from two facts: whether the favorite row exists and whether the
	 * mode is night.
	 */
	private void refreshFavoriteIcon() {
		boolean is_favorite = false;
		if (DatabaseHelper.getInstance().count("listitemfa",
				"nid=" + sqlLiteral(current_item.nid) + " and show_type='1'") > 0) {
			is_favorite = true;
		}
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			if (is_favorite) {
				favorite.setImageResource(R.drawable.faved_btn_night);
			} else {
				favorite.setImageResource(R.drawable.fav_btn_night);
			}
		} else {
			if (is_favorite) {
				favorite.setImageResource(R.drawable.faved_btn);
			} else {
				favorite.setImageResource(R.drawable.fav_btn);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSingleTapConfirmed() {
	}

	@Override
	public void onDoubleTap() {
	}

	@Override
	public void onLongPress() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Moves current_item and current_index to the new page before the tagged-view lookups, which
	 * depend on the index.
	 */
	@Override
	public void onPageSelected(int position) {
		current_item = (Listitem) items.get(position);
		current_index = position;
		View mainroot = viewPager.findViewWithTag(current_index + "_main");
		TextView article_des = (TextView) viewPager.findViewWithTag(current_index
				+ "_des");
		View article_line = viewPager.findViewWithTag(current_index + "_line");
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			article_des.setTextColor(getResources().getColor(R.color.white));
			mainroot.setBackgroundResource(R.drawable.article_bw_bg_night);
			article_line
					.setBackgroundResource(R.drawable.article_bw_divider_night);
		} else {
			article_des.setTextColor(getResources().getColor(R.color.black));
			mainroot.setBackgroundResource(R.drawable.article_bw_bg_day);
			article_line
					.setBackgroundResource(R.drawable.article_bw_divider_day);
		}
		refreshFavoriteIcon();
		setRead(current_item);

	}

	@Override
	public void onLeftOption(boolean full) {
	}

	@Override
	public void onRightOption(boolean full) {
	}

	/**
	 * Passed to ArticleLoader.loadShortUrl in setRead as the target for the short-URL result.
	 */
	public Handler handler = new BuzzwordHandler(this);

	/**
	 * 设置已读状态
	 * 
	 * @param item
	 *            待处理Listitem
	 */
	public void setRead(Listitem item) {
		// share_image
		String share_image = item.icon;
		DatabaseHelper db = DatabaseHelper.getInstance();
		String where = "n_mark=?";
		String where_value = item.n_mark;
		// An existing row gets a short-URL request when its stored value is empty or the text
		// "null". Only this branch reads shorturl from the database.
		if (db.count(
				"readitem",
				"n_mark="
						+ sqlLiteral(where_value)) > 0) {

			shorturl = db
					.queryField("readitem",
							"shorturl", where, new String[] { where_value });
			if (TextUtils.isEmpty(shorturl)
					|| ("null").equals(shorturl)) {
				try {
					ArticleLoader.loadShortUrl(item.nid, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Both branches mark the row read and save the item icon as share_image, but only when
			// the icon is not an empty string.
			NetCache.update("readitem", where_value, "read", "true");
			if (share_image.length() > 0) {
				NetCache.update("readitem", where_value,
						"share_image", share_image);
			}
		} else {
			// A new row is created first so the updates that follow have a row to change.
			NetCache.addReadItem(where_value, "");
			NetCache.update("readitem", where_value, "read", "true");
			if (share_image.length() > 0) {
				NetCache.update("readitem", where_value,
						"share_image", share_image);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity here and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one fragment per position from the activity's pager and state. The count is fixed
	 * when the adapter is created.
	 */
	public static class ArticlePagerAdapter extends FragmentStatePagerAdapter {
		final ArticleActivity_Buzzword activity;
		private final int count;

		public ArticlePagerAdapter(ArticleActivity_Buzzword activity, FragmentManager manager, int count) {
			super(manager);
			this.activity = activity;
			this.count = count;
		}

		/**
		 * Disables the fragment before the parent saves and detaches it. Exceptions from the
		 * parent call are printed, not passed on.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {

			AraticleFragment_buzzword fragment = (AraticleFragment_buzzword) object;
			fragment.disable();
			try {
				super.destroyItem(container, position, object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public int getCount() {
			return count;
		}

		public Fragment getItem(int position) {
			// Reads activity.viewPager when the page is built; initViewPager sets that field
			// before creating the adapter.
			return AraticleFragment_buzzword.newInstance(position, activity.viewPager, activity);

		}
	}
}
