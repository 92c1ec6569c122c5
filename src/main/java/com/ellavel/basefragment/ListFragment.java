/*
 * Base of the paged list screens. The view is built once in onCreateView and reused. reload,
 * resetList and the footer's loadNextPage start a LoadDataTask. That task calls loadCachedData,
 * getDataFromNet and parseJson off the main thread, and onLoadStart, onDataLoaded, onLoadFinished
 * and onLoadError on it. The last two post status codes to handler, whose handleMessage sets the
 * footer and no-data views. page, loading, loadFinished and task hold the paging state that
 * LoadDataTask reads and writes, while subclasses supply row views and may add a header, click
 * handling or another layout.
 */
package com.ellavel.basefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.ellavel.exception.ApiException;
import com.ellavel.net.NetCache;
import com.zgwz.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of one category's rows, page by page: a header (built from a page's head data), the rows
 * through the adapter, a footer (loadingView: loading, an error to tap for a retry, or more pages
 * to tap for) and the no-data views of list_base. Pages load through LoadDataTask. Load results
 * reach handler as messages: 1001 first page shown, 1011 next page shown, 1002 no more pages,
 * 1004 an error and 1007 a JSON error, with the text in obj. A handler that replaces it can pass
 * the codes it does not treat to handleMessage.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class ListFragment extends BaseFragment implements Handler.Callback {
	/** Categories starting with this are favourites: pages of listitemfa, by the show_type after it. */
	static final String FAV_TAG = "FAV_TAG";

	/** The list's category: what the server's cate, the cache keys and the rows' sa are. */
	public String category = "";
	/** The second name of the list, passed on as the page request's extra. */
	public String channel;
	// Any layout used here must hold a ListView with the id listview; text_no_data is optional.
	public int layoutId = R.layout.list_base;
	public View rootView;
	public ListView listView;
	/** Holds the header of the first page (getListHeadView). */
	public LinearLayout headerView;
	/** The footer: loadingProgress and loadingText. */
	public LinearLayout loadingView;
	public TextView loadingText;
	public ProgressBar loadingProgress;
	public FrameLayout.LayoutParams headLayoutParams;
	/** The text of text_no_data, if set, and the visibility it gets when a list has no rows. */
	public int noDataTextId;
	public int noDataVisibility = View.VISIBLE;
	/** Null while the list shows no rows. */
	public ItemAdapter adapter;
	// Bound to the main looper with this fragment as callback, so messages sent from the load's
	// threads reach handleMessage on the main thread.
	public Handler handler = new Handler(Looper.getMainLooper(), this);
	public int pageSize = 10;
	/** The page the next load fetches: 0 until a page with rows has been shown. */
	public int page;
	/** autoLoad: the first page loads when the view is made; loading: a load is running. */
	public boolean autoLoad = true, loading;
	/** loadFinished: no more pages follow; loadMoreEnabled: the footer offers the next page. */
	public boolean loadFinished, loadMoreEnabled = true;
	/** The latest load; the results of an older one are dropped. */
	LoadDataTask task;

	public void initType(String category, String channel) {
		this.category = category;
		this.channel = channel;
	}

	/**
	 * The view is made once and kept: later calls only move it to the new parent (and load the
	 * first page again if none was shown).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view may still hang on its old parent. It is detached so the new container can
		// take it.
		if (rootView != null) {
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(layoutId, container, false);
			listView = (ListView) rootView.findViewById(R.id.listview);
			headerView = new LinearLayout(activity);
			headerView.setOrientation(LinearLayout.VERTICAL);
			loadingView = new LinearLayout(activity);
			loadingView.setGravity(Gravity.CENTER);
			// 10 dp in pixels, e.g. 20 at density 2.0.
			int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
			loadingView.setPadding(padding, padding, padding, padding);
			loadingProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
			loadingView.addView(loadingProgress);
			loadingText = new TextView(activity);
			loadingText.setText(R.string.loading);
			loadingText.setTextColor(activity.getResources().getColor(R.color.list_read_n));
			loadingText.setPadding(padding, 0, 0, 0);
			loadingView.addView(loadingText);
			initViews();
			initListeners();
		}
		// The first page loads only when no rows are shown, no load is pending and a category is
		// set. For example, coming back to a fragment whose rows are kept loads nothing.
		if (autoLoad && adapter == null && task == null && category != null
				&& category.length() > 0) {
			reload();
		}
		return rootView;
	}

	/** Puts the header and the footer around the list. */
	public void initViews() {
		// Not selectable, so the list does not report taps on the header as item clicks.
		listView.addHeaderView(headerView, null, false);
		// The footer sits in a wrapper, so that hiding loadingView leaves no empty row.
		LinearLayout footer = new LinearLayout(activity);
		footer.addView(loadingView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footer, null, false);
		listView.setAdapter(adapter);
		TextView noDataText = (TextView) rootView.findViewById(R.id.text_no_data);
		if (noDataText != null && noDataTextId != 0) {
			noDataText.setText(noDataTextId);
		}
	}

	/** Row taps go to onListItemClick; a tap on the footer retries or loads the next page. */
	public void initListeners() {
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// Taps are looked up through the parent, whose positions count the header. The header
			// and footer give no Entity, so taps on them are ignored here.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof Entity) {
				onListItemClick((Entity) item, position);
			}
		});
		// A tap on the footer goes to loadNextPage whether it shows loading, an error to retry or
		// the more text, and loadNextPage ignores it while a load runs.
		loadingView.setOnClickListener(v -> loadNextPage());
	}

	/** The view of one row. */
	public abstract View getListItemView(View convertView, Entity entity, int position);

	/** The view of one head item; none by default. */
	public View createHeadView(Entity entity) {
		return null;
	}

	/** The header of a first page from its head data (Data.obj): the first head item's view. */
	public View getListHeadView(Object head, int headtype) {
		// Only the first head item gets a view; a subclass that wants the others can override
		// this.
		if (head instanceof List && !((List) head).isEmpty()
				&& ((List) head).get(0) instanceof Entity) {
			return createHeadView((Entity) ((List) head).get(0));
		}
		return null;
	}

	/**
	 * The page as saved in listinfo under tag + page; empty when none is (favourites never are).
	 * Runs off the main thread.
	 */
	public Data loadCachedData(String url, int page, int pageSize, String tag)
			throws JSONException {
		// Favourite tags skip the cache and give an empty Data, so LoadDataTask goes straight to
		// getDataFromNet.
		String json = tag.startsWith(FAV_TAG) ? null : NetCache.get(tag, page);
		return json == null ? new Data() : parseJson(json);
	}

	/**
	 * The page from the server at url (refresh: not from the cache), saved to listinfo when it has
	 * rows (a refresh first drops the tag's saved pages); for favourites, their page. Runs off the
	 * main thread. (In a Fragment the simple name InstantiationException is Fragment's own.)
	 */
	public Data getDataFromNet(String url, String tag, int page, int pageSize,
			boolean refresh, String extra) throws IllegalAccessException,
			java.lang.InstantiationException, ParseException, JSONException {
		if (tag.startsWith(FAV_TAG)) {
			// The part after FAV_TAG, e.g. the show_type 2 in FAV_TAG2, selects the favourite
			// pages.
			return NetCache.getFavoriteData(tag.substring(FAV_TAG.length()), page, pageSize);
		}
		String json = NetCache.getJson(url, tag, page, pageSize, extra, refresh);
		if (json == null) {
			// A null answer becomes an unchecked error, which onLoadError reports with the network
			// error text.
			throw new UncheckedIOException(new IOException("No answer for " + tag + page));
		}
		Data data = parseJson(json);
		// Empty pages are never saved, so a later empty answer keeps the cached page. The refresh
		// delete also waits until rows have arrived, so old pages stay when the server sends none.
		if (data.list != null && data.list.size() > 0) {
			if (refresh) {
				DatabaseHelper.getInstance().delete("listinfo", "listtype=?",
						new String[] { tag });
			}
			// Keyed by tag and page joined, e.g. news0, with the tag as listtype so that a refresh
			// can drop all of the tag's pages.
			DatabaseHelper.getInstance().saveListInfo(tag + page, json, tag);
		}
		return data;
	}

	/**
	 * The server's list page: "def" (more pages follow), the "list" rows and the "head" rows
	 * (Data.obj, headtype 2). A "code" of 0 is an error with its "msg".
	 */
	public Data parseJson(String json) throws JSONException {
		Data data = new Data();
		JSONObject jo = new JSONObject(json);
		// A code of 0 rejects the whole page with the server's msg. A page with no code, or any
		// other code, is read as data.
		if (jo.has("code") && jo.getInt("code") == 0) {
			throw new ApiException(jo.getString("msg"));
		}
		if (jo.has("def")) {
			data.loadmorestate = jo.getInt("def");
		}
		if (jo.has("head")) {
			JSONArray array = jo.getJSONArray("head");
			List head = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				Listitem item = parseItem(array.getJSONObject(i));
				item.ishead = "true";
				head.add(item);
			}
			data.obj = head;
			data.headtype = 2;
		}
		// list is required: a page without it throws JSONException, which shows as the data-type
		// error.
		JSONArray array = jo.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			data.list.add(parseItem(array.getJSONObject(i)));
		}
		return data;
	}

	/** A row: id and title required; new and hot go to other and other1. */
	Listitem parseItem(JSONObject obj) throws JSONException {
		Listitem item = new Listitem();
		item.sa = category;
		item.nid = obj.getString("id");
		item.title = obj.getString("title");
		// optString with a null default leaves absent fields null rather than empty.
		item.icon = obj.optString("icon", null);
		item.des = obj.optString("des", null);
		item.author = obj.optString("author", null);
		item.u_date = obj.optString("adddate", null);
		item.other = obj.optString("new", null);
		item.other1 = obj.optString("hot", null);
		item.list_type = "0";
		item.getMark();
		return item;
	}

	/** A row was tapped (position counts the header); returns whether it was handled. */
	public boolean onListItemClick(Entity entity, int position) {
		return false;
	}

	/** A load starts: the footer shows loading, the no-data text hides. */
	public void onLoadStart() {
		loadingView.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setText(R.string.loading);
		View noDataText = rootView.findViewById(R.id.text_no_data);
		if (noDataText != null) {
			noDataText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a loaded page: a first page (page 0) replaces the header and the rows (adapter stays
	 * null when it has none), a later one adds its rows.
	 */
	public void onDataLoaded(Data data) {
		// page is still 0 for a first page here, since LoadDataTask advances it only after this
		// call. The cached first page and the server's both arrive with page 0, so the second
		// replaces the first.
		if (page == 0) {
			headerView.removeAllViews();
			// An empty head list counts as no head, so getListHeadView is not asked for one.
			boolean noHead = data.obj instanceof Collection && ((Collection) data.obj).isEmpty();
			View head = data.headtype > 0 && !noHead ? getListHeadView(data.obj, data.headtype)
					: null;
			if (head != null) {
				// A head view kept by a subclass may still sit in an earlier header. It is
				// detached first, since a view can have only one parent.
				if (head.getParent() != null) {
					((ViewGroup) head.getParent()).removeView(head);
				}
				headerView.addView(head, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// The rows are copied into a new list, so later pages appended to the adapter never
			// change data.list.
			adapter = data.list.isEmpty() ? null : new ItemAdapter(new ArrayList(data.list));
			listView.setAdapter(adapter);
		} else if (adapter != null) {
			adapter.items.addAll(data.list);
			updateList();
		}
	}

	/** Shows the adapter's rows after they changed. */
	public void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** A load ended with this page (null or empty: no rows): reports it to handler. */
	public void onLoadFinished(Data result, boolean isLoadingMore) {
		// No rows means no more pages: 1002 hides the footer and, when no adapter is set, shows
		// the no-data text.
		if (result == null || result.list == null || result.list.size() <= 0) {
			handler.sendEmptyMessage(1002);
		} else {
			handler.sendEmptyMessage(isLoadingMore ? 1011 : 1001);
			// A page with rows whose def is 0 sends both codes, e.g. 1001 then 1002, so the footer
			// is first set and then hidden.
			if (result.loadmorestate == 0) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	/**
	 * A load failed: 1007 for a JSON error, else 1004 with the server's message (ApiException) or
	 * the network error text.
	 */
	public void onLoadError(Exception e) {
		e.printStackTrace();
		Message m = handler.obtainMessage();
		// JSON errors get a fixed text. An ApiException keeps the server's msg, so a code 0 answer
		// shows its msg in the footer.
		if (e instanceof JSONException) {
			m.what = 1007;
			m.obj = context.getString(R.string.data_type_error);
		} else {
			m.what = 1004;
			m.obj = e instanceof ApiException && e.getMessage() != null ? e.getMessage()
					: context.getString(R.string.network_error);
		}
		handler.sendMessage(m);
	}

	/** The footer and no-data views for the load messages. */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
		case 1011:
			// LoadDataTask sets loadFinished before onLoadFinished sends these codes. After a last
			// page the footer therefore hides instead of offering more.
			if (loadMoreEnabled && !loadFinished) {
				loadingProgress.setVisibility(View.GONE);
				loadingText.setText("点击加载更多");
			} else {
				loadingView.setVisibility(View.GONE);
			}
			return true;
		case 1002:
			loadingView.setVisibility(View.GONE);
			View noDataText = rootView.findViewById(R.id.text_no_data);
			// The no-data text shows only when no rows are shown at all; an empty later page just
			// ends the list.
			if (adapter == null && noDataText != null) {
				noDataText.setVisibility(noDataVisibility);
			}
			return true;
		case 1004:
		case 1007:
			loadingView.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			// A message without obj falls back to the text for its code.
			loadingText.setText(msg.obj != null ? msg.obj.toString()
					: context.getString(msg.what == 1007 ? R.string.data_type_error
							: R.string.network_error));
			return true;
		}
		// Codes not handled here are left to a handler that replaces or wraps this callback.
		return false;
	}

	/**
	 * Loads the first page again (the cached one first, then the server's); asked before the view
	 * exists, it runs when the view is made.
	 */
	public void reload() {
		// Without a view there are no footer views for onLoadStart to set, so autoLoad makes
		// onCreateView start the load instead.
		if (rootView == null) {
			autoLoad = true;
			return;
		}
		page = 0;
		loadFinished = false;
		// The new task becomes fragment.task at once, so any load still running has its results
		// dropped. With page 0 it shows the cached page, then refreshes from the server.
		new LoadDataTask(this).execute();
	}

	/** Empties the list, then loads its first page. */
	public void resetList() {
		adapter = null;
		listView.setAdapter(null);
		headerView.removeAllViews();
		reload();
	}

	/** The footer's action: the first page again while none was shown, else the next page. */
	public void loadNextPage() {
		// The footer starts one load at a time. reload does not check loading; it supersedes the
		// old task instead.
		if (loading) {
			return;
		}
		// page 0 means no rows were ever shown, e.g. after a failed first load, so the tap retries
		// from the start.
		if (page == 0) {
			reload();
		} else if (loadMoreEnabled && !loadFinished) {
			new LoadDataTask(this).execute();
		}
	}

	/** The rows shown, each through getListItemView. */
	public class ItemAdapter extends BaseAdapter {
		/**
		 * Shared with onDataLoaded, which appends later pages to it directly.
		 */
		public List items;

		public ItemAdapter(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getListItemView(convertView, (Entity) items.get(position), position);
		}
	}
}
