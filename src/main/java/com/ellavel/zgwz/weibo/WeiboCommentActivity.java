/*
 * A screen for commenting on or reposting one status, chosen by the "type" extra: 1, the default,
 * comments and 0 reposts. A text watcher keeps a counter of remaining length units. On send,
 * things checks that counter, the binding state for sname and empty text before calling WeiboApi,
 * and an unbound account is sent to the bind page instead. The checkbox adds the other action with
 * a separate Handler, so only the main call's result reaches resultHandler, which closes the
 * progress dialog, shows a toast and finishes.
 */
package com.ellavel.zgwz.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.ApiUrls;
import com.ellavel.loadimage.Utils;
import com.ellavel.wb.WeiboApi;
import com.utils.FinalVariable;
import com.utils.PerfHelper;
import com.zgwz.R;

/**
 * @category 微博评论或者转发
 */
public class WeiboCommentActivity extends BaseActivity {
	EditText editText;// 正文
	TextView zishu_textView;// 字数
	private TextView mark_textView;
	/**
	 * The budget is in length units where each non-ASCII character counts twice, so 280 allows 140
	 * Chinese characters.
	 */
	int num = 280;// 最多输入
	View loading;// 转菊花
	private CheckBox checkBox;
	private ImageView fhImageview;
	private String sid;
	String sname;
	private TextView titleView;
	private int type;

	Handler resultHandler = new Handler() {
		// Every result finishes the activity. For what 0 the obj is converted with toString; any
		// other what needs obj to be a String.
		public void handleMessage(android.os.Message msg) {
			Utils.closeProcessDialog();
			if (msg.what == 0) {
				Utils.showToast(msg.obj.toString());
			} else {
				Utils.showToast((String) msg.obj);
			}
			finish();
		}
	};

	/**
	 * @param topic
	 *            获取微博的文字总数
	 * @return
	 */
	public static int getCharacterNum(String topic) {
		if (topic != null && !"".equals(topic)) {
			// Non-ASCII characters count twice, so "ab中" gives 3 + 1 = 4.
			return topic.length() + getChineseNum(topic);
		}
		return 0;
	}

	/**
	 * @param topic
	 *            获取微博文字总和中的汉字个数
	 * @return
	 */
	public static int getChineseNum(String topic) {
		int count = 0;
		char chars[] = topic.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The byte cast keeps only the low 8 bits with sign extension, so any char above 127
			// fails to round-trip. For example, 'a' (97) survives, while 'é' (233) becomes 0xFFE9
			// and is counted.
			if (((char) (byte) chars[i]) != chars[i]) {
				count += 1;
			}
		}
		return count;
	}

	public void addListener() {
		loading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// consumes clicks while the loading view is shown
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The remaining count may go negative: 282 units typed shows -2, which blocks
				// sending.
				zishu_textView.setText(num
						- WeiboCommentActivity.getCharacterNum(editText
								.getText().toString()) + "");
			}
		});
	}

	public void findView() {
		checkBox = (CheckBox) findViewById(R.id.wb_checkbox);
		editText = (EditText) findViewById(R.id.wb_pinglun_conmment);
		zishu_textView = (TextView) findViewById(R.id.wb_pinglun_zishu);
		titleView = (TextView) findViewById(R.id.title_title);
		String title = getIntent().getStringExtra("title");
		if (title != null && !"".equals(title)) {
			titleView.setText(title);
		}
		mark_textView = (TextView) findViewById(R.id.wb_pinglun_marktext);
		String info = getIntent().getStringExtra("info");
		if (info != null && !"".equals(info)) {
			mark_textView.setText(info);
		}
		loading = findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pinglun);
		findView();
		sid = getIntent().getStringExtra("sid");
		sname = getIntent().getStringExtra("sname");
		type = getIntent().getIntExtra("type", 1);
		addListener();
	}

	@Override
	public void things(View v) {
		int id = v.getId();
		if (id == R.id.title_forword) {
			// The counter text is parsed as an int, so it must already hold a number, as written
			// by afterTextChanged.
			if (Integer.parseInt(zishu_textView.getText().toString()) < 0) {
				Utils.showToast("字数不能超过140个，请编辑后再发送……");
			} else {
				// 判断是否绑定
				boolean isbind = PerfHelper.getBooleanData("p_share_state_setting"
						+ sname);
				if (isbind) {
					String comment = editText.getText().toString();
					// A comment must have text, while a repost may be empty unless the checkbox
					// also adds a comment.
					if ((type == 1 || (type == 0 && checkBox.isChecked()))
							&& "".equals(comment)) {
						Utils.showToast(R.string.not_null_tip);
					} else {
						Utils.showProcessDialog(this, "正在发送...");
						if (type == 1) {
							WeiboApi.comment(sname, comment, sid, resultHandler);
							if (checkBox.isChecked()) {
								WeiboApi.repost(sname, comment, sid, new Handler());
							}
						} else if (type == 0) {
							WeiboApi.repost(sname, comment, sid,
									resultHandler);
							if (checkBox.isChecked()) {
								WeiboApi.comment(sname, comment, sid, new Handler());
							}
						}
					}
				} else {
					Utils.showToast("微博未绑定");
					// Builds bindUrl?pid=...&cid=3&uid=<stored user>, and &sname= is appended when
					// the URL is put into the intent.
					String bindPageUrl = bindUrl + "?pid=" + FinalVariable.pid
							+ "&cid=3" + "&uid="
							+ PerfHelper.getStringData("p_user_setting");
					// 跳到绑定
					Intent intent = new Intent();
					intent.putExtra("m_mainurl", bindPageUrl + "&sname=" + sname);
					intent.putExtra("sname", sname);
					intent.setAction(getResources().getString(
							R.string.activity_share_bind));
					startActivity(intent);
				}
			}
		} else if (id == R.id.title_back) {
			finish();
		}
	}

	/**
	 * Initialized together with the other fields at construction, so it is set before things can
	 * run even though it is declared last.
	 */
	String bindUrl = ApiUrls.baseUrl + "/wb/bind_v2.php";
}
