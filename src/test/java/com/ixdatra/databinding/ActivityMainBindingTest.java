package com.ixdatra.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.ixdatra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen's layout comes from the resources apk that aapt made, and its binding finds every view. */
// the job runs without the app's start (MyApplication's SDK init)
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityMainBindingTest {

    @Test
    public void inflatesTheMainLayoutWithItsBottomBar() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ActivityMainBinding binding = ActivityMainBinding.inflate(LayoutInflater.from(context));

        assertEquals(FrameLayout.class, binding.getRoot().getClass());
        assertEquals(R.id.container, binding.container.getId());
        assertNotNull(binding.getRoot().findViewById(R.id.ll_bottom_bar));
        assertEquals(R.id.tv_theater, binding.tvTheater.getId());
    }
}
