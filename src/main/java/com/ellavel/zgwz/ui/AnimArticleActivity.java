/*
 * Shows a swipeable run of articles, one MyAraticleFragment page per list item, and drives the
 * title bar and toolbar around them. onCreate sets the layout and calls initFragment. initFragment
 * reads the intent extras, drops the ad entry, builds the pager and ends in initMode, which paints
 * the bars for the stored day or night mode and refreshes the favourite and text-size buttons.
 * Swiping calls onPageSelected, which moves mCurrentItem and currentPosition, and things handles
 * every toolbar tap against that current item. Reading mode and text size are kept through
 * PerfHelper, so all pages share them; favourites are rows in the listitemfa table.
 */
package com.ellavel.zgwz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.net.NetCache;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.baseview.TitleBarListener;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.fragment.MyAraticleFragment;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

public class AnimArticleActivity extends BaseArticleActivity implements
		OnPageChangeListener, TitleBarListener {

	TextView bigTextBtn; // 大字体按钮
	TextView smallTextBtn;
	ImageView modeIcon;
	ImageView favIcon;
	ImageView shareIcon;
	/**
	 * Also read by ArticlePagerAdapter.getItem, which hands it to every page it creates, so it is
	 * assigned before the adapter is built.
	 */
	ImageDetailViewPager viewPager;
	private TextView back = null;
	private ImageView comment = null;
	/**
	 * List of Listitem from the intent, indexed by pager position once the ad entry is removed.
	 */
	List items;
	Fragment currentFragment = null;
	Fragment pendingFragment = null;
	/**
	 * Pager index of the shown article. Page views are found by tag from it, e.g. 3 looks up
	 * "3_wb" and "3_load".
	 */
	int currentPosition = 0; // 当前文章的位置
	/**
	 * Moves the view from one full own height above its place down to its place; initFragment
	 * gives all four animations 400 ms.
	 */
	TranslateAnimation slideInFromTop = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	/**
	 * The out-to-top move goes the other way, and the bottom pair mirrors the top pair with +1.0
	 * heights.
	 */
	TranslateAnimation slideOutToTop = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
	TranslateAnimation slideInFromBottom = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	TranslateAnimation slideOutToBottom = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	/**
	 * Root, title bar and toolbar, whose backgrounds initMode swaps between day and night art.
	 */
	private View mainroot;
	private View banner;
	private View toolbar;

	/**
	 * overridePendingTransition directly after super.finish replaces the default close transition
	 * with this push pair.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Must run after setContentView, since every view is found by id here and initMode at the end
	 * uses views assigned above it.
	 */
	public void initFragment() {
		slideInFromTop.setDuration(400);
		slideOutToTop.setDuration(400);
		slideInFromBottom.setDuration(400);
		slideOutToBottom.setDuration(400);
		// Without a "position" extra the start is 0. When an "item" extra is present it becomes
		// the current item, even if items holds something else at that position.
		currentPosition = getIntent().getIntExtra("position", 0);
		items = (ArrayList<Listitem>) getIntent().getSerializableExtra("items");
		if (getIntent().hasExtra("item")) {
			mCurrentItem = (Listitem) getIntent().getSerializableExtra("item");
		} else {
			mCurrentItem = (Listitem) items.get(currentPosition);
		}
		// Stores the same list object, so the ad removal below also shows through
		// ShareApplication.items.
		ShareApplication.items = items;

		// A blank Listitem flagged isad "true" is removed as the ad entry. List.remove drops only
		// the first equal element. When one is removed before the position, the position moves
		// back one, e.g. 3 becomes 2.
		Listitem adMarker = new Listitem();
		adMarker.isad = "true";
		// indexOf gives -1 when no entry matches; remove then returns false and the position
		// stays. An ad exactly at the position also leaves it unchanged, so it then points at the
		// item that followed the ad.
		int adIndex = items.indexOf(adMarker);
		// 在items列表删除广告实体.
		if (items.remove(adMarker)) {
			if (adIndex < currentPosition) { // 删除广告后,广告在position之前时减一.
				currentPosition--;
			}
		}

		modeIcon = (ImageView) findViewById(R.id.title_date);
		viewPager = (ImageDetailViewPager) findViewById(R.id.view_pager);
		// The page count is fixed from the list size after the ad removal.
		ArticlePagerAdapter adapter = new ArticlePagerAdapter(this,
				getSupportFragmentManager(), items.size());
		viewPager.setAdapter(adapter);
		// setCurrentItem follows setAdapter so the start page exists. The listener is attached
		// afterwards, so the start page does not go through onPageSelected.
		viewPager.setCurrentItem(currentPosition);
		// Keeps one page on each side alive; pages farther away are destroyed through
		// ArticlePagerAdapter.destroyItem.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnViewListener(this); // 双击,长按等手势监听

		// 收藏按钮
		favIcon = (ImageView) findViewById(R.id.title_fav);
		// This test matches show_type '0'. initMode at the end runs refreshFavIcon, which redraws
		// this icon using list_type and the night art.
		if (DatabaseHelper.getInstance().count("listitemfa",
				"nid=" + quote(mCurrentItem.nid) + " and show_type='0'") > 0L) {
			favIcon.setImageResource(R.drawable.faved_btn);
		} else {
			favIcon.setImageResource(R.drawable.fav_btn);
		}

		// 字体
		bigTextBtn = (TextView) findViewById(R.id.big_text_btn);
		smallTextBtn = (TextView) findViewById(R.id.small_text_btn);

		back = (TextView) this.findViewById(R.id.title_back);
		comment = (ImageView) this.findViewById(R.id.title_comment);
		 shareIcon = (ImageView) this.findViewById(R.id.title_share);
		mainroot = findViewById(R.id.mainroot);
		banner = findViewById(R.id.title);
		toolbar = findViewById(R.id.toolbar);

		WebView wb = (WebView) viewPager.findViewWithTag(currentPosition
				+ "_wb");
		TextView loadingText = (TextView) viewPager.findViewWithTag(currentPosition
				+ "_load");
		// 阅读模式
		String dataMode = PerfHelper.getStringData(PerfHelper.P_DATE_MODE);
		if ("night".equals(dataMode)) {
			modeIcon.setImageResource(R.drawable.article_night_btn);
		} else {
			modeIcon.setImageResource(R.drawable.article_day_btn);
		}
		// 字体大小
		String pSize = PerfHelper.getStringData("p_text_setting");
		// The stored size is "b", "m" or "s". For "m" or any other value these lines leave the
		// layout backgrounds until refreshTextSizeButtons runs from initMode.
		if ("b".equals(pSize)) {
			bigTextBtn.setBackgroundResource(R.drawable.big_btn_h);
		} else if ("m".equals(pSize)) {
		} else if ("s".equals(pSize)) {
			smallTextBtn.setBackgroundResource(R.drawable.small_btn_h);
		}
		initMode();
	}
	
	/**
	 * Repaints all chrome for the stored mode: "night" picks the night art, and any other value,
	 * including none, picks the day art. It then refreshes the favourite icon and text-size
	 * buttons, which have their own night and day art.
	 */
	public void initMode() {
		String dataMode = PerfHelper.getStringData(PerfHelper.P_DATE_MODE);
		if ("night".equals(dataMode)) {
			mainroot.setBackgroundResource(R.color.article_bg_night);
			banner.setBackgroundResource(R.drawable.banner_night);
			toolbar.setBackgroundResource(R.drawable.toolbar_night);
			back.setBackgroundResource(R.drawable.back_btn_night);
			comment.setImageResource(R.drawable.comment_btn_night);
			shareIcon.setImageResource(R.drawable.share_btn_night);
			modeIcon.setImageResource(R.drawable.article_night_btn);
		} else {
			mainroot.setBackgroundResource(R.drawable.layout_bg);
			banner.setBackgroundResource(R.drawable.banner);
			toolbar.setBackgroundResource(R.drawable.toolbar);
			back.setBackgroundResource(R.drawable.back_btn);
			comment.setImageResource(R.drawable.comment_btn);
			shareIcon.setImageResource(R.drawable.share_btn);
			modeIcon.setImageResource(R.drawable.article_day_btn);
		}
		refreshFavIcon();
		refreshTextSizeButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the comment screen started from title_comment. Result code 1 deletes
		// the article's readitem row, clears the current page's WebView and loads the article
		// afresh, so the new comment count shows.
		if (requestCode == 1) {
			if (resultCode == 1) {
				if (viewPager != null) {
					WebView wb = (WebView) viewPager
							.findViewWithTag(currentPosition + "_wb");
					DatabaseHelper
							.getInstance()
							.delete("readitem", "n_mark=?",
									new String[] { mCurrentItem.n_mark });
					// clearCache(false) drops the in-memory cache but keeps disk files. Errors
					// here are printed and skipped so the reload still runs.
					try {
						wb.clearCache(false);
						wb.clearHistory();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The page is blanked before loadArticle runs again. instantiateItem returns
					// the fragment the adapter already holds for currentPosition rather than a new
					// one.
					wb.loadData("", "", "");
					((MyAraticleFragment) viewPager.getAdapter().instantiateItem(
							viewPager, currentPosition)).loadArticle();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anim_article);
		initFragment();
		Utils.handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * Favourite means a listitemfa row with this nid and show_type equal to list_type, the same
	 * pair the title_fav toggle writes. The four icons cross favourite state with day or night.
	 */
	private void refreshFavIcon() {
		boolean fav = DatabaseHelper.getInstance().count(
				"listitemfa",
				"nid=" + quote(mCurrentItem.nid) + " and show_type="
						+ quote(mCurrentItem.list_type)) > 0L;

		String dataMode = PerfHelper.getStringData(PerfHelper.P_DATE_MODE);
		if ("night".equals(dataMode)) {
			if (fav) {
				favIcon.setImageResource(R.drawable.faved_btn_night);
			} else {
				favIcon.setImageResource(R.drawable.fav_btn_night);
			}
		} else {
			if (fav) {
				favIcon.setImageResource(R.drawable.faved_btn);
			} else {
				favIcon.setImageResource(R.drawable.fav_btn);
			}
		}
	}

	/**
	 * The highlighted "_h" art marks the active end of the scale: "b" highlights the big button,
	 * "s" the small one, and "m" neither. Any other stored value changes nothing.
	 */
	private void refreshTextSizeButtons() {
		boolean nightMode = "night"
				.equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE));
		String textSizeMode = PerfHelper.getStringData("p_text_setting");
		if ("b".equals(textSizeMode)) {
			if (nightMode) {
				bigTextBtn.setBackgroundResource(R.drawable.big_btn_night_h);
				smallTextBtn.setBackgroundResource(R.drawable.small_text_btn_night);
			} else {
				bigTextBtn.setBackgroundResource(R.drawable.big_btn_h);
				smallTextBtn.setBackgroundResource(R.drawable.small_text_btn);
			}
		} else if ("m".equals(textSizeMode)) {
			if (nightMode) {
				bigTextBtn.setBackgroundResource(R.drawable.big_text_btn_night);
				smallTextBtn.setBackgroundResource(R.drawable.small_text_btn_night);
			} else {
				bigTextBtn.setBackgroundResource(R.drawable.big_text_btn);
				smallTextBtn.setBackgroundResource(R.drawable.small_text_btn);
			}
		} else if ("s".equals(textSizeMode)) {
			if (nightMode) {
				bigTextBtn.setBackgroundResource(R.drawable.big_text_btn_night);
				smallTextBtn.setBackgroundResource(R.drawable.small_btn_night_h);
			} else {
				bigTextBtn.setBackgroundResource(R.drawable.big_text_btn);
				smallTextBtn.setBackgroundResource(R.drawable.small_btn_h);
			}
		}
	}

	/**
	 * Wraps a value for direct use in a where clause and doubles any inner single quote, so O'Neil
	 * becomes 'O''Neil'. String.valueOf turns null into the text null, giving 'null' rather than
	 * SQL NULL.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	public void onDoubleTap() {

	}

	@Override
	public void onLeftOption(boolean full) {

	}

	@Override
	public void onLongPress() {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Runs when a swipe settles on a page. position indexes items, which the ad removal in
	 * initFragment keeps in step with the pager.
	 */
	@Override
	public void onPageSelected(int position) {
		mCurrentItem = (Listitem) items.get(position);
		currentPosition = position;
		if (DatabaseHelper.getInstance().count("listitemfa",
				"nid=" + quote(mCurrentItem.nid) + " and show_type='0'") > 0L) {
			favIcon.setImageResource(R.drawable.faved_btn);
		} else {
			favIcon.setImageResource(R.drawable.fav_btn);
		}
		// Only an existing readitem row is flagged read; no row is created for an article that was
		// never stored.
		if (DatabaseHelper.getInstance().count("readitem",
				"n_mark=" + quote(mCurrentItem.n_mark)) > 0L)
			NetCache.update("readitem", mCurrentItem.n_mark, "read", "true");
		// Styles the newly selected page: background and loading-text colours, then its dayMode
		// script, so the page content follows the stored mode.
		TextView load = (TextView) viewPager.findViewWithTag(currentPosition
				+ "_load");
		WebView wb = (WebView) viewPager.findViewWithTag(position + "_wb");
		String dataMode = PerfHelper.getStringData(PerfHelper.P_DATE_MODE);
		if ("night".equals(dataMode)) {
			wb.setBackgroundColor(getResources().getColor(android.R.color.black));
			load.setTextColor(getResources().getColor(android.R.color.white));
			wb.loadUrl("javascript:dayMode('night')");
		} else {
			wb.setBackgroundColor(getResources().getColor(android.R.color.white));
			load.setTextColor(getResources().getColor(android.R.color.black));
			wb.loadUrl("javascript:dayMode('day')");
		}
		initMode();
		refreshTextSizeButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRightOption(boolean full) {

	}

	@Override
	public void onSingleTapConfirmed() {

	}

	/**
	 * Single click handler for the title bar and toolbar, dispatched on view id; each branch acts
	 * on mCurrentItem or the page at currentPosition.
	 */
	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Steps the size up one level: s to m, m to b, while b stays. Each step sets the page font
		// through its fontSize script, stores the new level and redraws the buttons. If the page
		// view is not found, nothing changes.
		case R.id.big_text_btn:
			WebView wb = (WebView) viewPager.findViewWithTag(currentPosition
					+ "_wb");
			if (wb != null) {
				String pSize = PerfHelper.getStringData("p_text_setting");
				if ("b".equals(pSize)) {

				} else if ("m".equals(pSize)) {
					wb.loadUrl("javascript:fontSize('b')");
					PerfHelper.setInfo("p_text_setting", "b");
					refreshTextSizeButtons();
				} else if ("s".equals(pSize)) {
					wb.loadUrl("javascript:fontSize('m')");
					PerfHelper.setInfo("p_text_setting", "m");
					refreshTextSizeButtons();
				}
			}
			break;
		// Steps down one level: b to m, m to s, while s stays.
		case R.id.small_text_btn:
			WebView wb1 = (WebView) viewPager.findViewWithTag(currentPosition
					+ "_wb");
			if (wb1 != null) {
				String pSize1 = PerfHelper.getStringData("p_text_setting");
				if ("b".equals(pSize1)) {
					wb1.loadUrl("javascript:fontSize('m')");
					PerfHelper.setInfo("p_text_setting", "m");
					refreshTextSizeButtons();
				} else if ("m".equals(pSize1)) {
					wb1.loadUrl("javascript:fontSize('s')");
					PerfHelper.setInfo("p_text_setting", "s");
					refreshTextSizeButtons();
				} else if ("s".equals(pSize1)) {

				}
			}
			break;
		// The toggle is keyed on nid plus list_type. Before the insert, show_type is set to
		// list_type so the new row matches this test and refreshFavIcon. A failed insert is
		// printed with no toast, and the icon is redrawn from the database either way.
		case R.id.title_fav:
			boolean fav = DatabaseHelper.getInstance().count(
					"listitemfa",
					"nid=" + quote(mCurrentItem.nid) + " and show_type="
							+ quote(mCurrentItem.list_type)) > 0L;
			if (!fav) {
				try {
					mCurrentItem.show_type = mCurrentItem.list_type;
					DatabaseHelper.getInstance().insert(mCurrentItem, "listitemfa");
					Utils.showToast("已成功收藏");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DatabaseHelper.getInstance().delete(
						"listitemfa",
						"nid=? and show_type=?",
						new String[] {
								mCurrentItem.nid
							, mCurrentItem.list_type
						});
				Utils.showToast("已取消收藏");
			}
			refreshFavIcon();
			break;
		// Flips the stored mode and restyles only the current page at once, then all chrome
		// through initMode; other live pages take the mode when onPageSelected reaches them. If
		// the page view is not found, nothing happens.
		case R.id.title_date:
			WebView webView = (WebView) viewPager
					.findViewWithTag(currentPosition + "_wb");
			if (webView != null) {
				TextView loadingText = (TextView) viewPager
						.findViewWithTag(currentPosition + "_load");
				String dataMode = PerfHelper.getStringData(PerfHelper.P_DATE_MODE);
				if ("night".equals(dataMode)) {
					PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "day");
					Utils.showToast("夜间模式已关闭");
					webView.setBackgroundColor(getResources().getColor(
							android.R.color.white));
					loadingText.setTextColor(getResources().getColor(
							android.R.color.black));
					webView.loadUrl("javascript:dayMode('day')");
				} else {
					PerfHelper.setInfo(PerfHelper.P_DATE_MODE, "night");
					Utils.showToast("夜间模式已开启");
					webView.setBackgroundColor(getResources().getColor(
							android.R.color.black));
					loadingText.setTextColor(getResources().getColor(
							android.R.color.white));
					webView.loadUrl("javascript:dayMode('night')");
				}
				initMode();
			}
			break;
		// Request code 1 ties the answer back to onActivityResult, which reloads the page on
		// result 1.
		case R.id.title_comment:
			Intent myintent = new Intent();
			myintent.putExtra("id", mCurrentItem.nid);
			myintent.setAction(getResources().getString(
					R.string.activity_article_comment));
			startActivityForResult(myintent, 1);
			break;
		// Sharing needs a network. The short link and share image are read from the article's
		// readitem row when one exists; otherwise shorturl and picurl keep their earlier values.
		case R.id.title_share:
			if (!Utils.isNetworkAvailable(this)) {
				Utils.showToast(R.string.network_error);
			} else {
				DatabaseHelper mydb = DatabaseHelper.getInstance();
				if (mydb.count(
						"readitem",
						"n_mark=" + quote(mCurrentItem.n_mark)) > 0L) {
					String[] args = new String[] { mCurrentItem.n_mark };
					shorturl = mydb.queryField("readitem", "shorturl",
							"n_mark=?", args);
					picurl = mCurrentItem.share_image = mydb.queryField(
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
										String cuTitle = mCurrentItem.n_title;
										String cuUrl = shorturl;
										// This local picurl shadows the field and takes the item's
										// share_image only when that is neither null nor empty;
										// otherwise the image-taking targets get null.
										String picurl = null;
										if (mCurrentItem.share_image != null
												&& !"".equals(mCurrentItem.share_image)) {
											picurl = mCurrentItem.share_image;
										}
										// which is the tapped index in R.array.article_list_name,
										// so these cases must stay in that array's order.
										switch (which) {
										case 0:
											BDShare.sharetoPlatform(BDShare.SHARE_WEIXIN, AnimArticleActivity.this,
													cuTitle, "", cuUrl, null);
											break;
										case 1:
											BDShare.sharetoPlatform(
													BDShare.SHARE_WEIXIN_CIRCLE, AnimArticleActivity.this, cuTitle, "",
													cuUrl, null);
											break;
										case 2:
											// The message target gets only the bracketed title
											// followed by the app introduction, with no link.
											BDShare.sharetoPlatform(
													BDShare.SHARE_SMS,
													AnimArticleActivity.this,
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
													AnimArticleActivity.this,
													"【" + cuTitle + "】 "
															+ cuUrl, null,
													null, picurl);
											break;
										case 4:
											BDShare.sharetoPlatform(
													BDShare.SHARE_QZONE,
													AnimArticleActivity.this,
													ShareApplication.appShareName, cuTitle, cuUrl, null);
											break;
										case 5:
											BDShare.sharetoPlatform(
													BDShare.SHARE_QQ,
													AnimArticleActivity.this,
													"【" + cuTitle + "】", cuTitle
															+ "", cuUrl, null);
											break;
										case 6:
											BDShare.sharetoPlatform(
													BDShare.SHARE_RENREN,
													AnimArticleActivity.this,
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
