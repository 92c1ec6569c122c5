/*
 * Backs the search results list: newInstance fixes the channel to "search", getDataFromNet fetches
 * one page for the keyword, and parseJson turns it into Listitem rows. onLoadFinished and
 * onLoadError report each outcome twice, to the base class's handler and to searchHandler, which
 * sends 0 for results and 1 for an empty result or a JSON error. A click hands only the tapped
 * item to the article screen. Its list_type, set during parsing, picks which article screen opens.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.ellavel.exception.ApiException;
import com.ellavel.net.NetCache;
import com.zgwz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment_search extends ListFragment_cmn {

	/**
	 * SearchHandler is given this fragment and gets plain message codes only, with no data
	 * attached.
	 */
	private Handler searchHandler = new SearchHandler(this);
	
	/**
	 * 参数category：栏目标签名称、channel：栏目名称
	 * @param category
	 * @param channel
	 */
	public static BaseFragment newInstance(String category, String channel) {
		ListFragment_search f = new ListFragment_search();
		// The second parameter is always "search"; the channel argument is not passed on.
		f.initType(category, "search");
		// SearchActivity shows its own no-data view, so the list's stays hidden.
		f.noDataVisibility = View.GONE;
		return f;
	}
	
	@Override
	public View getListItemView(View convertView, final Entity item, int pos) {
		return bindItemView(convertView, (Listitem) item, pos);
	}

	/**
	 * 绑定列表项视图
	 * @param view
	 * @param listitem
	 * @param position
	 */
	public View bindItemView(View view, Listitem listitem, int position) {
		// A recycled convertView is reused as it is; a new row is inflated only when none is
		// given.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_search, null);
		}
		TextView title = (TextView) view.findViewById(R.id.listitem_title);
		TextView des = (TextView) view.findViewById(R.id.listitem_des);
		
		title.setText(listitem.title);
		des.setText(listitem.des);
		// The item is marked read when a readitem row has its n_mark and read='true'. The mark is
		// escaped with sqlEscapeString before it goes into the WHERE clause.
		long readCount = DatabaseHelper.getInstance().count("readitem", "n_mark="+DatabaseUtils.sqlEscapeString(String.valueOf(listitem.n_mark))+" and read='true'");
		if(readCount>0&&!category.startsWith("FAV_TAG")){
			title.setTextColor(getResources().getColor(R.color.list_read_y));
		}else{
			title.setTextColor(getResources().getColor(R.color.list_read_n));
		}
		return view;
	}

	@Override
	public View createHeadView(Entity item) {
		return createListItem((Listitem) item);
	}

	/**
	 * 创建列表项
	 * @param listitem
	 */
	public View createListItem(Listitem listitem) {
		// No head view is built, so createHeadView also returns null for every item.
		return null;
	}

	@Override
	public Data parseJson(String json) throws JSONException {
		Data result = new Data();
		JSONObject jo = new JSONObject(json);
		// A "code" of 0 is an error reply; its "msg" becomes the ApiException text, and no rows
		// are parsed.
		if(jo.has("code")&&jo.getInt("code")==0){
			throw new ApiException(jo.getString("msg"));
		}
		if(jo.has("def")){
			// loadmorestate keeps its default unless "def" is present. onLoadFinished treats 0 as
			// the last page.
			result.loadmorestate = jo.getInt("def");
		}
		JSONArray array = jo.getJSONArray("list");
		final int len = array.length();
		for (int i = 0; i < len; i++) {
			Listitem item = new Listitem();
			JSONObject obj = array.getJSONObject(i);
			item.nid = obj.getString("id");
			item.title = obj.getString("title");
			// A missing field stays null and the others are still filled; a missing or
			// non-numeric type gives list_type "".
			try {
				item.des = obj.optString("des", null);
				item.u_date = obj.optString("adddate", null);
				item.icon = obj.optString("icon", null);
				if(obj.has("iconx"))
				item.other2 = obj.getString("iconx");
				// The server type maps to list_type as type minus one. For example, type 2 gives
				// "1", which makes openArticle use the activity_article_bw action.
				switch(obj.optInt("type")){
					case 1:{
						item.list_type = "0";
						break;
					}
					case 2:{
						item.list_type = "1";
						break;
					}
					case 3:{
						item.list_type = "2";
						break;
					}
					case 4:{
						item.list_type = "3";
						break;
					}
					
					default:{
						item.list_type = "";
						break;
					}
					
				}
			} catch (Exception e) {}
			// getMark is called after every field is filled, so the mark it produces matches the
			// read-state lookups in bindItemView.
			item.getMark();
			result.list.add(item);
		}
		return result;
	}

	@Override
	public Data loadCachedData(String sa, int pageIndex, int pageSize, String rmd) {
		// Search results are never cached, so every page comes from the network.
		return null;
	}

	@Override
	public Data getDataFromNet(String sa, String keyword, int pageIndex, int pageSize, boolean refresh, String rmd) throws JSONException {
		// The keyword is URL-encoded and appended to the search_url resource. It is also passed
		// separately to NetCache with the paging values.
		Data result = parseJson(NetCache.getJson(getResources().getString(R.string.search_url) + Uri.encode(keyword), keyword, pageIndex, pageSize, rmd, refresh));
		// An empty page comes back as null, so onLoadFinished takes its no-data branch.
		return result == null || result.list == null || result.list.size() <= 0 ? null : result;
	}

	@Override
	public void onLoadFinished(Data result, boolean isLoadingMore) {
		if (result == null || result.list == null || result.list.size() <= 0) {
			searchHandler.sendEmptyMessage(1);
			handler.sendEmptyMessage(1002);
		} else {
			if (isLoadingMore) {
				// 上拉刷新++++++++++++++++++++++++++++++++++++++
				searchHandler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1011);
			} else {
				// 正常刷新+++++++++++++++++++++++++++++++++++++++
				searchHandler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1001);
			}
			if (result.loadmorestate == 0) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	public void onLoadError(Exception e) {
		e.printStackTrace();
		Message m = new Message();
		if (e instanceof JSONException) {
			m.what = 1007;
			// JSON parser errors about a wrong type or cut-off input are shown with the localized
			// data_type_error text; any other JSON message is shown as it is.
			if(e.getMessage()!=null&&(e.getMessage().indexOf("cannot be converted") != -1||e.getMessage().indexOf("End of input") != -1)){
				m.obj = activity.getResources().getString(R.string.data_type_error);
			}else{
				m.obj = e.getMessage();
			}
			handler.sendMessage(m);
			searchHandler.sendEmptyMessage(1);
		} else {
			// Errors that are not JSON errors send 1004 with no text (the base shows its network
			// error text) and never signal searchHandler.
			m.what = 1004;
			handler.sendMessage(m);
		}
	}
	
	@Override
	public boolean onListItemClick(Entity item, int pos) {
		return openArticle((Listitem)item, pos);
	}

	/**
	 * 打开文章内容
	 * @param listitem
	 * @param pos 不影响
	 */
	public boolean openArticle(Listitem listitem, int pos) {
		ArrayList<Listitem> items = new ArrayList<Listitem>();
		boolean ok = false;
		// Nothing opens while the adapter has no rows; the method returns false in that case.
		if (adapter != null && 	adapter.items.size() > 0) {
			items.add(listitem);
			Intent intent = new Intent(); 
			if("1".equals(listitem.list_type)){ 
				intent.setAction(getString(R.string.activity_article_bw));   
			}else{ 
				intent.setAction(activity.getResources().getString(R.string.activity_article));
			} 
			intent.putExtra("item", listitem);
			intent.putExtra("items", items);
			// The list holds only the clicked item, so the position is always 0 whatever pos is.
			intent.putExtra("position", 0);
			startActivity(intent);
			ok = true;
		}
		return ok;
	}

	@Override
	public void resetList() {
		// An empty category skips the whole reset, including the base class's resetList.
		if (category.length() != 0) {
			if (adapter != null) {
				if (adapter.items != null) {
					adapter.items.clear();
					adapter.notifyDataSetChanged();
				}
				// The adapter is emptied and dropped, so the next load builds a new one.
				adapter = null;
			}
			loadingView.setVisibility(View.VISIBLE);
			super.resetList();
		}
	}
	
	@Override
	public void initViews() {
		loading = false;
		super.initViews();
		// Hidden after super.initViews, so the search page starts without a spinner until
		// resetList shows it.
		loadingView.setVisibility(View.GONE);
	}
	
}
