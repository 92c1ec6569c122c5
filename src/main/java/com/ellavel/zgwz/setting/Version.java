/*
 * About screen that shows the support email and the app version name. The UID and AM lines are
 * filled in but hidden. finish adds a slide transition, the logo gets a LogoTouchListener, and
 * showTime toasts the stored reminder time when one is set. The gesture detector is created along
 * with the activity, using a VersionGestureListener bound to it.
 */
package com.ellavel.zgwz.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellavel.app.ShareApplication;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;
import com.zgwz.R;

public class Version extends Activity {
    TextView uidView, amView, emailView, versionView;
    GestureDetector gestureDetector = new GestureDetector(new VersionGestureListener(Version.this));

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_st_version);
        uidView = (TextView) findViewById(R.id.version_uid);
        // Filled from the stored user setting, then hidden right after, as the AM line below is
        // too.
        uidView.setText("UID : " + PerfHelper.getStringData("p_user_setting"));
        uidView.setVisibility(View.GONE);
        amView = (TextView) findViewById(R.id.version_aid);
        amView.setText("AM : 1.0.0");
        amView.setVisibility(View.GONE);
        emailView = (TextView) findViewById(R.id.version_email);
        emailView.setText("support@vendor.example");
        versionView = (TextView) findViewById(R.id.version_code);
        versionView.setText("版本号 : " + ShareApplication.getVersionName());
        View logoView = findViewById(R.id.ellavel_logo);
        logoView.setOnTouchListener(new LogoTouchListener(this));
    }


    public void showTime(View v) {
        String time = PerfHelper.getStringData("p_alarm_time_setting");
        if (time != null && !"".equals(time)) {
            // Takes the part after the first space and keeps its first five chars, so "d 08:30:00"
            // shows "08:30".
            Utils.showToast("提醒时间：" + time.split(" ")[1].substring(0, 5));
        }

    }

    public void things(View v) {
        // Only title_back acts, and any other id is ignored.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

}
