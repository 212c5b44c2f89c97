/*
 * Lists previously submitted feedback page by page in a DropDownListView, and shows an empty view
 * when nothing is loaded. onCreate builds the backing list and adapter, sets up the list and then
 * asks for the first page. Each further page is requested only when the user taps the list footer.
 * loadNextPage guards against having no network, a list with no more pages and overlapping
 * requests. Both API callbacks lead into onListLoaded, which appends new items to the shared
 * feedbackList, advances page from the response and switches between the list and the empty view.
 */
package com.welvalor.sdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity2.BaseActivity2;
import com.welvalor.sdk.api.FeedbackApi;
import com.welvalor.sdk.model.FeedbackItem;
import com.welvalor.sdk.model.FeedbackListResponse;
import com.welvalor.sdk.widget.DropDownListView;

import java.util.ArrayList;
import java.util.List;

import adapters.FeedbackMineAdapter;
import utils.JsonUtils;

public class FeedbackMineActivity extends BaseActivity2 {

    public DropDownListView listView;

    /**
     * Created in initAdapter and handed to the adapter there. Loaded pages are appended to it, and
     * the same list is passed back to the adapter.
     */
    public List<FeedbackItem> feedbackList;

    public FeedbackMineAdapter adapter;

    /**
     * Index of the next page to request. It starts at 0 and is replaced by the next index from
     * each successful response that has items.
     */
    public int page;

    public View emptyView;

    /**
     * True while a list request is pending. Only callbacks whose msgWhat is 8194 reset it.
     */
    public boolean loading = false;

    public static DropDownListView getListView(FeedbackMineActivity activity) {
        return activity.listView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_feedback_mine);
        if (FeedbackConfig.getInstance().isImmersive()) {
            setTransparentStatusBar();
            setClipPaddingView(findViewById(R.id.feedback_title_top_layout));
            setLightStatusBar(FeedbackConfig.getInstance().isLightStatusBar());
        }
        initAdapter();
        initViews(savedInstanceState);
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
    }

    public final void onListLoaded(FeedbackListResponse response) {
        // Failed, unparsed or empty responses add nothing and leave page unchanged, so the next
        // tap asks for the same page again.
        if (response != null && response.isSuccess() && response.getItems() != null && response.getItems().size() > 0) {
            feedbackList.addAll(response.getItems());
            page = response.getNextIndex();
            if (adapter != null) {
                adapter.setData(feedbackList);
            }
        }
        // This runs for every outcome, so even a failed first request shows the empty view when no
        // items are held.
        if (feedbackList == null || feedbackList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // Once items exist, the footer switches from the loading text to the load-more prompt.
            listView.setFooterDefaultText(getString(R.string.feedback_load_more_data));
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public final void initViews(Bundle savedInstanceState) {
        listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);

        findViewById(R.id.feedback_top_title_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (DropDownListView) findViewById(R.id.feedback_content_drop_down_list_view);
        listView.setDropDownStyle(false);
        listView.setOnBottomStyle(true);
        // Pages load only when the footer is tapped, through the listener below, not when
        // scrolling reaches the bottom.
        listView.setAutoLoadOnBottom(false);
        listView.setAdapter(adapter);
        listView.setFooterDefaultText(getString(R.string.feedback_loading_data));
        listView.setFooterNoMoreText(getString(R.string.feedback_no_more_data));
        listView.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getListView(FeedbackMineActivity.this).onBottomBegin();
                loadNextPage();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard and clears focus from the focused
                // view.
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    JsonUtils.hideSoftInput(FeedbackMineActivity.this, focusView);
                    focusView.clearFocus();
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
        feedbackList = new ArrayList<FeedbackItem>();
        adapter = new FeedbackMineAdapter(this, feedbackList);
        adapter.setEditable(false);
    }

    public final void loadNextPage() {
        if (!JsonUtils.isNetworkAvailable(this)) {
            // With no network, the footer is reset and onListLoaded(null) refreshes the empty view
            // or list. The toast is skipped while page is 0, so a first start without network
            // shows only the empty view.
            listView.onBottomComplete();
            onListLoaded(null);
            if (page > 0) {
                showToast(getString(R.string.feedback_network_disabled));
            }
            return;
        }

        // With items already loaded, a page index of 0 means the last response pointed back to the
        // start, and this is treated as no more data. Example: page 0 returns items with next
        // index 0, so the next tap shows the no-more toast and sends no request.
        if (page == 0 && feedbackList != null && feedbackList.size() > 0) {
            showToast(getString(R.string.feedback_no_more_data_text));
            listView.onBottomComplete();
            return;
        }

        // the first request loads a small page, later requests load more
        int size = 5;
        // Example: the first call sends page 0 with size 5; once any items are held, every later
        // call asks for 30.
        if (feedbackList != null && feedbackList.size() > 0) {
            size = 30;
        }

        // A tap while a request is pending returns here without a second request, and the pending
        // callback later completes the footer.
        if (loading) {
            return;
        }
        loading = true;
        FeedbackApi.getFeedbackList(this, page, size, 8194L, new com.welvalor.sdk.api.ApiCallback() {

            @Override
            public void onSuccess(long msgWhat, String response) {
                // Replies tagged with another msgWhat are ignored and do not clear loading.
                if (8194L == msgWhat) {
                    loading = false;
                    getListView(FeedbackMineActivity.this).onBottomComplete();
                    FeedbackListResponse fdResp = FeedbackListResponse.parseFeedbackListResponse(response);
                    onListLoaded(fdResp);
                }
            }

            @Override
            public void onFailure(long msgWhat, Throwable throwable) {
                if (8194L == msgWhat) {
                    loading = false;
                    getListView(FeedbackMineActivity.this).onBottomComplete();
                    onListLoaded(null);
                }
            }
        });
    }
}
