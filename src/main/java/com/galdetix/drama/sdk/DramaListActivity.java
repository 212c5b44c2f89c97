/*
 * Hosts the activity_drama_list layout with a title bar: the static startActivity helper puts a
 * title into the launch intent under EXTRA_TITLE, onCreate reads it back into the title view, and
 * the back icon finishes the activity.
 */
package com.galdetix.drama.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class DramaListActivity extends AppCompatActivity {
    public static final String TAG = "DramaListActivity";
    public static final String EXTRA_TITLE = "extra_title";

    public ImageView backIcon;
    public TextView titleView;

    private void onBackClick(View view) {
        finish();
    }

    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, DramaListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drama_list);

        backIcon = findViewById(R.id.ic_back);
        titleView = findViewById(R.id.titleTv);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty extra falls back to the default_title string resource.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.default_title);
        } else {
            titleView.setText(title);
        }

        backIcon.setOnClickListener(this::onBackClick);
    }

}
