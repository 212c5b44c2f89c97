/*
 * Full-screen host for CSJDramaFragment. startActivity can launch it from any context; onCreate
 * sets window flags, inflates the layout and, on a fresh start only, adds the fragment into its
 * container with a top offset of 30.
 */
package com.galdetix.drama.sdk.csj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdetix.drama.sdk.BaseDramaFragment;
import com.galdetix.drama.sdk.R;

public class CSJDramaActivity extends AppCompatActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CSJDramaActivity.class);
        // Android requires the new-task flag when an activity is started from a non-activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while setting the no-limits and keep-screen-on flags is swallowed, so the
        // screen still opens.
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }
        setContentView(R.layout.activity_drama_csj);

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            BaseDramaFragment fragment = new CSJDramaFragment();
            //设置距离顶部的高度
            fragment.setTopOffset(30);

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
