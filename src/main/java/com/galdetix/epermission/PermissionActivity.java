package com.galdetix.epermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;

import java.util.HashMap;
import java.util.Map;

import app.permission.PermissionLogger;
import app.permission.PermissionTrace;

/**
 * A transparent screen that asks the system on behalf of a request: it calls the request's
 * {@link RequestListener#requestPermission(Activity)} (a runtime prompt or a settings screen opened
 * for a result), hands the answer to {@link PermissionExecutor#dispatchResult} and closes. Left
 * without an answer (back key), it calls {@link PermissionExecutor#cancel()}.
 * <p>
 * Requests are held here in memory by id, since a listener cannot travel in an Intent.
 */
public class PermissionActivity extends Activity {

    public static final String EXTRA_REQUEST_ID = "epermission_request_id";
    public static final int REQUEST_CODE_RUNTIME = 20000;

    public static final Map<Integer, Object> PENDING = new HashMap<>();
    public static int nextId = 1;

    public Object request;
    public int requestId;
    public boolean waiting;
    public boolean answered;
    public int resumeCount;

    /**
     * Starts the screen for the request. With a context that is not an Activity the screen starts
     * in a new task.
     */
    public static <T extends RequestListener & PermissionExecutor> void requestPermissions(Context context, T request) {
        if (context == null || request == null) {
            return;
        }
        int id;
        synchronized (PENDING) {
            id = nextId++;
            PENDING.put(id, request);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            PermissionTrace.reportStartPermissionActivity(context);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            PermissionLogger.error("start PermissionActivity: " + e.getMessage());
            PermissionTrace.reportStartPermissionFailed(context);
            synchronized (PENDING) {
                PENDING.remove(id);
            }
            request.cancel();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent() != null ? getIntent().getIntExtra(EXTRA_REQUEST_ID, 0) : 0;
        synchronized (PENDING) {
            request = PENDING.get(requestId);
        }
        if (request == null) {
            // Re-created after the process died: the request is gone.
            answered = true;
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // Re-created while the system screen is open: its answer still comes here.
            waiting = true;
            return;
        }
        try {
            ((RequestListener) request).requestPermission(this);
        } catch (Exception e) {
            PermissionLogger.error("requestPermission: " + e.getMessage());
            PermissionTrace.reportStartPermissionFailed(this);
        }
        if (!waiting && !answered) {
            // Nothing could be opened: the request checks the state as it is.
            deliver(null, null);
        }
    }

    /** Asks the system for runtime permissions; the answer comes to onRequestPermissionsResult. */
    public void requestRuntimePermissions(String[] permissions) {
        waiting = true;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_RUNTIME);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Reached only when the screen was found and started.
        waiting = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        deliver(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliver(null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        if (resumeCount > 1 && !answered && request != null) {
            // Back on screen without an answer: the request checks the state as it is.
            PermissionTrace.reportOnPermissionResumeTwice(this);
            deliver(null, null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            remove();
            if (!answered && request != null) {
                answered = true;
                PermissionTrace.reportActivityBackDestroy(this);
                ((PermissionExecutor) request).cancel();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void deliver(String[] permissions, int[] grantResults) {
        if (answered || request == null) {
            return;
        }
        answered = true;
        remove();
        try {
            ((PermissionExecutor) request).dispatchResult(permissions, grantResults);
        } finally {
            finish();
        }
    }

    public void remove() {
        synchronized (PENDING) {
            PENDING.remove(requestId);
        }
    }
}
