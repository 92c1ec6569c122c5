/*
 * Shows the settings screen and stores each choice through PerfHelper keys. onCreate runs init,
 * then initShare, then initTextSize. init sums the cache size under FileUtils.sdPath into the
 * shared totalSize field and sets the push and picture-mode icons. initShare builds one row per
 * share service, and initTextSize wires the clicks and marks the stored text size. onResume runs
 * initShare again, so the rows are rebuilt from the stored binding state. Text-size clicks are
 * handled in onClick, and every other click goes to things, which toggles flags, opens screens by
 * action name or asks before clearing the cache.
 */
package com.ellavel.zgwz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavel.baseui.BaseActivity;
import com.utils.FileUtils;
import com.utils.PerfHelper;
import com.zgwz.R;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	TextView pushStateView;
	TextView modeStateView;
	TextView clearSizeView;
	Intent intent;
	LinearLayout shareContainer;
	Handler handler = new SettingHandler(this);
	ImageView bigTextIcon;
	ImageView middleTextIcon;
	ImageView smallTextIcon;
	/**
	 * Running total in bytes, added to by every recursive sumFileSize call; init resets it to 0
	 * first, otherwise a second sum would add onto the first.
	 */
	long totalSize = 0;

	/**
	 * 获取缓存大小
	 * 
	 * @param path
	 */
	private void sumFileSize(String path) {
		File f = new File(path);
		// listFiles gives null when the path is not a readable directory, so such a path adds
		// nothing; the list is fetched twice, once for this check and once for the loop.
		if (f.listFiles() != null)
			for (File file : f.listFiles()) {
				if (file.isDirectory()) {
					// Recurses into subdirectories, so nested files count too; directory entries
					// themselves add no length.
					sumFileSize(file.getAbsolutePath());
				} else {
					totalSize += file.length();
					System.out.println(file.getAbsoluteFile());
				}
			}
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
		// example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.0, which becomes 23.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 清空缓存
	 * @param path
	 */
	public void deleteFilesInfo(String path){
		   File f = new File(path);
		   if (f.listFiles()!= null)
		    for (File file : f.listFiles() ){
		     if (file.isDirectory()){
		      // Only files are deleted, so the directory tree itself stays in place, emptied of
		      // its files.
		      deleteFilesInfo(file.getAbsolutePath());
		     }else {
		      file.delete();
		     }
		    }
		  } 
	public void init() {
		totalSize = 0;
		// The total is formatted for display only after the whole tree has been walked.
		sumFileSize(FileUtils.sdPath);
		pushStateView = (TextView) findViewById(R.id.st_push_state);
		clearSizeView = (TextView) findViewById(R.id.st_clear_size);
		clearSizeView.setText(FileUtils.formatFileSize(totalSize));

		// When the stored text-size value is empty it is set to "m", so that initTextSize, which
		// runs later in onCreate, finds one of its three known values.
		if ("".equals(PerfHelper.getStringData("p_text_setting"))) {
			PerfHelper.setInfo("p_text_setting", "m");
		}

		// The icon mirrors the stored flag here; things flips both the flag and the icon together
		// on a click.
		if (PerfHelper.getBooleanData("p_push_setting")) {
			pushStateView
					.setBackgroundResource(R.drawable.bind_tuijian_open);
		} else {
			pushStateView
					.setBackgroundResource(R.drawable.bind_tuijian_close);
		}
		modeStateView = (TextView) findViewById(R.id.st_mode_state);
		if (PerfHelper.getBooleanData("pic_mode_state")) {
			modeStateView
					.setBackgroundResource(R.drawable.bind_tuijian_open);
		} else {
			modeStateView
					.setBackgroundResource(R.drawable.bind_tuijian_close);
		}
	}

	public void initShare() {
		shareContainer = (LinearLayout) findViewById(R.id.manager_content);
		// initShare runs from both onCreate and onResume, so the old rows are cleared first;
		// without this the rows would be added again on every resume.
		shareContainer.removeAllViews();
		String[] shareNameList = getResources().getStringArray(
				R.array.article_wb_list_name_sa);
		int len = shareNameList.length;
		int index = len;
		for (int i = 0; i < len; i++) {
			if (shareNameList[i].startsWith("wx")) {
				index--;
			}
		}
		for (int i = 0; i < len; i++) {
			String sname = shareNameList[i];
			if (sname.startsWith("wx")) {
				index++;
				continue;
			}
			LayoutInflater inflater = LayoutInflater.from(this);
			// Each row is inflated without a parent and then added to the container by hand.
			View convertView = inflater.inflate(R.layout.listitem_share, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.manager_title);// 标题文本
			TextView name = (TextView) convertView
					.findViewById(R.id.manager_name);// 描述文本
			shareContainer.addView(convertView);
			// Every row gets the middle background first; only the last shown row has it replaced
			// by the bottom background and a larger bottom padding.
			convertView.setBackgroundResource(R.drawable.st_center_bg);
			int pd = dip2px(this, 6);
			int bpd = dip2px(this, 15);
			// The padding is in pixels converted from 6dp, and the right side gets twice as much
			// as the others.
			convertView.setPadding(pd, pd, pd * 2, pd);
			// index starts as the count of non-"wx" names and grows by one for each "wx" name
			// skipped, so the bottom background lands on the last shown row wherever the "wx"
			// names are. For example, [sina, wx, qq] gives index 3 at qq, so row 2 (qq) gets it.
			if (i == index - 1) {
				convertView.setBackgroundResource(R.drawable.st_botton_bg);
				convertView.setPadding(pd, pd, pd * 2, bpd);
			}
			// The row's tag carries its share name, so the click listener does not hold the name
			// itself.
			convertView.setTag(sname);
			// A name other than these four keeps whatever title text the row layout already has.
			if ("sina".equals(sname)) {
				title.setText("新浪微博");
			} else if ("qq".equals(sname)) {
				title.setText("腾讯微博");
			} else if ("renren".equals(sname)) {
				title.setText("人人网");
			} else if ("kaixin".equals(sname)) {
				title.setText("开心网");
			}
			// Both keys are the prefix plus the share name, for example
			// "p_share_state_settingsina"; when that flag is true the stored account name is
			// shown, otherwise "未绑定".
			if (PerfHelper.getBooleanData("p_share_state_setting" + sname)) {
				name.setText(PerfHelper.getStringData("p_share_name_setting"
						+ sname));
			} else {
				name.setText("未绑定");
			}
			convertView
					.setOnClickListener(new ShareItemClickListener(this));
		}
	}

	public void initTextSize() {
		bigTextIcon = (ImageView) findViewById(R.id.big);
		middleTextIcon = (ImageView) findViewById(R.id.middle);
		smallTextIcon = (ImageView) findViewById(R.id.samll);
		findViewById(R.id.small_content).setOnClickListener(this);
		findViewById(R.id.big_content).setOnClickListener(this);
		findViewById(R.id.middle_content).setOnClickListener(this);
		// The middle icon starts with a different drawable; the branches below replace it only
		// when the stored value is "s", "m" or "b".
		middleTextIcon.setBackgroundResource(R.drawable.middle_h);
		findViewById(R.id.setting_search).setOnClickListener(this);
		findViewById(R.id.setting_fav).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_clear).setOnClickListener(this);

		String sizetype = PerfHelper.getStringData("p_text_setting");
		if ("s".equals(sizetype)) {
			bigTextIcon.setBackgroundResource(R.drawable.check_e);
			middleTextIcon.setBackgroundResource(R.drawable.check_e);
			smallTextIcon.setBackgroundResource(R.drawable.check_ed);
		} else if ("m".equals(sizetype)) {
			bigTextIcon.setBackgroundResource(R.drawable.check_e);
			smallTextIcon.setBackgroundResource(R.drawable.check_e);
			middleTextIcon.setBackgroundResource(R.drawable.check_ed);
		} else if ("b".equals(sizetype)) {
			bigTextIcon.setBackgroundResource(R.drawable.check_ed);
			middleTextIcon.setBackgroundResource(R.drawable.check_e);
			smallTextIcon.setBackgroundResource(R.drawable.check_e);
		}
	}

	@Override
	public void onClick(View v) {
		// The three size rows save their letter and repaint all three icons directly, so exactly
		// one is marked; every other view is passed on to things.
		if (v.getId() == R.id.big_content) {
			PerfHelper.setInfo("p_text_setting", "b");
			bigTextIcon.setBackgroundResource(R.drawable.check_ed);
			smallTextIcon.setBackgroundResource(R.drawable.check_e);
			middleTextIcon.setBackgroundResource(R.drawable.check_e);
		} else if (v.getId() == R.id.middle_content) {
			PerfHelper.setInfo("p_text_setting", "m");
			middleTextIcon.setBackgroundResource(R.drawable.check_ed);
			bigTextIcon.setBackgroundResource(R.drawable.check_e);
			smallTextIcon.setBackgroundResource(R.drawable.check_e);
		} else if (v.getId() == R.id.small_content) {
			PerfHelper.setInfo("p_text_setting", "s");
			bigTextIcon.setBackgroundResource(R.drawable.check_e);
			middleTextIcon.setBackgroundResource(R.drawable.check_e);
			smallTextIcon.setBackgroundResource(R.drawable.check_ed);
		} else {
			things(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
		initShare();
		initTextSize();
		clearSizeView = (TextView) findViewById(R.id.st_clear_size);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen and returns true, so the key event is consumed.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// 刷新分享绑定状态
		initShare();
		super.onResume();
	}

	@Override
	public void things(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.setting_mode:
		case R.id.st_mode_state:
			// Reads the current flag and writes its opposite, updating the icon in the same branch
			// so the two stay in step; the push case below works the same way.
			if (PerfHelper.getBooleanData("pic_mode_state")) {
				modeStateView
						.setBackgroundResource(R.drawable.bind_tuijian_close);
				PerfHelper.setInfo("pic_mode_state", false);
			} else {
				modeStateView
						.setBackgroundResource(R.drawable.bind_tuijian_open);
				PerfHelper.setInfo("pic_mode_state", true);

			}
			break;
		case R.id.setting_push:
		case R.id.st_push_state:
			if (PerfHelper.getBooleanData("p_push_setting")) {
				pushStateView
						.setBackgroundResource(R.drawable.bind_tuijian_close);
				PerfHelper.setInfo("p_push_setting", false);
			} else {
				pushStateView
						.setBackgroundResource(R.drawable.bind_tuijian_open);
				PerfHelper.setInfo("p_push_setting", true);

			}
			break;
		case R.id.setting_search:
			// Each of these targets is opened by an action string taken from resources rather than
			// by a class name.
			intent = new Intent();
			intent.setAction(getResources().getString(
					R.string.activity_st_search));
			startActivity(intent);
			break;
		case R.id.setting_fav:
			intent = new Intent();
			intent.setAction(getResources().getString(R.string.activity_st_fav));
			startActivity(intent);
			break;
		case R.id.setting_feedback:
			intent = new Intent();
			intent.setAction(getResources().getString(
					R.string.activity_st_feedback));
			startActivity(intent);
			break;
		case R.id.setting_about:
			intent = new Intent();
			intent.setAction(getResources()
					.getString(R.string.activity_st_about));
			startActivity(intent);
			break;
		case R.id.setting_clear:
			// The cache is cleared only through the confirmation dialog; the two listeners receive
			// this activity.
			new AlertDialog.Builder(SettingActivity.this).setMessage("是否清除缓存？")
					.setPositiveButton("是", new ClearCacheConfirmListener(this))
					.setNegativeButton("否", new ClearCacheCancelListener(this)).show();
			break;
		}
	}
}
