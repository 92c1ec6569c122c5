/*
 * After each edit it recomputes the remaining weight from the whole text, writes the halved figure
 * into the tip and passes the text to initData.
 */
package com.ellavel.zgwz.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.zgwz.R;

/** The share text's counter: the wide characters still free, then initData's colour and warning. */
public class ShareTextWatcher implements TextWatcher {
	final WeibofenxiangActivity activity;

	public ShareTextWatcher(WeibofenxiangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int remaining = activity.maxWeight - WeibofenxiangActivity.getCharacterNum(s.toString());
		activity.mWordTip = String.format(activity.getResources().getString(R.string.share_text_tip),
				"" + (remaining / 2));
		activity.zishu_textView.setText(activity.mWordTip);
		activity.initData(s.toString());
	}
}
