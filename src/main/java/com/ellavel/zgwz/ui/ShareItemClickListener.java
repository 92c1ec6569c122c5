/*
 * Reads the account name from the clicked row's tag and its bound flag from the settings. A bound
 * account gets a yes/no dialog whose yes clears the flag and the name, then redraws the rows.
 * Otherwise an intent carrying the bind page URL and the account name starts the bind screen by
 * its action.
 */
package com.ellavel.zgwz.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ellavel.dao.ApiUrls;
import com.utils.FinalVariable;
import com.utils.PerfHelper;
import com.zgwz.R;

/**
 * A share account's row in the settings: an unbound account goes to the bind page, a bound one is
 * unbound after asking. The row's tag is the account's name.
 */
public class ShareItemClickListener implements View.OnClickListener {
	final SettingActivity activity;

	public ShareItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String sname = (String) v.getTag();
		if (PerfHelper.getBooleanData("p_share_state_setting" + sname)) {
			new AlertDialog.Builder(activity).setMessage("是否解除绑定？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PerfHelper.setInfo("p_share_state_setting" + sname, false);
							PerfHelper.setInfo("p_share_name_setting" + sname, "");
							activity.initShare();
						}
					}).setNegativeButton("否", null).show();
			return;
		}
		Intent intent = new Intent();
		// uid is p_user_setting, or empty when that setting is unset; cid is always 3.
		intent.putExtra("m_mainurl", ApiUrls.baseUrl + "/wb/bind_v2.php?pid=" + FinalVariable.pid
				+ "&cid=3&uid=" + PerfHelper.getStringData("p_user_setting") + "&sname=" + sname);
		intent.putExtra("sname", sname);
		// The action is read from resources, so the intent is matched by action rather than by
		// class.
		intent.setAction(activity.getResources().getString(R.string.activity_share_bind));
		activity.startActivity(intent);
	}
}
