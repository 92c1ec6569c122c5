/*
 * Shows the comment list for the article id in the "id" extra, either as media picks or as user
 * comments. The "media_comment" flag chooses the title, the list tag and whether the write button
 * is shown. The write screen is started with request code 1. When it returns result 1, the list
 * reloads and hasNew is set, and the back key then passes result 1 to this screen's caller.
 */
package com.ellavel.zgwz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.zgwz.fragment.ListFragment_comment;
import com.ellavel.zgwz.fragment.ReflashTotalListener;
import com.zgwz.R;

public class ArticleCommentsActivity extends FragmentActivity {
	private FragmentManager fragmentManager = null;
	private ListFragment_comment fragment;
	private TextView title;
	// 是否媒体评论
	private boolean isMediaComments = false;
	// 是否有评论
	private boolean hasNew = false;
	private String mId;
	/**
	 * Handed to the list fragment as its totalListener in onCreate.
	 */
	public ReflashTotalListener mOnReflashTotal = new CommentsReflashListener(this);
	
	TextView how_text;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 counts as a new comment.
		if (requestCode == 1 && resultCode == 1) {
			fragment.reload();
			hasNew = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 监听事件集合
	 * 
	 * @param view
	 *            View
	 */
	public void onClick(View view) {
		int id = view.getId();
		if (R.id.title_back == id) {
			// Goes through onKeyDown so title back also returns the result. The back branch never
			// reads the event, so passing null works.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		} else if (R.id.article_comment_img == id) {
			Intent intent = new Intent();
			intent.putExtra("id", mId);
			intent.setAction(getResources().getString(
					R.string.activity_article_comment));
			this.startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_comments);
		mId = getIntent().getStringExtra("id");
		isMediaComments = getIntent().getBooleanExtra("media_comment", false);
		how_text = (TextView) findViewById(R.id.how_comments);
		how_text.setText("");
		title = (TextView) findViewById(R.id.title_title);
		String listTag;
		// Media comments use the "mtpl" list and hide the write button. User comments use
		// "commentlist" and show it.
		if (isMediaComments) {
			title.setText("评论精选");
			listTag = "mtpl";
			findViewById(R.id.article_comment_img).setVisibility(View.GONE);
		} else {
			title.setText("用户评论");
			listTag = "commentlist";
			findViewById(R.id.article_comment_img)
					.setVisibility(View.VISIBLE);
		}
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A list restored after recreation has lost its id and count hook, so the new one
		// replaces it.
		Fragment restored = fragmentManager.findFragmentById(R.id.content);
		if (restored != null)
			transaction.remove(restored);
		fragment = ListFragment_comment.newInstance(mId, listTag);
		// Text resource for the list when it has no comments.
		fragment.noDataTextId = R.string.comment_list_no;
		fragment.totalListener = mOnReflashTotal ;
		transaction.add(R.id.content, fragment);
		transaction.commit();
	}

	/**
	 * 设置按键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result 1 tells the caller that a comment was added while this screen was open.
			if (hasNew) {
				this.setResult(1);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
