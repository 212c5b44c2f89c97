/*
 * Debug screen for opening a URL: on Go it takes the typed URL, or the field's hint when nothing
 * is typed. A URL starting with "http" opens in BridgeWebActivity with a WebConfig built from the
 * form fields; any other non-empty text goes to the system as an ACTION_VIEW intent.
 */
package com.ixdatra.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.bootstrap.AppRuntime;

import com.ixdatra.R;
import com.ixdatra.base.BaseActivity;

public class DebugWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_web);
        EditText input = findView(R.id.et_input);
        EditText title = findView(R.id.et_title);
        EditText statusBarColor = findView(R.id.et_status_bar_color);
        RadioGroup immersiveMode = findView(R.id.rg_immersive_mode);
        RadioGroup statusBarFont = findView(R.id.rg_status_bar_font);
        RadioGroup hasTitleBar = findView(R.id.rg_title_bar);
        setClickListener(R.id.btn_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = input.getText().toString();
                if(TextUtils.isEmpty(url)) {
                    // With an empty field the hint text is used instead.
                    url = input.getHint().toString();
                }
                if(!TextUtils.isEmpty(url)) {
                    // The prefix check matches both http and https.
                    if(url.startsWith("http")) {
                        WebConfig config = new WebConfig();
                        config.immersiveStatusBar = immersiveMode.getCheckedRadioButtonId() == R.id.rb_immersive;
                        // The raw text is stored as typed; text that Color.parseColor rejects
                        // makes BridgeWebActivity use its base status bar color.
                        config.statusBarColor = statusBarColor.getText().toString();
                        config.statusBarFontDark = statusBarFont.getCheckedRadioButtonId() == R.id.rb_font_dark;
                        config.showTitleBar = hasTitleBar.getCheckedRadioButtonId() == R.id.rb_has_title_bar;
                        config.title = title.getText().toString();
                        BridgeWebActivity.start(url, config);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The intent is started from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppRuntime.getContext().startActivity(intent);
                    }
                }
            }
        });
    }

}
