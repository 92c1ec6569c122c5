/*
 * Screen for writing a comment on the article whose id comes in the "id" extra. A text watcher on
 * the input updates the count view. On send, the text must not be empty and the count view must
 * not show a negative number. The keyboard is then hidden. A guest user who must bind is sent to
 * the bind screen; anyone else gets a progress dialog while SendCommentThread sends the text.
 */
package com.ellavel.zgwz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.dao.ApiUrls;
import com.ellavel.loadimage.Utils;
import com.utils.FinalVariable;
import com.utils.PerfHelper;
import com.zgwz.R;

public class ArticleCommentActivity extends Activity {
	public static final String TAG = "CommentActivity";
	public EditText mEditText;
	public TextView mBtnSend;
	public View mLoad;
	public TextView mLoad_Text, zishu_textView;
	public String mArticleId;
	public int maxWeight = 280;
	private boolean mCommentNeedBind = true;
	/**
	 * Static, so it is built once when the class is first used, and the uid preference is read at
	 * that moment, not on each send.
	 */
	public static String bindUrl = ApiUrls.baseUrl + "/wb/bind_v2.php?pid="
			+ FinalVariable.pid
			+ "&cid=3&uid="
			+ PerfHelper.getStringData("p_user_setting");

	/**
	 * Weighted length: each char adds one, and each char counted by getChineseNum adds one more.
	 * For example, "ab中" gives 3 + 1 = 4. Null or empty gives 0.
	 */
	public static int getCharacterNum(String content) {
		return null == content || "".equals(content) ? 0 : content.length()
				+ getChineseNum(content);
	}

	/**
	 * Casting a char to byte and back keeps it unchanged only for values 0 to 127, so every char
	 * from 128 upward is counted, not only Chinese ones.
	 */
	public static int getChineseNum(String s) {
		int num = 0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			if ((char) (byte) myChar[i] != myChar[i]) {
				num++;
			}
		}
		return num;
	}

	public void init() {
		mArticleId = getIntent().getStringExtra("id");
		mLoad = findViewById(R.id.loading);
		mLoad_Text = (TextView) findViewById(R.id.loading_text);
		mLoad_Text.setText("正在发送...");
		mLoad.setVisibility(View.GONE);
		initLayout();
	}

	public void initLayout() {
		mEditText = (EditText) findViewById(R.id.comment_article);
		mBtnSend = (TextView) findViewById(R.id.send_btn);
		zishu_textView = (TextView) findViewById(R.id.zishu_textView);
		mEditText.addTextChangedListener(new CommentTextWatcher(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		// Whether a guest must bind a Sina Weibo account before commenting is a resource flag.
		mCommentNeedBind = getResources().getBoolean(R.bool.comment_need_bind);
		init();

	}

	String userName = "游客";
	public Handler mHandler = new CommentHandler(this);

	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.send_btn:
			String comment = mEditText.getText().toString();
			if (TextUtils.isEmpty(comment)) {
				Utils.showToast("评论不能为空");
			} else {

				// The count view holds a number set by the watcher. A negative value blocks the
				// send.
				if (Integer.parseInt(zishu_textView.getText().toString()) < 0) {
					Utils.showToast("字数不能超过140个，请编辑后再发送");
					return;
				}
				// 设置用户名
				if (PerfHelper.getBooleanData("p_share_state_settingsina")) {
					userName = PerfHelper
							.getStringData("p_share_name_settingsina");
				}

				// 隐藏虚拟键盘
				View decorView = getWindow().peekDecorView();
				if (decorView != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}

				// Guests are sent to bind only when the resource flag requires it. Otherwise a
				// guest's comment is sent as well.
				if ("游客".equals(userName) && mCommentNeedBind) {
					Intent bind = new Intent();
					bind.putExtra("m_mainurl", bindUrl + "&sname=sina");
					bind.putExtra("sname", "sina");
					bind.setAction(getResources().getString(
							R.string.activity_share_bind));
					startActivity(bind);
					Utils.showToast("请先绑定新浪微博，再进行评论");
				} else {
					Utils.showProcessDialog(this, "正在发送...");
					new SendCommentThread(this, comment).start();
				}
			}

			break;
		}
	}

}
