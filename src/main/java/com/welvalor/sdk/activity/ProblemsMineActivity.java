/*
 * Shows the user's own submitted feedback as a paged list that grows each time the footer is
 * tapped, with an empty layout when nothing is held. initAdapter must run before initViews,
 * because the list is given the adapter built there. loadNextPage is called once on create and
 * again from the bottom listener. Pages build up in the shared items list, which applyResponse
 * extends and hands back to the adapter. page holds the next start index from the server, and
 * loading keeps requests from overlapping.
 */
package com.welvalor.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.api.ApiCallback;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.FeedbackItem;
import com.welvalor.sdk.model.FeedbackListResponse;
import com.welvalor.sdk.widget.DropDownListView;
import adapters.FeedbackMineAdapter;
import utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProblemsMineActivity extends BaseActivity2  {

    public DropDownListView listView;
    /**
     * The next start index sent to the server. It is 0 before the first load, then whatever
     * nextIndex the last non-empty response gave.
     */
    public int page;
    public boolean loading = false;
    public FeedbackMineAdapter adapter;
    public List<FeedbackItem> items;
    public View emptyView;

    /**
     * Only a successful, non-empty response is appended and moves page forward; otherwise the
     * items stay as they were. Visibility then follows the total held: any items show the list
     * with the load-more footer text, and none shows the empty layout.
     */
    public final void applyResponse(FeedbackListResponse response) {
        if (response != null && response.isSuccess() && response.getItems() != null && response.getItems().size() > 0) {
            items.addAll(response.getItems());
            page = response.getNextIndex();
            if (adapter != null) {
                adapter.setData(items);
            }
        }
        if (items != null && items.size() > 0) {
            listView.setFooterDefaultText(getString(R.string.feedback_problem_load_more_data));
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    public final void initViews(Bundle savedInstanceState) {
        listView = findViewById(R.id.feedback_content_drop_down_list_view);
        View openMainView = findViewById(R.id.feedback_top_title_main);
        openMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.feedback_content_drop_down_list_view);
        // Loading is started from the footer only, with no pull-down and no automatic load on
        // reaching the bottom.
        listView.setDropDownStyle(false);
        listView.setOnBottomStyle(true);
        listView.setAutoLoadOnBottom(false);
        listView.setAdapter(adapter);
        listView.setFooterDefaultText(getString(R.string.feedback_problem_loading_data));
        listView.setFooterNoMoreText(getString(R.string.feedback_problem_no_more_data));
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the footer into its loading state before the request. Every exit of
                // loadNextPage calls onBottomComplete except the loading guard.
                listView.onBottomBegin();
                loadNextPage();
            }
        });
        //为DropDownListView添加滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final View focus = getCurrentFocus();
                if (focus != null) {
                    JsonUtils.hideSoftInput(ProblemsMineActivity.this, focus);
                    focus.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        emptyView = findViewById(R.id.feedback_mine_feedback_empty_layout);
        emptyView.setVisibility(View.GONE);
    }

    public final void initAdapter() {
        page = 0;
        items = new ArrayList<>();
        adapter = new FeedbackMineAdapter(this, items);
        adapter.setShowTime(false);
        adapter.setShowHeader(true);
    }

    //加载我的反馈列表
    public final void loadNextPage() {
        // Without a network, the footer is reset and the views are updated from the items already
        // held. The toast appears only when page is above 0, so a first load with no network falls
        // quietly into the empty layout.
        if (!JsonUtils.isNetworkAvailable(this)) {
            listView.onBottomComplete();
            applyResponse(null);
            if (page > 0) {
                showToast(getString(R.string.feedback_network_disabled));
            }
            return;
        }
        // page 0 with items already held means the last response's nextIndex was 0, which is taken
        // as no more data. Example: a first load of 5 items returning nextIndex 0 makes the next
        // footer tap show the no-more toast.
        if (page == 0 && items != null && items.size() > 0) {
            showToast(getString(R.string.feedback_problem_no_more_data_text));
            listView.onBottomComplete();
            return;
        }
        // The first request asks for 5 items, and each later one asks for 30.
        int count = 5;
        if (items == null || items.size() <= 0) {
            count = 5;
        } else {
            count = 30;
        }
        // loading is cleared in both callbacks when the reply carries id 20481, so a failed
        // request does not block later taps; replies with any other id are ignored.
        if (loading) return;
        loading = true;
        FeedbackApi.loadMyProblems(this, page, count, 20481L,  new ApiCallback() {
            @Override
            public void onSuccess(long netId, String jsonBody) {
                if (20481L == netId) {
                    loading = false;
                    listView.onBottomComplete();
                    final FeedbackListResponse response = FeedbackListResponse.parseFeedbackListResponse(jsonBody);
                    applyResponse(response);
                }
            }

            @Override
            public void onFailure(long netId, Throwable throwable) {
                if (20481L == netId) {
                    loading = false;
                    listView.onBottomComplete();
                    applyResponse(null);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_problems_mine);
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_top_layout));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        initAdapter();
        initViews(savedInstanceState);
        loadNextPage();
    }
}
