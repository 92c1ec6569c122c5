/*
 * Full-screen guide screen showing a HomeGallery filled by HelpGalleryAdapter. The back key and
 * the title back button both finish it.
 */
package com.ellavel.zgwz.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ellavel.baseui.BaseActivity;
import com.ellavel.zgwz.view.HomeGallery;
import com.zgwz.R;

/**
 * 引导图页面
 */
public class HelpActivity extends BaseActivity {
    View titleView;
    int[] guideImageIds;

    /**
     * 引导图的切换器
     */
    HomeGallery gallery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_st_help);
        titleView = this.findViewById(R.id.title);
        gallery = (HomeGallery) this.findViewById(R.id.MyHomeGallery);
        gallery.setAdapter(new HelpGalleryAdapter(
                HelpActivity.this, this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void things(View v) {
        // Only title_back is handled, and any other view id does nothing.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

}
