/*
 * Shows a list as rows of word tiles, three per row, with each tile's layout, text sizes and title
 * split chosen partly at random. Network, cache and favourite loads each fetch limit times
 * columnCount entries and pass the flat list to RowGrouper.group. getListItemView then treats each
 * resulting entry as a Pictorial whose piclist holds one row's items. It builds a fresh
 * LinearLayout for the row, and addListItem inflates one tile per item, with setTitleLayout
 * setting the text. initViews must run before any tile is built, because it creates the Random and
 * the square tile layout params that addListItem uses.
 */
package com.ellavel.zgwz.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavel.basefragment.BaseFragment;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Listitem;
import com.ellavel.entity.Pictorial;
import com.ellavel.exception.ApiException;
import com.ellavel.net.NetCache;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流行词条
 * 
 */
public class ListFragment_buzzwords extends ListFragment_cmn {

	/**
	 * Tiles per row. It multiplies every requested page size and is the group size passed to
	 * RowGrouper, so a limit of 8 asks for 24 entries.
	 */
	private int columnCount = 3;
	/**
	 * Stays null until initViews sets a square size of one third of the stored phone width.
	 */
	ViewGroup.LayoutParams itemLayoutParams = null;
	/**
	 * Empty-list image, looked up in initViews and shown or hidden only by onDataLoaded.
	 */
	ImageView noDataImage;

	/**
	 * Passes category and channel to initType. Several methods below check category for the
	 * FAV_TAG prefix.
	 */
	public static BaseFragment newInstance(String category, String channel) {
		ListFragment_buzzwords f = new ListFragment_buzzwords();
		f.initType(category, channel);
		return f;
	}

	// 获取某一行的背景图片
	public Drawable getBgDrawable(int row) {
		// Rows 0 to 5 map to drawables, and any other row returns null. addListItem passes
		// (position * 3 + index + 1) % 5, so position 2 and index 1 give 8 % 5 = 3, which selects
		// buzzwords_bg_3.
		Drawable bgDrawable = null;
		Resources r = context.getResources();
		switch (row) {
		case 0:
			bgDrawable = r.getDrawable(R.drawable.buzzwords_bg_6);
			break;
		case 1:
			bgDrawable = r.getDrawable(R.drawable.buzzwords_bg_1);
			break;
		case 2:
			bgDrawable = r.getDrawable(R.drawable.buzzwords_bg_2);
			break;
		case 3:
			bgDrawable = r.getDrawable(R.drawable.buzzwords_bg_3);
			break;
		case 4:
			bgDrawable = r.getDrawable(R.drawable.buzzwords_bg_4);
			break;
		case 5:
			bgDrawable = r.getDrawable(R.drawable.buzzwords_bg_5);
			break;
		}
		return bgDrawable;
	}

	@Override
	public View getListItemView(View convertView, Entity entity, int position) {
		return buildPictorialView(convertView, (Pictorial) entity, position);
	}

	public View buildPictorialView(View convertView, Pictorial pictorial,
			int position) {
		// A new row layout is inflated on every call and convertView is not reused. Each piclist
		// entry is passed with its own index within the row.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listitem_buzzwords, null);
		int count = pictorial.piclist.size();
		for (int i = 0; i < count; i++) {
			addListItem(ll, pictorial.piclist.get(i), i, position);
		}
		return ll;
	}

	@Override
	public View createHeadView(Entity entity) {
		return createPictorialView((Pictorial) entity);
	}

	public View createPictorialView(Pictorial pictorial) {
		// Because this returns null, createHeadView produces no header view.
		return null;
	}

	@Override
	public Data parseJson(String data) throws JSONException {
		Data result = new Data();
		JSONObject jb = new JSONObject(data);
		// A code of 0 is treated as a failure and its msg is raised as ApiException. A response
		// with no code counts as success.
		if (jb.has("code") && jb.getInt("code") == 0) {
			throw new ApiException(jb.getString("msg"));
		}
		if (jb.has("def")) {
			result.loadmorestate = jb.getInt("def");
		}
		// list is required; without it getJSONArray throws JSONException. Each entry's id and
		// title are required in the same way.
		JSONArray ja = jb.getJSONArray("list");
		int len = ja.length();
		for (int i = 0; i < len; i++) {
			Listitem item = new Listitem();
			JSONObject json = ja.getJSONObject(i);
			// Each item records the fragment's category in sa.
			item.sa = category;
			item.nid = json.getString("id");
			item.title = (json.getString("title"));
			// A missing icon stays null; the optional fields and list_type are still filled.
			try {
				item.icon = (json.optString("icon", null));
				if (json.has("iconx"))
					item.other2 = (json.getString("iconx"));
				if (json.has("des"))
					item.des = (json.getString("des"));
				if (json.has("adddate"))
					item.u_date = json.getString("adddate");
				item.list_type = "1";
			} catch (Exception e) {
			}
			// getMark is called before the item is stored. addListItem later reads the item's
			// n_mark to look up its read state.
			item.getMark();
			result.list.add(item);
		}
		return result;
	}
	
	@Override
	public Data loadCachedData(String url, int lvl, int limit, String listtag) throws JSONException {
		// The base is asked for columnCount times as many entries. Grouping happens only when the
		// cached list is non-empty; otherwise the data is returned as the base gave it.
		Data data = super.loadCachedData(url, lvl, columnCount * limit, listtag);
		if(data != null && data.list != null && data.list.size() > 0){
			data.list = RowGrouper.group(data.list, columnCount);
		}
		return data;
	}

	@Override
	public Data getDataFromNet(String url, String listtag, int page, int limit,
			boolean isnet, String siteid) throws IllegalAccessException,
			java.lang.InstantiationException, JSONException {
		if (listtag.startsWith("FAV_TAG")) {
			// Favourite lists read from NetCache after every FAV_TAG is removed from the tag.
			// Their list is grouped whenever it is non-null, even when it is empty.
			Data d = NetCache.getFavoriteData(
					listtag.replace("FAV_TAG", ""), page, limit * columnCount);
			if(d != null && d.list != null){
				d.list = RowGrouper.group(d.list, columnCount);
			}
			return d;
		}
		// Other lists use the list URL prefix with "2" appended, and parseJson may throw
		// ApiException for the response.
		String json = NetCache.getJson(ApiUrls.listUrlPrefix + "2", listtag, page,
				limit * columnCount, siteid, isnet);
		Data data = parseJson(json);
		if (data != null && data.list != null && data.list.size() > 0) {
			// A network load first clears this tag's cached list rows. The raw JSON is then saved
			// under listtag + page before grouping, so the cache holds the ungrouped response.
			if (isnet) {
				DatabaseHelper.getInstance().delete("listinfo", "listtype=?",
						new String[] { listtag });
			}
			DatabaseHelper.getInstance().saveListInfo(listtag + page, json, listtag);
			data.list = RowGrouper.group(data.list, columnCount);
		}
		return data;
	}

	Random random;

	// 生成BuzzWordsItem
	public void addListItem(LinearLayout ll, Listitem item, int index,
			int position) {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.listitem_buzzwords_item2, null);
		// A null item's layout is only made invisible. Tiles are added to the row only in the else
		// branch.
		if (item == null) {
			rl.setVisibility(View.INVISIBLE);
		} else {
			// Spaces are removed before measuring, so "ab c" counts as 3 characters. Titles longer
			// than 4 use item1, and all others use item2.
			String itemTitle = item.title.replace(" ", "");
			if (itemTitle.length() > 4) {
				rl = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.listitem_buzzwords_item1, null);
			}
			// value (0 to 2) picks the layout here and is passed on to setTitleLayout for titles
			// of 2 and 3 characters. With value 2 those titles switch to item3, so the layout
			// matches the split text.
			int value = random.nextInt(3);
			if (value==2 && (itemTitle.length() == 2 || itemTitle.length() == 3)) {
				rl = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.listitem_buzzwords_item3, null);
			}
			rl.setBackgroundDrawable(getBgDrawable((position * 3 + index + 1) % 5));
			// Each of the three tile layouts must provide item_flag, item_title, item_des and
			// item_selector, since any of them can reach these lookups.
			View tv_flag = rl.findViewById(R.id.item_flag);
			TextView tv_title = (TextView) rl.findViewById(R.id.item_title);
			TextView tv_des = (TextView) rl.findViewById(R.id.item_des);
			ImageView img_selector = (ImageView) rl
					.findViewById(R.id.item_selector);
			setTitleLayout(itemTitle, tv_title, tv_des, value);

			// quotes are doubled so the mark cannot break the SQL condition
			if (DatabaseHelper.getInstance().count("readitem",
					"n_mark='" + String.valueOf(item.n_mark).replace("'", "''")
							+ "' and read='true'") > 0
					&& !category.startsWith("FAV_TAG"))
				tv_flag.setVisibility(View.VISIBLE);
			else
				tv_flag.setVisibility(View.GONE);
			// Selector clicks, and long clicks for favourites only, go to listener objects that
			// hold this fragment and the item.
			img_selector.setOnClickListener(new ItemSelectorClickListener(this, item,
					position, index));
			if (category.startsWith("FAV_TAG")) {
				rl.setOnLongClickListener(new ItemLongClickListener(this, item));
			}
			// Every tile gets the same square params created in initViews.
			rl.setLayoutParams(itemLayoutParams);
			ll.addView(rl, index);
		}
	}

	@Override
	public void onDataLoaded(Data data) {
		super.onDataLoaded(data);
		// The empty image shows only for a favourite list with no rows (no adapter). Every other
		// list keeps it hidden.
		if (adapter == null && category.startsWith("FAV_TAG")) {

			if (data.list != null && data.list.size() > 0) {
				noDataImage.setVisibility(View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
			}
		} else
			noDataImage.setVisibility(View.GONE);
	}

	public void setTitleLayout(String itemTitle, TextView tv_title,
			TextView tv_des, int value) {
		// Branches on the title length with spaces removed. One character is shown large. Lengths
		// 2 and 3 follow the value from addListItem, while 4, 5 and all other lengths draw new
		// random numbers.
		switch (itemTitle.length()) {
		case 1:
			tv_title.setTextSize(90);
			tv_title.setText(itemTitle);
			tv_des.setVisibility(View.GONE);
			break;
		case 2:
			// For 2 characters, value 2 puts a small first character beside a large second one and
			// value 0 does the reverse. Value 1 shows both characters at 45 with tv_des hidden.
			if (value == 2) {
				tv_title.setTextSize(22.5f);
				tv_title.setText(itemTitle.substring(0, 1));
				tv_des.setTextSize(60);
				tv_des.setText(itemTitle.substring(1));
			}
			if (value == 0) {
				tv_title.setTextSize(60);
				tv_title.setText(itemTitle.substring(0, 1));
				tv_des.setTextSize(22.5f);
				tv_des.setText(itemTitle.substring(1));
			} else if (value == 1) {
				tv_title.setTextSize(45);
				tv_title.setText(itemTitle);
				tv_des.setVisibility(View.GONE);
			}
			break;
		case 3:
			// For 3 characters, value 0 splits 2+1 and value 2 splits 1+2, with the two-character
			// part larger in both. Value 1 shows the whole title at 30.
			if (value == 0) {
				tv_title.setTextSize(36);
				tv_title.setText(itemTitle.substring(0, 2));
				tv_des.setTextSize(18);
				tv_des.setText(itemTitle.substring(2));
			}  else if (value == 2) {
				tv_title.setTextSize(18);
				tv_title.setText(itemTitle.substring(0, 1));
				tv_des.setTextSize(36);
				tv_des.setText(itemTitle.substring(1));
			} else {
				tv_title.setTextSize(30);
				tv_title.setText(itemTitle);
				tv_des.setVisibility(View.GONE);
			}
			break;
		case 4:
			if (random.nextInt(2) == 0) {
				tv_title.setTextSize(36);
				tv_title.setText(itemTitle);
				tv_title.setGravity(Gravity.CENTER);
				tv_des.setVisibility(View.GONE);
			} else {
				tv_title.setTextSize(22.5f);
				tv_title.setText(itemTitle);
				tv_des.setVisibility(View.GONE);
			}
			break;
		case 5:
			// Five characters split 2+3 or 3+2, with the two-character part always at 45 and the
			// three-character part at 30.
			if (random.nextInt(2) == 0) {
				tv_title.setTextSize(45);
				tv_title.setText(itemTitle.substring(0, 2));
				tv_des.setTextSize(30);
				tv_des.setText(itemTitle.substring(2));
			} else {
				tv_title.setTextSize(30);
				tv_title.setText(itemTitle.substring(0, 3));
				tv_des.setTextSize(45);
				tv_des.setText(itemTitle.substring(3));
			}
			break;
		default:
			// Covers length 0 and lengths of 6 and more. Under 10 chooses among three styles, 10
			// to 12 among the first two, and 13 or more always gets the padded 13.5 size. An
			// 11-character title therefore shows at 13.5 padded or at 30.
			int defaultValue = 0;
			if (itemTitle.length() < 10) {
				defaultValue = random.nextInt(3);
			} else if (itemTitle.length() < 13) {
				defaultValue = random.nextInt(2);
			}
			if (defaultValue == 0) {
				tv_title.setTextSize(13.5f);
				tv_title.setText(itemTitle);
				tv_title.setPadding(3, 0, 3, 0);
				tv_des.setVisibility(View.GONE);
			} else if (defaultValue == 1) {
				tv_title.setTextSize(30);
				tv_title.setText(itemTitle);
				tv_des.setVisibility(View.GONE);
			} else {
				tv_title.setTextSize(22.5f);
				tv_title.setText(itemTitle);
				tv_title.setPadding(3, 0, 3, 0);
				tv_des.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void initViews() {
		// loading is cleared before the base initViews runs.
		loading = false;
		super.initViews();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		noDataImage = (ImageView) rootView.findViewById(R.id.img_no_data);
		// random and itemLayoutParams are created only here, so no tile can be built before
		// initViews.
		random = new Random();
		// For a stored width of 1080, tiles are 360 by 360.
		int bm_width = PerfHelper.getIntData(PerfHelper.P_PHONE_W) / 3;
		itemLayoutParams = new ViewGroup.LayoutParams(bm_width, bm_width);
		pageSize = 8;
		noDataVisibility = View.GONE;
	}
}
