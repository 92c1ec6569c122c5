/*
 * Builds one channel's news list, with a swipeable headline gallery above the rows. parseJson
 * turns the server reply into a Data object: headlines go into obj with headtype 2, and rows go
 * into list. bindListItemView fills each row. getListHeadView builds the gallery and one dot per
 * headline, and selectHeaderItem keeps the gallery, title and dots in step. initViews must run
 * before any binding, because it sets the layout params every row and the header use. Favorites
 * categories, whose name starts with "FAV_TAG", never grey out read rows or show flags, get a
 * long-click listener and may show the no-data placeholder.
 */
package com.ellavel.zgwz.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.BaseFragment;
import com.ellavel.exception.ApiException;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.ellavel.zgwz.util.ZgwzUtil;
import com.ellavel.zgwz.view.HomeGallery;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment_gossip extends ListFragment_cmn {

	LinearLayout dotContainer;// 用来存放小圆点
	/**
	 * Kept across header rebuilds, so getListHeadView reselects it. It must stay below
	 * headItems.size() for selectHeaderItem.
	 */
	int selectedIndex = 0;// 当前选中的头条新闻项
	/**
	 * The head data getListHeadView receives; it holds at least one item there, because its size
	 * sets the dot array and dotViews[0] is accessed.
	 */
	ArrayList headItems = null;
	/**
	 * Built once in initViews from the screen width and shared by every row's icon; it is null
	 * until initViews runs.
	 */
	RelativeLayout.LayoutParams iconLayoutParams = null;
	View headerView;
	HomeGallery gallery;
	TextView headTitleView;
	HeadGalleryAdapter galleryAdapter;
	ImageView[] dotViews;
	ImageView noDataView;// 该频道无数据时的占位图空间

	public static BaseFragment newInstance(String category, String channel) {
		ListFragment_gossip fragment = new ListFragment_gossip();
		fragment.initType(category, channel);
		return fragment;
	}

	@Override
	public View getListItemView(View convertView, Entity entity, int position) {
		return bindListItemView(convertView, (Listitem) entity, position);
	}

	/** 绑定项数据 **/
	public View bindListItemView(View view, Listitem data, int position) {
		ItemViewHolder vh = null;
		if (view != null) {
			vh = (ItemViewHolder) view.getTag();
		}
		// A fresh row is inflated only when convertView is null or carries no ItemViewHolder tag.
		// Otherwise its cached child views are reused.
		if (vh == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.listitem_gossip, null);
			vh = new ItemViewHolder();
			vh.title = (TextView) view.findViewById(R.id.listitem_title);
			vh.des = (TextView) view.findViewById(R.id.listitem_des);
			vh.flag = (ImageView) view.findViewById(R.id.listitem_flag);
			vh.icon = (ImageView) view.findViewById(R.id.listitem_icon);
			view.setTag(vh);
		}

		// 设置标题颜色
		long count = DatabaseHelper.getInstance().count(
				"readitem",
				"n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(data.n_mark))
						+ " and read='true'");
		// 若是收藏标签，则不置灰
		if (count > 0 && !category.startsWith("FAV_TAG"))
			vh.title.setTextColor(getResources().getColor(R.color.list_read_y));
		else
			vh.title.setTextColor(getResources().getColor(R.color.list_read_n));

		// 设置新闻标题、描述及新闻图标
		vh.title.setText(data.title);
		vh.des.setText(data.des);

		// 收藏列表不显示新闻标记。栏目下显示新闻标记（NEW、热门）
		vh.flag.setVisibility(View.INVISIBLE);

		// NEW is checked before hot, so a recent item that is also hot shows only NEW. An item
		// that is neither keeps the INVISIBLE flag set above, as do all favorites rows.
		if (!category.startsWith("FAV_TAG")) {
			// 新闻标记:NEW、热门。只限于非收藏标签。
			if (ZgwzUtil.isRecent(data.u_date)) {
				vh.flag.setImageResource(R.drawable.listitem_flag_new);
				vh.flag.setVisibility(View.VISIBLE);
			}
			// 否则若为热门，则显示热门。
			else if ("1".equals(data.other1)) {
				vh.flag.setImageResource(R.drawable.listitem_flag_hot);
				vh.flag.setVisibility(View.VISIBLE);
			}
		}

		vh.icon.setLayoutParams(iconLayoutParams);
		// The icon shows only when the picture-mode setting is false and the icon path is longer
		// than 10 characters. A null or short path hides it with GONE, so the title and
		// description take the space.
		if (!PerfHelper.getBooleanData("pic_mode_state")
				&& data.icon != null && data.icon.length() > 10) {
			vh.icon.setVisibility(View.VISIBLE);
			ShareApplication.imageLoader.displayImage(ApiUrls.picUrl
					+ data.icon, vh.icon);
		} else {
			vh.icon.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public View createHeadView(Entity entity) {
		return bindHeaderView((Listitem) entity);
	}

	public View bindHeaderView(Listitem data) {
		// This view is shared with getListHeadView, so whichever method runs first decides
		// which layout is kept.
		if (headerView == null) {
			headerView = LayoutInflater.from(context).inflate(
					R.layout.listhead_item, null);
		}
		TextView title = (TextView) headerView.findViewById(R.id.head_title);
		ImageView icon = (ImageView) headerView.findViewById(R.id.head_icon);
		icon.setLayoutParams(headLayoutParams);
		if (!PerfHelper.getBooleanData("pic_mode_state")) {
			ShareApplication.imageLoader.displayImage(ApiUrls.picUrl
					+ data.icon, icon);
		}
		title.setText(data.title);
		return headerView;
	}

	/** 头条视图的绑定 **/
	@Override
	public View getListHeadView(Object headdata, int headertype) {
		// The header view is inflated only on the first call. Each call then rebuilds the adapter
		// and the dot views from the new head data.
		headItems = (ArrayList) headdata;
		if (headerView == null) {
			headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.listhead, null);
		}
		gallery = (HomeGallery) headerView.findViewById(R.id.gallery);
		headTitleView = (TextView) headerView.findViewById(R.id.head_title);
		dotContainer = (LinearLayout) headerView.findViewById(R.id.yuandian);
		gallery.setLayoutParams(headLayoutParams);
		galleryAdapter = new HeadGalleryAdapter(this, headItems);
		gallery.setAdapter(galleryAdapter);
		dotViews = new ImageView[headItems.size()];
		dotContainer.removeAllViews();

		for (int i = 0; i < headItems.size(); i++) {
			dotViews[i] = new ImageView(context);
			dotViews[i].setPadding(7, 0, 7, 0);
			dotViews[i].setImageResource(R.drawable.load_n);
			dotContainer.addView(dotViews[i]);
		}

		// Needs at least one headline. With exactly one, its lone dot is hidden; with three, all
		// three dots stay visible.
		if (headItems.size() == 1) {// 如果只有一个头条新闻，则不显示小圆点部分
			dotViews[0].setVisibility(View.GONE);
		}
		gallery.setOnItemClickListener(new HeadItemClickListener(this));
		gallery.setOnItemSelectedListener(new HeadItemSelectedListener(this));
		// Restores the previous selection after a rebuild, which also sets the title text and the
		// highlighted dot.
		selectHeaderItem(selectedIndex);
		return headerView;
	}

	/**
	 * 解析新闻数据
	 */
	@Override
	public Data parseJson(String json) throws JSONException {
		Data data = new Data();
		JSONObject jsonobj = new JSONObject(json);
		// A reply whose "code" is 0 is an API error, and its "msg" becomes the ApiException
		// message.
		if (jsonobj.has("code") && jsonobj.getInt("code") == 0) {
			throw new ApiException(jsonobj.getString("msg"));
		}
		if (jsonobj.has("def")) {
			data.loadmorestate = jsonobj.getInt("def");
		}

		if (jsonobj.has("head")) {
			// Any failure here is caught, so the head is dropped but the list is still parsed.
			// Because data.obj is assigned only after the loop, one head item without "icon"
			// discards every headline, since getString throws.
			try {
				JSONArray headArray = jsonobj.getJSONArray("head");
				int hsize = headArray.length();
				List headList = new ArrayList<Object>();
				for (int i = 0; i < hsize; i++) {
					JSONObject obj = headArray.getJSONObject(i);
					Listitem item = new Listitem();
					item.sa = category;
					item.nid = obj.getString("id");
					item.title = obj.getString("title");
					item.icon = obj.getString("icon");
					if (obj.has("des"))
						item.des = obj.getString("des");
					if (obj.has("adddate"))
						item.u_date = obj.getString("adddate");
					if (obj.has("new"))
						item.other = obj.getString("new");
					// 热门标记
					if (obj.has("hot"))
						item.other1 = obj.getString("hot");
					item.ishead = "true";
					item.list_type = "3";
					item.getMark();
					headList.add(item);
				}
				data.obj = headList;
				data.headtype = 2;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Unlike "head", a missing "list" throws. Each item requires "id" and "title". A missing
		// "icon" stays null.
		JSONArray listjsonarray = jsonobj.getJSONArray("list");
		int size = listjsonarray.length();
		for (int i = 0; i < size; i++) {
			Listitem item = new Listitem();
			JSONObject obj = listjsonarray.getJSONObject(i);
			item.sa = category;
			item.nid = obj.getString("id");
			item.title = obj.getString("title");
			// A failure in these optional fields is swallowed. The item is still added, keeping
			// whatever fields were set before the throw.
			try {
				item.icon = obj.optString("icon", null);
				if (obj.has("des"))
					item.des = obj.getString("des");
				// new标记
				if (obj.has("new"))
					item.other = obj.getString("new");
				// 热门标记
				if (obj.has("hot"))
					item.other1 = obj.getString("hot");
				if (obj.has("adddate"))
					item.u_date = obj.getString("adddate");
				item.list_type = "3";
			} catch (Exception e) {
			}
			item.getMark();
			data.list.add(item);
		}
		return data;
	}

	/** 头条切换时用到 **/
	public void selectHeaderItem(int index) {
		// Resets every dot to load_n and then highlights only the one at index. The adapter is
		// notified so the gallery redraws its selection.
		selectedIndex = index;
		gallery.setSelection(index);
		Listitem item = (Listitem) headItems.get(index);
		headTitleView.setText(item.title);
		for (int i = 0; i < headItems.size(); i++) {
			dotViews[i].setImageResource(R.drawable.load_n);
			if (i == index) {
				dotViews[i].setImageResource(R.drawable.load_h);
			}
		}
		galleryAdapter.notifyDataSetChanged();
	}

	/** 列表数据加载后更新无数据占位图 **/
	@Override
	public void onDataLoaded(Data d) {
		// The superclass runs first. noDataView comes from initViews, so it must have run before
		// any data arrives.
		super.onDataLoaded(d);
		// The placeholder is shown only for a favorites category whose adapter is null and whose
		// loaded list is empty. Every other case hides it.
		if (adapter == null && category.startsWith("FAV_TAG")) {
			if (d.list != null && d.list.size() > 0) {
				noDataView.setVisibility(View.GONE);
			} else {
				noDataView.setVisibility(View.VISIBLE);
			}
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onListItemClick(Entity entity, int position) {
		return openArticle((Listitem) entity, position);
	}

	/** 新闻详情的打开 **/
	public boolean openArticle(Listitem item, int position) {
		ArrayList all = new ArrayList();
		// With no adapter or an empty one, nothing opens, but true is still returned, so the click
		// counts as handled.
		if (adapter != null && adapter.items.size() > 0) {
			all.addAll(adapter.items);
			Intent intent = new Intent();
			intent.setAction(context
					.getResources().getString(
							R.string.activity_article));
			intent.putExtra("item", item);
			intent.putExtra("items", all);
			// 位置需减去列表头部视图的数量
			intent.putExtra("position", position - listView.getHeaderViewsCount());
			startActivity(intent);
		}
		return true;
	}

	/** 控件初始化 **/
	@Override
	public void initViews() {
		super.initViews();
		noDataView = (ImageView) rootView.findViewById(R.id.img_no_data);

		// 计算尺寸
		int phoneWidth = PerfHelper.getIntData(PerfHelper.P_PHONE_W);
		// Sizes are scaled from a 480-pixel-wide design, and integer division truncates. At width
		// 720 the head is 720x337, and a row icon is 195x166 with a 15-pixel right margin.
		headLayoutParams = new FrameLayout.LayoutParams(phoneWidth, (phoneWidth * 225) / 480);
		galleryLayoutParams = new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, (phoneWidth * 225) / 480);
		int w = (phoneWidth * 130) / 480;
		int h = (phoneWidth * 111) / 480;
		int margin = (phoneWidth * 10) / 480;
		iconLayoutParams = new RelativeLayout.LayoutParams(w, h);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLayoutParams.setMargins(0, 0, margin, 0);
	}

	/** 设置列表事件 **/
	@Override
	public void initListeners() {
		super.initListeners();
		// Long-click handling is attached only to favorites lists.
		if (category.startsWith("FAV_TAG")) {
			listView
					.setOnItemLongClickListener(new GossipLongClickListener(this));
		}
	}

}
