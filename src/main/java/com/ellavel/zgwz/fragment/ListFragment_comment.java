/*
 * Loads and shows the comments for one id through api_v2.php, with the action name appended to the
 * URL and paging sent as an offset and a count. Each response is parsed into Items rows, passed to
 * totalListener and then handled by the base list. Failures go to the handler as message 1007 when
 * they are JSONExceptions, which includes the "no comments" reply, and as 1004 otherwise.
 * initListeners replaces the handler with a CommentHandler and removes item and header click
 * handling.
 */
package com.ellavel.zgwz.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellavel.basefragment.LoadMoreListFragment;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.HttpRequester;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Items;
import com.ellavel.exception.ApiException;
import com.ellavel.zgwz.utils.DisplayUtil;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment_comment extends LoadMoreListFragment {

	/**
	 * onDataLoaded calls this listener without a null check, so it must be set before any data
	 * arrives.
	 */
	public ReflashTotalListener totalListener;
	TextView noDataText;
	
	public static ListFragment_comment newInstance(String articleId, String action) {
		ListFragment_comment f = new ListFragment_comment();
		f.initType(articleId, action);
		return f;
	}

	@Override
	public View getListItemView(View convertView, Entity entity, int position) {
		return bindCommentView(convertView, (Items) entity, position);
	}

	public View bindCommentView(View convertView, Items items, int position) {
		CommentViewHolder commentViewHolder;
		// The holder comes from convertView's tag. When convertView is null or carries no holder,
		// a new listitem_comment row is inflated and its three text views are looked up.
		if (convertView != null) {
			commentViewHolder = (CommentViewHolder) convertView.getTag();
		} else {
			commentViewHolder = null;
		}
		if (commentViewHolder==null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_comment, null);
			commentViewHolder = new CommentViewHolder();
			commentViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.listitem_title);
			commentViewHolder.dateView = (TextView) convertView
					.findViewById(R.id.listitem_date);
			commentViewHolder.desView = (TextView) convertView
					.findViewById(R.id.listitem_des);
		}
		commentViewHolder.titleView.setText(items.title);
		commentViewHolder.dateView.setText(items.u_date);
		commentViewHolder.desView.setText(items.des);
		return convertView;
	}
	
	@Override
	public Data parseJson(String json) {
		try {
			Data result = new Data();
			JSONObject jb = new JSONObject(json);
			if (jb.has("code") && jb.getInt("code") == 0) {
				String msg = jb.getString("msg");
				// The "no comments" message is raised as a JSONException so onLoadError sends 1007
				// instead of the generic 1004.
				if (msg.contains("无评论数据返回")) {
					throw new JSONException(msg);
				} else {
					throw new ApiException(msg);
				}
			}
			JSONArray ja = jb.getJSONArray("list");
			result.headtype = -1;
			// count is read as a string and is required; if it is missing, JSONException is
			// thrown.
			result.count = jb.getString("count");
			List<Items> commentList = new ArrayList<Items>();
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject commentJson = ja.getJSONObject(i);
				Items items = new Items();
				// uid, name, adddate and content are all required. A missing one fails the whole
				// page with a JSONException, which becomes 1007 when it reaches onLoadError.
				items.nid = commentJson.getString("uid");
				items.title = commentJson.getString("name");
				items.u_date = commentJson.getString("adddate");
				items.des = commentJson.getString("content");
				commentList.add(items);
			}
			result.list = commentList;
			return result;
		} catch (Throwable t) {
			// Any Throwable, checked or not, is rethrown unchanged through rethrow, so
			// ApiException and JSONException keep their types.
			throw rethrow(t);
		}
	}

	@Override
	public Data getDataFromNet(String url, String cid, int page, int limit,
			boolean isNet, String action) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("id", cid));
		// offset is page times limit, so page 2 with limit 20 sends offset 40.
		param.add(new BasicNameValuePair("offset", page * limit + ""));
		param.add(new BasicNameValuePair("count", limit + ""));
		return parseJson(HttpRequester.request(ApiUrls.baseUrl + "/api_v2.php?action=" + action,
				param));
	}

	@Override
	public void onDataLoaded(Data data) {
		// The listener sees the data first, and the base class handles it afterwards.
		totalListener.setData(data);
		super.onDataLoaded(data);
	}
	
	@Override
	public void onLoadError(Exception e) {
		e.printStackTrace();
		Message msg = new Message();
		if(e instanceof JSONException){
			msg.what = 1007;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}else{
			msg.what = 1004;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onLoadStart() {
		// The no-comments text is hidden at the start of every load.
		noDataText.setVisibility(View.GONE);
		super.onLoadStart();
	}

	@Override
	public void initViews() {
		// loading and pageSize are set before super.initViews() runs.
		loading = false;
		pageSize = 20;
		super.initViews();
		
		// 12 dp of horizontal padding, converted to pixels for this screen.
		int padding = DisplayUtil.dipToPx(12.0f, context);
		listView.setPadding(padding, 0, padding, 0);
		
		noDataText = (TextView) rootView.findViewById(R.id.text_no_data);
		// The mtpl channel gets a media-comment message, and every other channel gets the prompt
		// to write a comment.
		if ("mtpl".equals(channel))
			noDataText.setText("暂无媒体评论！");
		else
			noDataText.setText("还没有评论，快去写评论吧！");
		listView.setDivider(getResources().getDrawable(
				R.drawable.listitem_comment_divider));
	}
	
	@Override
	public void initListeners() {
		super.initListeners(); 
		// These steps run after super.initListeners(), so any item and header click handlers set
		// there are cleared and the handler is replaced.
		listView.setOnItemClickListener(null);
		headerView.setOnClickListener(null);
		handler = new CommentHandler(this);
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the original throwable is thrown as-is without a
		// throws clause. The RuntimeException return type only lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}
	
}
