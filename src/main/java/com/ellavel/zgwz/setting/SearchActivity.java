/*
 * Search screen that wires its back, clear and search controls to listener classes holding this
 * activity. It places one ListFragment_search, built with newInstance("", "search"), in the
 * content container under a fixed tag. showSearchFragment replaces any fragment found under that
 * tag with its own in a single transaction. clearSearchFocus moves focus to the search box and
 * closes the soft keyboard.
 */
package com.ellavel.zgwz.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ellavel.zgwz.fragment.ListFragment_search;
import com.zgwz.R;

public class SearchActivity extends FragmentActivity {

    LinearLayout contentLayout;
    View backView, clearView, searchButton;
    EditText searchEdit;
    Fragment currentFragment;
    ListFragment_search searchFragment;
    public View no_data_view;

    private void initViews() {
        contentLayout = (LinearLayout) this.findViewById(R.id.content);
        backView = this.findViewById(R.id.back);
        no_data_view = this.findViewById(R.id.no_data_content);
        searchEdit = (EditText) this.findViewById(R.id.st_search_edittext);
        clearView = this.findViewById(R.id.st_search_clear);
        searchButton = this.findViewById(R.id.st_search_btn);
        backView.setOnClickListener(new BackClickListener(this));
        clearView.setOnClickListener(new ClearClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
    }

    private void showSearchFragment() {
        // After recreation, the fragment restored under its tag has lost the setup newInstance
        // gave it, so it is removed below and a new one takes its place.
        Fragment restoredFragment = getSupportFragmentManager().findFragmentByTag("2131427397");

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (restoredFragment != null) {
            currentFragment = restoredFragment;
        }
        // Built only once, so a later call removes this same instance and adds it again within one
        // transaction.
        if (searchFragment == null) {
            searchFragment = (ListFragment_search) ListFragment_search
                    .newInstance("", "search");
        }

        if (this.currentFragment != null)
            transaction.remove(currentFragment);
        currentFragment = searchFragment;
        transaction.add(R.id.content, currentFragment,
                "2131427397");
        transaction.commit();
    }

    final void clearSearchFocus() {
        // Focus moves to the edit first, and its window token is what hideSoftInputFromWindow
        // needs to close the keyboard.
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_st_search);
        // setContentView must come first, because initViews finds views in that layout and the
        // fragment is added into its R.id.content.
        initViews();
        showSearchFragment();
    }

}
