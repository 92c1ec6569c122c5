/*
 * Runs a keyword search by giving SearchActivity's search fragment a new type and then resetting
 * its list.
 */
package com.ellavel.zgwz.setting;

import android.view.View;

import com.ellavel.loadimage.Utils;

/**
 * Searches for the keyword in the box: an empty one only asks for a keyword; otherwise the keyword
 * becomes the search list's category and the list loads again from its first page.
 */
public class SearchClickListener implements View.OnClickListener {
	final SearchActivity activity;

	public SearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimming makes a keyword of only spaces count as empty, so "  " also gets the prompt
		// toast.
		String keyword = activity.searchEdit.getText().toString().trim();
		if ("".equals(keyword)) {
			Utils.showToast("请输入搜索关键字");
			return;
		}
		activity.clearSearchFocus();
		// initType has to run before resetList so that the reload uses the new keyword as its
		// category.
		activity.searchFragment.initType(keyword, "search");
		activity.searchFragment.resetList();
	}
}
