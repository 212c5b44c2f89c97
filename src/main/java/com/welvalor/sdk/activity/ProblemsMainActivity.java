/*
 * Lists the problem types a user can report under and opens the editor for the chosen one.
 * onCreate must create the adapter and read the Intent before initViews attaches the adapter. It
 * then shows the types cached in SharedPreferences at once and replaces them with the network list
 * when that arrives. Every list given to the adapter goes through applyTypes, which appends a
 * catch-all entry. The four optional strings from the Intent are passed unchanged to the edit
 * screen, and the title bar can also open the user's own feedback list.
 */
package com.welvalor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.api.ApiCallback;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.AppInfo;
import com.welvalor.sdk.model.AppListResponse;
import utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import adapters.ProblemTypeAdapter;

public class ProblemsMainActivity extends BaseActivity2 {

    public ListView listView;
    public ProblemTypeAdapter adapter;
    public String from;
    public String memo;
    public String extend;
    public String extendTwo;

    /**
     * Appends an "other" entry with id 0 to whatever list it is given, so the screen always has at
     * least one row. A null list yields only that row. The given list is changed in place, so the
     * caller's list gains the extra entry as well.
     */
    public final void applyTypes(List<AppInfo> apps) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        final AppInfo other = new AppInfo();
        other.setName(getString(R.string.feedback_problem_other_type));
        other.setId(0);
        apps.add(other);
        adapter.setData(apps);
    }

    public final void initViews(Bundle savedInstanceState) {
        //标题栏
        View openMainView = findViewById(R.id.feedback_top_title_main);
        openMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题栏
        View openMineView = findViewById(R.id.feedback_top_title_mine);
        openMineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMinePage();
            }
        });
        //列表
        listView = findViewById(R.id.feedback_problem_type_listview);
        // The adapter must already exist here; initAdapterAndExtras creates it earlier in
        // onCreate.
        listView.setAdapter(adapter);
        // The row's AppInfo id becomes the problem type, and the "other" row sends 0. Exceptions
        // are printed and swallowed here, so a bad row does not take the screen down.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    final Object object = parent.getItemAtPosition(position);
                    if (object != null && object instanceof AppInfo) {
                        int problemType = ((AppInfo) object).getId();
                        openEditPage(problemType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void openEditPage(int problemType) {
        try {
            // Forwards the stored strings even when they are null; the edit screen reads a missing
            // or null string back as null either way. The task flag is added, and a failed launch
            // is only logged.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_problem_type_id", problemType);
            intent.putExtra("extra_memo", memo);
            intent.putExtra("extra_from", from);
            intent.putExtra("extra_extend", extend);
            intent.putExtra("extra_extend_two", extendTwo);
            intent.setClass(this, ProblemsEditActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openMinePage() {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, ProblemsMineActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建适配器并读取Intent中的内容
    public final void initAdapterAndExtras() {
        // The adapter starts with no data; applyTypes fills it later.
        adapter = new ProblemTypeAdapter(this, null);
        final Intent intent = getIntent();
        if (intent != null) {
            this.from = intent.getStringExtra("extra_from");
            this.memo = intent.getStringExtra("extra_memo");
            this.extend = intent.getStringExtra("extra_extend");
            this.extendTwo = intent.getStringExtra("extra_extend_two");
        }
    }

    //从SharedPreferences读取缓存的问题类型
    public final void showCachedTypes() {
        // With nothing cached the JSON is null. Any result that is not a success then falls
        // through to applyTypes(null), which shows only the "other" row.
        final String json = PrefsUtils.getString(this, "sp_feedback_types_key", null);
        final AppListResponse response = AppListResponse.parseAppListResponse(json);
        if (response != null && response.isSuccess()) {
            applyTypes(response.getApps());
        } else {
            applyTypes(null);
        }
    }

    public final void fetchTypes() {
        // 12289 is the request id echoed back to the callback; replies with any other id are
        // ignored.
        FeedbackApi.loadProblemTypes(this, 12289L, new ApiCallback() {
            @Override
            public void onSuccess(long netId, String jsonBody) {
                if (12289L == netId) {
                    AppListResponse response = AppListResponse.parseAppListResponse(jsonBody);
                    // Only a successful response is shown, and its raw body is saved as the new
                    // cache. An unsuccessful response shows just the "other" row rather than
                    // keeping the cached list. A network failure reloads the cache instead.
                    if (response != null && response.isSuccess()) {
                        applyTypes(response.getApps());
                        PrefsUtils.putString(ProblemsMainActivity.this, "sp_feedback_types_key", jsonBody);
                    } else {
                        applyTypes(null);
                    }
                }
            }

            @Override
            public void onFailure(long netId, Throwable throwable) {
                if (12289L == netId) {
                    showCachedTypes();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_problems_main);
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_top_layout));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        initAdapterAndExtras();
        initViews(savedInstanceState);
        // The cached types appear first, so the list has rows before the request finishes;
        // fetchTypes then overwrites them.
        showCachedTypes();
        fetchTypes();
    }
}
