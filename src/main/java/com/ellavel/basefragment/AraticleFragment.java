/*
 * Shows one article in a WebView inside a pager. onCreate reads the page position from the
 * arguments. onCreateView sets up the WebView, registers the "loadhtml" script bridge, picks the
 * list item for that position and calls loadArticle. loadArticle renders HTML cached in the
 * "readitem" table when the item's n_mark is found there; otherwise it starts LoadArticleTask on a
 * thread or sends message 1001 to messageHandler. Reading time goes to a TimeRecord on pause and
 * destroy, and the pager and activity live in static fields shared by every instance.
 */
package com.ellavel.basefragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellavel.R;
import com.ellavel.app.ShareApplication;
import com.ellavel.apptime.TimeRecord;
import com.ellavel.net.ArticleLoader;
import com.ellavel.net.NetCache;
import com.ellavel.baseui.BaseArticleActivity;
import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.baseview.OnArticleSelectedListener;
import com.ellavel.baseview.TitleBarListener;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class AraticleFragment extends Fragment {

	public TitleBarListener viewListener;
	public PopupWindow popupWindow = null;
	/**
	 * Static and shared by every fragment; when null, loadArticle treats this fragment as the
	 * visible page.
	 */
	public static ImageDetailViewPager viewPager;
	/**
	 * Set by emulateShiftHeld before it tries the hidden method; nothing in this class resets it.
	 */
	static boolean shiftHeld = false;
	public WebView webView = null;
	public Map extras = new HashMap();
	/**
	 * Static; onCreateView replaces whatever the constructor stored with the inflater's context
	 * cast to FragmentActivity.
	 */
	public static FragmentActivity activity;
	public Context context;
	public boolean loaded = false;
	/**
	 * Fed every touch on the WebView; its result, returned from onTouch, tells the WebView whether
	 * the touch was consumed.
	 */
	public GestureDetector gestureDetector = new GestureDetector(
			new GestureListener(this));
	/**
	 * -1 until onCreate reads "resId"; used both as the index into ShareApplication.items and, as
	 * a string, as the key into BaseArticleActivity.o_items.
	 */
	public int position;

	public Listitem listItem;
	public String text;
	public View loadingView;
	public TextView loadingText;
 
	/**
	 * Filled from the readitem row; when that is empty or the text "null", loadShortUrl is asked
	 * to deliver one through messageHandler.
	 */
	public String shortUrl = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (FragmentActivity) inflater.getContext();
		View rootView = inflater.inflate(R.layout.article_fragment, container,
				false);
		webView = (WebView) rootView.findViewById(R.id.article_webvew);
		context = inflater.getContext();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Private folder named "database" plus the package name, used as the WebView's storage
		// path for the database support enabled above.
		String dir = activity.getDir(
				"database" + activity.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);
		loadingView = rootView.findViewById(R.id.loading);
		loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
		LoadHtml loadhtml = new LoadHtml(this);
		// Page scripts call this object under the name "loadhtml", which needs JavaScript enabled
		// above. Before 4.2 a page's script could reach any method of it by reflection, so older
		// platforms go without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(loadhtml, "loadhtml");
		bindWebViewListeners();
		// For position 3 the tags are "3_load" and "3_wb", tying each view to its page.
		loadingText.setTag(position + "_load");
		webView.setTag(position + "_wb");
		if (viewPager != null)
			viewListener = viewPager.getOnViewListener();
		// position must be a valid index into items.
		listItem = (Listitem) ShareApplication.items.get(position);
		// Runs last because loadArticle uses webView, loadingText and listItem set above.
		loadArticle();
		return rootView;
	}

	public void bindWebViewListeners() {
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		webView.setWebChromeClient(new ChromeClient(this));

		webView.setWebViewClient(new WebClient(this));
	}

	public TimeRecord usageTimer;
	public Date startTime;

	public void loadArticle() {
		// When o_items holds a non-empty list for this position, its last element replaces the
		// item from items; with three entries, index 2 is taken.
		if (BaseArticleActivity.o_items
				.get(position + "") != null
				&& BaseArticleActivity.o_items
						.get(position + "").size() > 0) {
			listItem = BaseArticleActivity.o_items
					.get(position + "")
					.get(BaseArticleActivity.o_items
							.get(position + "").size() - 1);
		}
		webView.scrollTo(0, 0);
		// Only the visible page, or any page when there is no pager, reports its item to the
		// activity, so pages built off-screen stay quiet.
		if (viewPager == null || viewPager.getCurrentItem() == position) {
			if (activity instanceof OnArticleSelectedListener) {
				((OnArticleSelectedListener) activity).onArticleSelected(listItem);
			}
		}
		loadingText.setVisibility(View.VISIBLE);
		// Same colour choice as applyDayNightMode, without calling the page script, since no page
		// is loaded yet.
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			webView.setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
			loadingText.setTextColor(context.getResources().getColor(
					android.R.color.white));
		} else {
			webView.setBackgroundColor(context.getResources().getColor(
					android.R.color.white));
			loadingText.setTextColor(context.getResources().getColor(
					android.R.color.black));
		}
		startTime = new Date();
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		// Single quotes are doubled before the mark goes into the SQL text, so a mark O'x is
		// matched as 'O''x'; the queries below pass the mark as a bound argument instead.
		if (dbHelper.count("readitem", "n_mark='"
				+ String.valueOf(listItem.n_mark).replace("'", "''") + "'") > 0) {
			shortUrl = dbHelper.queryField("readitem", "shorturl", "n_mark=?",
					new String[] { listItem.n_mark });
			if (TextUtils.isEmpty(shortUrl) || "null".equals(shortUrl)) {
				try {
					// Failures are printed and the cached page still loads; the short URL arrives
					// later through messageHandler.
					ArticleLoader.loadShortUrl(listItem.nid, messageHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String htmltext = dbHelper.queryField("readitem", "htmltext", "n_mark=?",
					new String[] { listItem.n_mark });
			// The base URL carries font size and mode as query parameters, e.g. baseUrl +
			// "?&fontsize=18&mode=night&" for values 18 and night; relative links in the cached
			// HTML resolve against it.
			String url = ApiUrls.baseUrl + "?&fontsize="
					+ PerfHelper.getStringData("p_text_setting") + "&mode="
					+ PerfHelper.getStringData(PerfHelper.P_DATE_MODE) + "&";
			webView.loadDataWithBaseURL(url, htmltext, "text/html", "utf-8",
					null);
			// Only the visible page marks its item as read.
			if (viewPager == null || viewPager.getCurrentItem() == position) {
				NetCache.update("readitem", listItem.n_mark, "read", "true");
			}
			// usageTimer is created here only on the cached path; onPause and onDestroy record
			// only when it is non-null.
			usageTimer = new TimeRecord(startTime, "article", listItem.nid,
					"cache");
		} else {
			// An empty p_user_setting starts the background load; any other value sends message
			// 1001 instead.
			if ("".equals(PerfHelper.getStringData("p_user_setting")))
				new Thread(new LoadArticleTask(this)).start();
			else
				messageHandler.sendEmptyMessage(1001);
		}
	}

	public void onContentReady() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity gets WebView clicks only when it implements OnClickListener and
		// Utils.hasActionBar() is true.
		if (getActivity() instanceof View.OnClickListener
				&& Utils.hasActionBar()) {
			webView.setOnClickListener((OnClickListener) getActivity());
		}
	}

	String token = "fsfdsfas_23fdsfdsfds432_fsdaf";
	boolean active = true;

	/**
	 * Receives the short URL requested in loadArticle and message 1001.
	 */
	public Handler messageHandler = new ArticleHandler(this);

	// Returns the first match of the pattern in the input, or null
	final String findMatch(String regex, String input) {
		// The pattern is compiled on each call; group(0) is the whole first match, so regex "\\d+"
		// on "a12b3" gives "12".
		Matcher matcher = Pattern.compile(regex).matcher(input);
		return matcher.find() ? matcher.group(0) : null;
	}

	// Falls back to a shift key event when the hidden WebView method is unavailable
	public static synchronized void emulateShiftHeld(WebView view) {
		try {
			shiftHeld = true;
			// Apps targeting Eclair or lower call the one-argument overload with false, later ones
			// the no-argument form; any exception, a missing method included, falls back to
			// dispatchShiftKey.
			if (view.getContext().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.ECLAIR) {
				WebView.class.getMethod("emulateShiftHeld", boolean.class)
						.invoke(view, false);
			} else {
				WebView.class.getMethod("emulateShiftHeld").invoke(view);
			}
		} catch (Exception e) {
			dispatchShiftKey(view);
		}
	}

	public static synchronized void dispatchShiftKey(WebView view) {
		try {
			// Sends a left-shift key-down with zero times straight to the view; any failure is
			// swallowed.
			new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0).dispatch(view);
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * The page must define nightMode() and dayMode() script functions, which are called after the
	 * view colours change.
	 */
	public void applyDayNightMode() {
		if ("night".equals(PerfHelper.getStringData(PerfHelper.P_DATE_MODE))) {
			webView.setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
			loadingText.setTextColor(context.getResources().getColor(
					android.R.color.white));
			webView.loadUrl("javascript:nightMode()");
		} else {
			webView.setBackgroundColor(context.getResources().getColor(
					android.R.color.white));
			loadingText.setTextColor(context.getResources().getColor(
					android.R.color.black));
			webView.loadUrl("javascript:dayMode()");
		}
	}

	/**
	 * LoadHtml callbacks check webView for null, so after this they do nothing.
	 */
	public void release() {
		webView = null;
		active = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onDestroy records with flag "0" and onPause with "1", both from the same startTime, so a
		// pause followed by destroy records twice.
		if (usageTimer != null)
			usageTimer.record(startTime, new Date(), listItem.nid, "0");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (usageTimer != null)
			usageTimer.record(startTime, new Date(), listItem.nid, "1");
	}

	public void setViewListener(TitleBarListener viewListener) {
		this.viewListener = viewListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays -1 when the fragment has no arguments.
		position = -1;
		if (getArguments() != null) {
			position = getArguments().getInt("resId");
		}

	}

	/**
	 * The pager and activity go into static fields shared by all instances. Only the position
	 * lives in the arguments bundle (key "resId"), and the no-argument constructor used on
	 * restore leaves the statics as they were.
	 */
	public static AraticleFragment newInstance(int position,
			ImageDetailViewPager viewPager, FragmentActivity showActivity) {
		AraticleFragment f = new AraticleFragment(viewPager, showActivity);
		Bundle args = new Bundle();
		args.putInt("resId", position);
		f.setArguments(args);
		return f;
	}

	public AraticleFragment(ImageDetailViewPager viewPager,
			FragmentActivity showActivity) {
		AraticleFragment.viewPager = viewPager;
		AraticleFragment.activity = showActivity;
		// Needed for onCreateOptionsMenu to be called; the no-argument constructor does not set
		// it.
		setHasOptionsMenu(true);
	}

	public AraticleFragment() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Build.VERSION.SDK_INT is the platform's API level. Copy is added only below Ice Cream
		// Sandwich, while refresh is always added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Both items are in group 1, copy with id 1 and refresh with id 2.
			menu.add(1, 1, 0, "复制")
					.setOnMenuItemClickListener(new CopyMenuListener(this));
		}
		menu.add(1, 2, 0, "刷新").setOnMenuItemClickListener(
				new RefreshMenuListener(this));
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void showImageDialog(String src, String title) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.image, null);
		ImageView imageView = (ImageView) dialogView
				.findViewById(R.id.imageview);
		final TextView titleText = (TextView) dialogView
				.findViewById(R.id.pop_title);
		final Dialog dialog = new Dialog(context, R.style.c_dialog);
		dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog shows before the image loads, and a tap on the image dismisses it.
		dialog.show();
		if (!src.startsWith("http")) {
			// A relative source such as "/img/a.jpg" becomes baseUrl + "/img/a.jpg".
			src = ApiUrls.baseUrl + src;
		}
		// The title shows only when the article_hastitle resource is true.
		if(getResources().getBoolean(R.bool.article_hastitle)){
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
		}
		ShareApplication.imageLoader.displayImage(src, imageView);
	}

	public boolean shouldInterceptUrl(String url) {
		// Returning false lets openUrl load every non-null URL in the WebView.
		return false;
	}

	/**
	 * The object the article page's script reaches as "loadhtml": a tapped picture calls
	 * loadhtml.showImage(src, title), a tapped link loadhtml.openUrl(url). The script calls come on
	 * the WebView's own thread, so each is handed to the main thread.
	 */
	public static class LoadHtml {
		final AraticleFragment fragment;
		/**
		 * Bound to the main looper so the posted work can touch views.
		 */
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		public LoadHtml(AraticleFragment fragment) {
			this.fragment = fragment;
		}

		/** Shows the picture in the fragment's image dialog. */
		@JavascriptInterface
		public void showImage(final String src, final String title) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Skipped for a null source or once release has cleared webView.
					if (src != null && fragment.webView != null)
						fragment.showImageDialog(src, title);
				}
			});
		}

		/** A link the fragment does not take itself opens in the page's WebView. */
		@JavascriptInterface
		public void openUrl(final String url) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (url != null && !fragment.shouldInterceptUrl(url) && fragment.webView != null)
						fragment.webView.loadUrl(url);
				}
			});
		}
	}
}
