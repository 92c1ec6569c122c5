/*
 * Shows a WebView page that binds the share account named by the "sname" extra, loading the
 * address passed in "m_mainurl". onCreate reads both extras before findView, because findView
 * calls sname.equals and so needs a non-null name. It then sets up the recommend switch, enables
 * JavaScript, installs BindingWebViewClient and starts BindingThread, with BindingHandler as the
 * shared handler.
 */
package com.ellavel.zgwz.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.zgwz.R;

import org.json.JSONObject;

public class WeiboBangdingActivity extends BaseActivity   {
	JSONObject jo;
	WebView webView;
	String mBindUrl = "";
	String sname = "";
	/**
	 * Starts true, and findView picks the switch icon from it before the "sinazhuc" branch sets it
	 * to false; for that name the icon is set to open, but its row is hidden.
	 */
	boolean tuijian_switch = true;
	ImageView tuijian_switch_imageview;
	private View tuijian_view;
	public void addListener() {
		tuijian_switch_imageview.setOnClickListener(new TuijianSwitchClickListener(this));

	}
	View loading;
	@Override
	public void finish() {
		// Back and title_back both go through this override, so each exit plays the same slide
		// animation.
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	Handler handler = new BindingHandler(this);

	public
	void findView() {
		webView = (WebView) findViewById(R.id.wb_bangding_webview);
		tuijian_switch_imageview = (ImageView) findViewById(R.id.bind_tuijian_switch);
		if (tuijian_switch) {
			tuijian_switch_imageview .setBackgroundResource(R.drawable.bind_tuijian_open);
		} else {
			tuijian_switch_imageview .setBackgroundResource(R.drawable.bind_tuijian_close);
		}
		tuijian_view = (View) findViewById(R.id.bind_tuijian);
		loading = findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.bind_bangding_titletext);
		if (sname.equals("sina")) {
			title.setText("新浪微博绑定");
		} else if (sname.equals("qq")) {
			title.setText("绑定腾讯微博");
		} else if (sname.equals("renren")) {
			title.setText("绑定人人网");
		}
		else if (sname.equals("kaixin")) {
			title.setText("绑定开心网");
		}
		else if (sname.equals("sinazhuc")) {
			tuijian_view.setVisibility(View.GONE);
			tuijian_switch = false;
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding);

		Intent intent = getIntent();
		mBindUrl = intent.getStringExtra("m_mainurl");
		sname = intent.getStringExtra("sname");

		// Uses a null-safe comparison and changes the recommend text before findView runs.
		if("renren".equals(sname)){
			((TextView)findViewById(R.id.bind_tuijian_title)).setText("推荐此应用到我的人人");
		}
		
		findView();
		addListener();
		WebSettings webSettings = webView.getSettings();
		// JavaScript is turned on before the client is set and before the thread is started.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new BindingWebViewClient(this));
		// Started last, once the WebView, its client and the handler are all in place.
		new BindingThread(this).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;

		}

	}
}
