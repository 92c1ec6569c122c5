/*
 * Shows a category feed as rows that alternate between a left and a right picture layout.
 * parseJson reads optional "head" items into result.obj and regular rows into result.list.
 * initViews must run first, because it sizes the picture layout params from the stored screen
 * width, and bindItemView applies them to every row. Categories starting with "FAV_TAG" behave
 * differently: they show no new/hot flags or read colouring, show an empty-state image when they
 * have no rows, and get a long-click listener.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.ellavel.exception.ApiException;
import com.ellavel.zgwz.util.ZgwzUtil;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment_trending extends ListFragment_cmn{
	
	/**
	 * This is the empty-state image. onDataLoaded shows or hides it after each load, and it is
	 * only ever visible for favourite categories.
	 */
	ImageView noDataView;
	
	public static BaseFragment newInstance(String category, String channel) {
		ListFragment_trending f = new ListFragment_trending();
		f.initType(category, channel);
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
		// convertView is ignored, so a new row is inflated on every call. Even positions use the
		// left layout and odd positions the right one; for example, rows 0, 2 and 4 put the
		// picture on the left.
		if (position%2 == 0) {
			view = LayoutInflater.from(activity).inflate(R.layout.listitem_trending_l, null);
			ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon);
			ImageView frame = (ImageView) view.findViewById(R.id.listitem_frame);
			// These params are built in initViews, which must run before any row is bound.
			icon.setLayoutParams(leftParams);
			frame.setLayoutParams(leftSmallParams);
		} else {
			view = LayoutInflater.from(activity).inflate(R.layout.listitem_trending_r, null);
			ImageView icon = (ImageView) view.findViewById(R.id.listitem_icon);
			ImageView frame = (ImageView) view.findViewById(R.id.listitem_frame);
			icon.setLayoutParams(rightParams);
			frame.setLayoutParams(rightSmallParams);
		}
		TextView des = (TextView) view.findViewById(R.id.listitem_title);
		ImageView flag = (ImageView) view.findViewById(R.id.listitem_flag);

		long readCount = DatabaseHelper.getInstance().count("readitem", "n_mark="+DatabaseUtils.sqlEscapeString(String.valueOf(listitem.n_mark))+" and read='true'");
		if(readCount>0&&!category.startsWith("FAV_TAG")){
			des.setTextColor(getResources().getColor(R.color.list_read_y));
		}else{
			des.setTextColor(getResources().getColor(R.color.list_read_n));
		}
		
		des.setText(listitem.des);
		
		flag.setVisibility(View.INVISIBLE);
		// The "new" flag, set when u_date is recent, wins over the "hot" flag (other1 equal to
		// "1"). When neither applies, the flag stays invisible.
		if (!category.startsWith("FAV_TAG")) {
			if(ZgwzUtil.isRecent(listitem.u_date)){
				flag.setImageResource(R.drawable.listitem_flag_new);
				flag.setVisibility(View.VISIBLE);
			}else if("1".equals(listitem.other1)){
				flag.setImageResource(R.drawable.listitem_flag_hot);
				flag.setVisibility(View.VISIBLE);
			}
		}
		
		// An icon is loaded only when pic_mode_state is off and the icon path is longer than 10
		// characters; the path is appended to ApiUrls.baseUrl. Otherwise the picture is cleared,
		// so no image from an earlier row stays behind.
		if (!PerfHelper.getBooleanData("pic_mode_state") && listitem.icon != null && listitem.icon.length() > 10) {
			ShareApplication.imageLoader.displayImage(ApiUrls.baseUrl + listitem.icon,
					(ImageView) view.findViewById(R.id.listitem_icon));
		} else {
			((ImageView) view.findViewById(R.id.listitem_icon)).setImageDrawable(null);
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
		return null;
	}
	
	@Override
	public View getListHeadView(Object object, int position) {
		// There is no list head view, so the head items collected by parseJson are not drawn by
		// this method.
		return null;
	}

	@Override
	public Data parseJson(String json) throws JSONException {
		Data result = new Data();
		JSONObject jo = new JSONObject(json);
		if(jo.has("code")&&jo.getInt("code")==0){
			throw new ApiException(jo.getString("msg"));
		}
		if(jo.has("def")){
			result.loadmorestate = jo.getInt("def");
		}
		if(jo.has("head")){
			// Errors in the head array are caught here. They leave result.obj and headtype unset
			// but do not stop the regular rows from being parsed.
			try {
				JSONArray array = jo.getJSONArray("head");
				final int len = array.length();

				List<Listitem> list = new ArrayList<Listitem>();
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					final Listitem item = new Listitem();
					item.sa = category;
					item.nid = obj.getString("id");
					item.title = obj.getString("title");
					item.des = obj.getString("des");
					item.icon = obj.getString("icon");
					if(obj.has("adddate"))
					item.u_date = obj.getString("adddate");
					if(obj.has("new"))
					item.other = obj.getString("new");
					if(obj.has("hot"))
					item.other1 = obj.getString("hot");
					// Head items are marked with ishead "true" and the same list_type "2" as
					// regular rows.
					item.ishead = "true";
					item.list_type = "2";
					item.getMark();
					list.add(item);
				}
				result.obj = list;
				result.headtype = 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// "list" is required: if it is missing, a JSONException propagates out of parseJson.
		JSONArray array = jo.getJSONArray("list");
		final int len = array.length();
		for (int i = 0; i < len; i++) {
			final Listitem item = new Listitem();
			JSONObject obj = array.getJSONObject(i);
			item.sa = category;
			item.nid = obj.getString("id");
	        item.title = obj.getString("title");
			// Only "id" and "title" are required; a missing "icon" stays null.
			try {
				item.icon = obj.optString("icon", null);
				if(obj.has("des"))
				item.des = obj.getString("des");
				if(obj.has("new"))
				item.other = obj.getString("new");
				if(obj.has("hot"))
				item.other1 = obj.getString("hot");
				if(obj.has("adddate"))
				item.u_date = obj.getString("adddate");
				item.list_type = "2";
			} catch (Exception e) {}
			item.getMark();
			result.list.add(item);
		}
		return result;
	}
	
	@Override
	public void onDataLoaded(Data result) {
		super.onDataLoaded(result);
		// The empty-state image is shown only for favourite categories whose list has no rows (the
		// base keeps the adapter null then).
		if (adapter == null && category.startsWith("FAV_TAG")) {
			if (result.list != null && result.list.size() > 0) {
				noDataView.setVisibility(View.GONE);
			} else {
				noDataView.setVisibility(View.VISIBLE);
			}
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onListItemClick(Entity item, int pos) {
		return openArticle((Listitem)item, pos);
	}
	
	/**
	 * Layout params for the picture (icon) and its frame, one set for each side. They are built
	 * once in initViews and shared by every bound row.
	 */
	RelativeLayout.LayoutParams leftParams;
	RelativeLayout.LayoutParams rightParams;
	RelativeLayout.LayoutParams leftSmallParams;
	RelativeLayout.LayoutParams rightSmallParams;
	
	/**
	 * 打开文章内容
	 * @param listitem
	 * @param pos
	 */
	public boolean openArticle(Listitem listitem, int pos) {
		ArrayList<Listitem> items = new ArrayList<Listitem>();
		if (adapter != null && 	adapter.items.size() > 0) {
			// The whole adapter list is passed on, so the article screen can page through
			// neighbouring items.
			items.addAll(adapter.items);
			Intent intent = new Intent(); 
			intent.setAction(activity.getResources().getString(R.string.activity_article));  
			intent.putExtra("item", listitem);
			intent.putExtra("items", items);
			// Header views count toward pos, so they are subtracted. For example, with one header,
			// a tap at pos 3 opens index 2.
			intent.putExtra("position", pos-listView.getHeaderViewsCount());
			startActivity(intent);
		}
		return true;
	}
	
	@Override
	public void initViews() {
		// Set before super.initViews so the base sees the page size.
		pageSize = 10;
		super.initViews();
		listView.setBackgroundResource(R.drawable.layout_bg);
		listView.setDivider(null);
		noDataView = (ImageView) rootView.findViewById(R.id.img_no_data);
		
		int maxw = PerfHelper.getIntData(PerfHelper.P_PHONE_W);
		// Every size below is scaled from a 480-pixel-wide design, using integer division. For a
		// width of 720, the head is 337 high, the icon is 480×300 with a margin of 9, and the
		// frame is 529×318.
		int maxh = maxw*225/480;
		// headLayoutParams and galleryLayoutParams belong to the base class; they are set here to
		// the screen width and the scaled head height.
		headLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxh);
		galleryLayoutParams = new Gallery.LayoutParams(maxw, maxh);
		
		int iconWidth = maxw*320/480;
		int iconHeight = maxw*200/480; 
		int margin = maxw*6/480;
		leftParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftParams.setMargins(margin, 0, 0, 0);
		rightParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.setMargins(0, 0, margin, 0);
		
		int frameWidth = maxw*353/480;
		int frameHeight = maxw*212/480;
		leftSmallParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
		leftSmallParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightSmallParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
		rightSmallParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightSmallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
        if (category.startsWith("FAV_TAG")) {
        	// Only favourite lists react to long clicks; LongClickListener is given this fragment.
        	listView.setOnItemLongClickListener(new LongClickListener(this));
        }
	}
	
}
