/*
 * Screen for sending feedback text along with an optional email. A TextWatcher keeps a running
 * count of what is left of a 280-unit budget, where a character outside single-byte range costs
 * two units, and displays half of it as characters left out of 140. Sending reads that displayed
 * number back. A negative value blocks the send; otherwise send checks the length and the email,
 * then hands both to ClientInfo.sendFeedback, whose result arrives on feedbackHandler.
 */
package com.ellavel.zgwz.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavel.dao.ClientInfo;
import com.ellavel.loadimage.Utils;
import com.utils.PerfHelper;
import com.utils.RegularUtils;
import com.zgwz.R;

public class FeedBack extends Activity {
    TextView zishu_textView;
    EditText info;
    private EditText email;
    /**
     * Never set to true here, so the email is optional: empty passes, non-empty must match
     * RegularUtils.isEmail.
     */
    private boolean emailRequired = false;
    /**
     * Units left out of 280, rewritten by the watcher after each edit.
     */
    public int num = 280;

    /**
     * Each char counts once, plus once more if getChineseNum counts it, so "ab中" gives 3 + 1 = 4.
     * null and empty text give 0.
     */
    public static int getCharacterNum(String content) {
        if (content == null || "".equals(content)) {
            return 0;
        } else {
            return content.length() + getChineseNum(content);
        }

    }

    // 返回content中含有中文字符的个数。
    public static int getChineseNum(String content) {

        int result = 0;
        char[] c = content.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Casting to byte and back leaves only 0–127 and 0xFF80–0xFFFF unchanged, so every
            // other char is counted here, not just Chinese ones.
            if ((char) (byte) c[i] != c[i]) {
                result++;
            }
        }
        return result;
    }

    public void addListener() {
        info.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "ab中" weighs 4, so num becomes 276 and 138 is shown.
                int wordCount = getCharacterNum(s.toString());
                // The shown value is num / 2, rounded down: 279 left shows 139, -1 shows -1.
                num = 280 - wordCount;
                zishu_textView.setText("" + (int) Math.floor(num / 2.0));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this slide replaces the default closing animation. The back
        // key and the title back button both end up here.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_st_feedback);
        findViews();
        addListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void findViews() {
        info = (EditText) this.findViewById(R.id.suggest_info);
        email = (EditText) this.findViewById(R.id.qq_info);
        zishu_textView = (TextView) findViewById(R.id.zishu_textView);
        // Sets the initial count, which shows 280 / 2 = 140 for empty text. Integer division here
        // rounds toward zero, while the watcher uses floor.
        int wordCount = getCharacterNum(info.getText().toString());
        int left = num - wordCount;
        zishu_textView.setText("" + (left / 2));

    }


    public void things(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_send:
                // Parses the number on screen, so sending relies on the watcher having kept it
                // current. A value of 0 or more goes on to send.
                int remaining = Integer.parseInt(zishu_textView.getText().toString());
                if (remaining < 0) {
                    Utils.showToast("字数不能超过140个,请编辑后再发送……");
                } else
                    send();
                break;
        }
    }

    public Handler feedbackHandler = new SuggestHandler(this);


    public void send() {
        if (info.getText() != null && info.getText().length() > 0) {
            // The text is saved under "suggest" before the length check, so even text that is too
            // long is kept.
            PerfHelper.setInfo("suggest", info.getText().toString());
            // This limit counts chars, not the weighted units shown on screen.
            if (info.getText().length() > 1000) {
                Utils.showToast(R.string.too_long_tip);
            } else {
                String emailText = email.getText().toString();
                if (!emailRequired) {
                    if (emailText != null && !"".equals(emailText) && !RegularUtils.isEmail(emailText)) {
                        Utils.showToast("请输出正确邮箱地址");
                        return;
                    }
                } else {
                    if (emailText == null || "".equals(emailText) || !RegularUtils.isEmail(emailText)) {
                        Utils.showToast("请输出正确邮箱地址");
                        return;
                    }
                }
                Utils.showProcessDialog(FeedBack.this, "正在发送...");
                // The result comes back through feedbackHandler.
                ClientInfo.sendFeedback(emailText, info.getText().toString(), feedbackHandler);
            }

        } else {
            Utils.showToast("请输入您的反馈意见");
        }
    }

}
