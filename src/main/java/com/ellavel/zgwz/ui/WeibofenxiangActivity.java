/*
 * Composes a post for the share service named by the "sname" extra, with an optional picture.
 * onCreate reads the extras and colors and then calls findView, initData and addListener in that
 * order. findView normalizes picurl and pre-fills the text with the short URL, or asks
 * ArticleLoader to load the article with the handler. Tapping share calls sendShare, which checks
 * the network and the length, then opens the binding screen when the service is not bound, or else
 * posts through ArticleLoader, which reports to the handler. Length is measured in weight units,
 * where each non-ASCII character costs 2.
 */
package com.ellavel.zgwz.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.dao.ApiUrls;
import com.ellavel.dao.DatabaseHelper;
import com.ellavel.loadimage.Utils;
import com.ellavel.net.ArticleLoader;
import com.utils.FinalVariable;
import com.utils.PerfHelper;
import com.zgwz.R;

public class WeibofenxiangActivity extends BaseActivity {
	public String aid;
	public static String pushbind;
	public EditText comment_view;
	public TextView   vb_bind, mShareTitle, zishu_textView,
			                 load_TextView;
	public boolean mark = true;
	public DatabaseHelper db;
	public View load = null;
	public String mShorturl;
	public String sname;
	public int maxWeight = 280;
	public String picurl;
	public String title;
	/**
	 * Stays "0" when the "ispic" extra is missing, because onCreate falls back to it.
	 */
	public String ispic = "0";
	public Handler handler = new ShareHandler(this);
	public
	void findView() {
		// A missing, empty or literal "null" picurl becomes null and its image view is hidden; a
		// relative path gets ApiUrls.baseUrl put in front of it.
		if(picurl !=null && !"".equals(picurl) && !"null".equals(picurl)){
			if(!picurl.startsWith("http")){
				picurl = ApiUrls.baseUrl+picurl;
			}
		}else{
			picurl = null;
			findViewById(R.id.share_image).setVisibility(View.GONE);
		}
		mShareTitle = (TextView) findViewById(R.id.share_title);
		zishu_textView = (TextView) findViewById(R.id.share_textview);
		vb_bind = (TextView) findViewById(R.id.share_bind_text);
		load_TextView = (TextView) findViewById(R.id.loading_text);
		load = (View) findViewById(R.id.loading);
		comment_view = (EditText) findViewById(R.id.share_conmment);
		// With a short URL the text is filled in at once; without one, the loading view stays up
		// while the article is requested.
		if (mShorturl != null && !"".equals(mShorturl)) {
			comment_view.setText(mShorturl + " [分享自示例刊物 Android客户端]");
			load.setVisibility(View.GONE);
		} else {
			try {
				load_TextView.setText("正在加载文章信息");
				load.setVisibility(View.VISIBLE);
				ArticleLoader.loadArticle(aid, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		int remaining = maxWeight
				- getCharacterNum(comment_view.getText().toString());
		mWordTip = String.format(getResources().getString(R.string.share_text_tip),
				"" + (remaining / 2));
		zishu_textView.setText(mWordTip);
	}
	public ColorStateList csl_h;
	public ColorStateList csl_n;
	String  mWordTip;
	public
	void addListener() {
		load.setOnClickListener(new LoadingClickListener(this));
		comment_view .addTextChangedListener(new ShareTextWatcher(this));
	}
	public
	void initData(String str) {

		int remaining = maxWeight
				- getCharacterNum(comment_view.getText().toString());
		// Integer division truncates toward zero, so a remaining weight of 1 or -1 both give 0 and
		// trigger the warning below.
		int remainingChars = remaining / 2;
		//当remainingChars小于等于0时候 给出提示
		if(remainingChars <=0){
			Utils.showToast("字数过多,请编辑后再分享……");
			// csl_h and csl_n are loaded in onCreate before initData first runs.
			zishu_textView.setTextColor(csl_h);							
		}else{
			zishu_textView.setTextColor(csl_n);
		}
		// Needs a non-null sname, and a name not listed here leaves the title unchanged.
		if (sname.equals("sina")) {
			mShareTitle.setText("分享到新浪微博");
		} else if (sname.equals("qq")) {
			mShareTitle.setText("分享到腾讯微博");
		} else if (sname.equals("163")) {
			mShareTitle.setText("分享到网易微博");
		} else if (sname.equals("sohu")) {
			mShareTitle.setText("分享到搜狐微博");
		} else if (sname.equals("kaixin")) {
			mShareTitle.setText("分享到开心网");
		} else if (sname.equals("renren")) {
			mShareTitle.setText("分享到人人");
		}
	}

	/**
	 * 调用发送微博的接口
	 */
	private void sendShare() {
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showToast(R.string.network_error);
			// The loading view was shown by things before this call, so each early return hides it
			// again.
			load.setVisibility(View.GONE);
			return;
		}
		int remaining = maxWeight
				- getCharacterNum(comment_view.getText().toString());
		// Flooring differs from initData's truncation: a remaining weight of -1 gives -1 and
		// blocks the send, while 0 gives 0 and lets it through.
		int remainingChars = (int) Math.floor(remaining / 2.0);
		// 当remainingChars小于0时候 给出提示
		if (remainingChars < 0) {
			Utils.showToast("字数不能超过140个字，请编辑后再进行分享");
			load.setVisibility(View.GONE);
			return;
		}
		// When the service is not bound, the binding screen is opened instead of posting; it reads
		// the "m_mainurl" and "sname" extras set here.
		if (!PerfHelper.getBooleanData("p_share_state_setting" + sname)) {
			load.setVisibility(View.GONE);
			Intent intent = new Intent();
			// 绑定的活动跳转(带链接)
			String bindUrl = ApiUrls.baseUrl + "/wb/bind_v2.php?pid="
					+ FinalVariable.pid + "&cid=3&uid="
					+ PerfHelper.getStringData("p_user_setting");
			intent.putExtra("m_mainurl", bindUrl + "&sname=" + sname);
			intent.putExtra("sname", sname);
			intent.setAction(getResources().getString(
					R.string.activity_share_bind));
			startActivity(intent);
		} else {
			// The keyboard is hidden through the decor view only when the window already has one.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			load.setVisibility(View.VISIBLE);
			if(sname.equals("renren")){
				if(mShorturl!=null&&mShorturl.indexOf("http://")<0){
					mShorturl = mShorturl.replace(title, "");
					mShorturl = mShorturl.trim();
				}
				try {
						ArticleLoader.shareWithLink(sname, comment_view.getText().toString(),picurl, mShorturl,title, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
			try {
				ArticleLoader.share(sname, comment_view.getText().toString(),
						picurl, ispic, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}

		}
	}

	/**
	 * ASCII characters weigh 1 and all others weigh 2, so maxWeight (280) allows 140 full-width
	 * characters. For example, "ab中" weighs 3 + 1 = 4, leaving 276, which is shown as 138.
	 */
	public static int getCharacterNum(String content) {
		// A null or empty string weighs 0; otherwise every character counts once and each
		// non-ASCII one once more.
		return null == content || "".equals(content) ? 0 : (content.length() + getChineseNum(content));
	}

	/**
	 * 返回字符串的中文字数
	 * 
	 * @param s
	 * @return
	 */
	public static int getChineseNum(String s) {
		int num = 0;
		char[] myChar = s.toCharArray();
		for (int i = 0; i < myChar.length; i++) {
			// Casting to byte keeps the low 8 bits, sign-extended, so only chars 0 to 127 survive
			// the round trip; 'a' stays equal, while '中' (0x4E2D) becomes 0x2D and is counted.
			int lowByte = (byte) myChar[i];
			if ((char) lowByte != myChar[i]) {
				num++;
			}
		}
		return num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		db = DatabaseHelper.getInstance();
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		sname = intent.getStringExtra("sname");
		title = intent.getStringExtra("title");
		// 文章图片位置
		picurl = intent.getStringExtra("picurl");
		// 短url
		mShorturl = intent.getStringExtra("shorturl");
		// Loaded before findView and initData, which set the counter color from them.
		csl_h = getResources().getColorStateList(R.color.share_texttoast_color);
		csl_n = getResources().getColorStateList(R.color.huises);
		ispic = intent.getStringExtra("ispic");
		if (ispic == null) {
			ispic = "0";
		}
		findView();
		initData("");
		addListener();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); // finish当前activity
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The binding label is read again on each resume, so any change stored while this screen
		// was hidden shows up.
		reflash();
		super.onResume();
	}

	public void reflash() {
		if (PerfHelper.getBooleanData("p_share_state_setting" + sname)) {// true是已绑定
			vb_bind.setText(PerfHelper.getStringData("p_share_name_setting"
					+ sname));
		} else {
			vb_bind.setText("未绑定");
		}
	}

	@Override
	public void things(View v) {
		if (v.getId() == R.id.share_btn) {
			// Text that is empty after trimming is refused with a toast, and nothing is sent.
			if (!comment_view.getText().toString().trim().equals("")) {
				load_TextView.setText("正在发送...");
				load.setVisibility(View.VISIBLE);
				sendShare();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(comment_view.getWindowToken(),
						0);
			} else {
				Utils.showToast("分享内容不能为空");

			}
		} else if (v.getId() == R.id.title_back) {
			// Goes through onKeyDown with a null event; the back branch never reads the event.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

}
