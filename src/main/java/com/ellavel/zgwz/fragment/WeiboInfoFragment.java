/*
 * Shows one weibo post as a list header, with its comments as the list rows, on top of the shared
 * ListFragment base. The post comes from the hosting activity's intent extra "item". Comment pages
 * come from WeiboApi.getComments for the sina platform, and only when the sina share setting is
 * on. No page is ever read from cache, and load-more is switched off in initViews. initListeners
 * installs the RefreshHandler that updateList and refreshData post to, and then asks for the first
 * load.
 */
package com.ellavel.zgwz.fragment;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.basefragment.ListFragment;
import com.ellavel.dao.ApiUrls;
import com.ellavel.entity.Data;
import com.ellavel.entity.Entity;
import com.ellavel.entity.Items;
import com.ellavel.entity.WeiboItemInfo;
import com.ellavel.wb.WeiboApi;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiboInfoFragment extends ListFragment {

    /**
     * The header view is inflated on the first getListHeadView call and reused on every later
     * call.
     */
    View headView;
    String bindUrl = ApiUrls.baseUrl + "/wb/bind_v2.php";


    @Override
    public View getListItemView(View view, Entity item, int position) {
        return createCommentView(view, (Items) item, position);
    }

    /**
     * Inflates a new row on every call instead of reusing view, then copies item.title, item.other
     * and item.des into the name, time and comment TextViews.
     */
    public View createCommentView(View view, Items item, int position) {
        view = LayoutInflater.from(context).inflate(R.layout.listitem_wb_comments, null);
        CommentHolder holder = new CommentHolder(this);
        holder.nameView = (TextView) view.findViewById(R.id.wb_commenter_name);
        holder.timeView = (TextView) view.findViewById(R.id.wb_comment_time);
        holder.commentView = (TextView) view.findViewById(R.id.wb_comment);
        holder.nameView.setText(item.title);
        holder.timeView.setText(item.other);
        holder.commentView.setText(item.des);
        return view;
    }

    /**
     * Builds the fragment and passes weiboId and channel to initType from the base class.
     */
    public static WeiboInfoFragment newInstance(String weiboId, String channel) {
        WeiboInfoFragment fragment = new WeiboInfoFragment();
        fragment.initType(weiboId, channel);
        return fragment;
    }

    /**
     * Every row is selectable, and onListItemClick hands this result back to the base.
     */
    public boolean canSelectItem(Items item, int position) {
        return true;
    }

    @Override
    public boolean onListItemClick(Entity item, int position) {
        return canSelectItem((Items) item, position);
    }

    @Override
    public void reload() {
        // Before the adapter exists the call is ignored. Otherwise the loading text and spinner
        // are shown again before the base reloads.
        if (adapter != null) {
            loadingText.setText(context.getResources().getString(R.string.loading));
            loadingProgress.setVisibility(View.VISIBLE);
            super.reload();
        }
    }

    @Override
    public void initViews() {
        loadingView.setBackgroundResource(R.color.layout_bg);
        // This is cleared before super.initViews runs, so load-more is already off while the base
        // sets up the list.
        loadMoreEnabled = false;
        super.initViews();
        loadingText.setText(context.getResources().getString(R.string.loading));
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public Data loadCachedData(String url, int page, int pageSize, String tag) {
        return null;
    }

    @Override
    public Data getDataFromNet(String url, String tag, int page, int pageSize, boolean refresh, String extra) {
        Data dt = new Data();

        // Set on every result, including one whose list stays unset.
        dt.headtype = 1;
        // page is zero-based and the API page is one-based, so page 0 asks for page 1. If the sina
        // share setting is off, list stays unset and an empty Data is returned.
        if (PerfHelper.getBooleanData("p_share_state_settingsina")) {
            dt.list = WeiboApi.getComments("sina", tag, page + 1, pageSize);
        }
        return dt;
    }

    /**
     * Used only by getListHeadView to print the post's creation time to the minute.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void updateList() {
        // Hands the update to the handler as a LoadRunnable instead of running it on the caller's
        // thread.
        handler.post(new LoadRunnable(this));
    }

    public void refreshData() {
        // Works like updateList but posts a RefreshRunnable.
        handler.post(new RefreshRunnable(this));
    }

    @Override
    public void initListeners() {
        // Tapping the loading view retries through RetryClickListener, and item clicks on the
        // ListView itself are cleared.
        loadingView.setOnClickListener(new RetryClickListener(this));
        listView.setOnItemClickListener(null);
        // updateList and refreshData post to this handler, so they need initListeners to have run
        // first.
        handler = new RefreshHandler(this);
        // The first page: the base asks reload for it, which waits for a list here.
        refreshData();
    }

    @Override
    public View getListHeadView(Object obj, int headindex) {
        HeadHolder mHolder;
        // The header is inflated once and cached with its mHolder as the tag; later calls only
        // rebind the data.
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.wb_info_head, null);
            mHolder = new HeadHolder();
            mHolder.dateView = (TextView) headView.findViewById(R.id.info_date);
            mHolder.noPicView = (ImageView)headView.findViewById(R.id.info_no_pc);
            mHolder.logoView = (ImageView) headView.findViewById(R.id.info_logo);
            mHolder.nameView = (TextView) headView.findViewById(R.id.info_name);
            mHolder.textView = (TextView) headView.findViewById(R.id.wb_text);
            mHolder.imageLayout = (FrameLayout) headView.findViewById(R.id.wb_myimageview);
            mHolder.retweetedLayout = (LinearLayout) headView.findViewById(R.id.wv_retweeted);
            mHolder.statusView = (TextView) headView.findViewById(R.id.wb_status);
            mHolder.retweetedImageLayout = (FrameLayout) headView.findViewById(R.id.retweeted_myimageview);
            mHolder.sourceView = (TextView) headView.findViewById(R.id.wb_source);
            mHolder.commentCountView = (TextView) headView.findViewById(R.id.wb_pinglun_count);
            mHolder.repostCountView = (TextView) headView.findViewById(R.id.wb_zhuanfa_count);
            mHolder.retweetedNameView = (TextView) headView.findViewById(R.id.wb_zf_username);
            headView.setTag(mHolder);
        } else {
            mHolder = (HeadHolder) headView.getTag();
        }
        // The post is read from the hosting activity's intent on every call, so context must be
        // that Activity. With no "item" extra, the header keeps whatever was bound before, or
        // stays unbound on the first call.
        WeiboItemInfo info = (WeiboItemInfo) ((Activity) context).getIntent().getSerializableExtra("item");
        if (info != null) {
            String imgUrl = info.getThumbnail_pic();
            // A null or empty thumbnail hides both the image frame and noPicView. Otherwise the
            // thumbnail loads, and its tag holds original_pic with "b" appended.
            if (!"".equals(imgUrl) && imgUrl != null) {
                ImageView mImageView = (ImageView) mHolder.imageLayout.findViewById(R.id.wb_myimageview_img);
                ShareApplication.imageLoader.displayImage(imgUrl, mImageView);
                mImageView.setTag(info.original_pic+"b");
                mHolder.noPicView.setVisibility(View.VISIBLE);
                mHolder.imageLayout.setVisibility(View.VISIBLE);
            } else {
                mHolder.imageLayout.setVisibility(View.GONE);
                mHolder.noPicView.setVisibility(View.GONE);
            }

            ShareApplication.imageLoader.displayImage(info.getProfile_image_url(), mHolder.logoView);
            mHolder.nameView.setText(info.getName());//获取用户名
            Date date = info.getCreated_at();//微博创建时间
            mHolder.dateView.setText(dateFormat.format(date));
            mHolder.textView.setText(info.getText());//微博信息内容
            // A retweet fills the retweeted block with its author, text and thumbnail. noPicView
            // is also made visible when the retweet has a thumbnail, even if the post itself had
            // none.
            if (info.getRetweeted() != null) {//转发微博
                mHolder.retweetedLayout.setVisibility(View.VISIBLE);
                mHolder.retweetedNameView.setText(info.getRetweeted().getName());
                mHolder.statusView.setText(info.getRetweeted().getText());
                String mRetweetedImageurl = info.getRetweeted().getThumbnail_pic();
                if (!"".equals(mRetweetedImageurl) && mRetweetedImageurl != null) {
                    ImageView mRetweetedImageView = (ImageView) mHolder.retweetedImageLayout.findViewById(R.id.wb_retweeted__myimageview_img);
                    mRetweetedImageView.setTag(info.getRetweeted().original_pic+"b");

                    ShareApplication.imageLoader.displayImage(mRetweetedImageurl, mRetweetedImageView);
                    mHolder.noPicView.setVisibility(View.VISIBLE);
                    mHolder.retweetedImageLayout.setVisibility(View.VISIBLE);

                } else {
                    mHolder.retweetedImageLayout.setVisibility(View.GONE);
                }
            } else {
                mHolder.retweetedLayout.setVisibility(View.GONE);
            }

            mHolder.commentCountView.setText(info.getcCount());
            mHolder.repostCountView.setText(info.getrCount());
            // Html.fromHtml turns the HTML source into styled text, but joining it to the "来自"
            // prefix keeps only its plain text.
            mHolder.sourceView.setText("来自" + Html.fromHtml(info.getSource()));
        }
        return headView;
    }

}
