/*
 * Shows a two-column grid of dramas with pull-to-refresh, load-more at the bottom and a
 * tap-to-retry empty view. Every load goes through requestPage, which moves the page counter, asks
 * DramaManager for that page and, in the callback, stops the refresh spinner, sends a statistics
 * event and replaces or appends the adapter's items. onViewCreated builds the views and adapter
 * before anything uses them, registers for history changes (removed in onDestroyView), and starts
 * from DramaManager's held list when it has one, else requests the first page.
 */
package com.galdetix.drama.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobads.cpu.api.CPUDramaResponse;
import com.baidu.mobads.cpu.api.CPUManager;
import com.galdetix.drama.sdk.data.DataModel;

import java.util.List;
import java.util.Random;

import drama.StatisticClient;

import app.drama.DramaManager;

import app.util4.DramaLog;

public class DramaListFragment extends Fragment implements DataModel.HistoryChangedCallback {
    public static final String TAG = "DramaListFragment";

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;

    public DramaMainAdapter adapter;

    /**
     * Last page requested: 0 before any load, 1 after a refresh or when the held list is shown,
     * raised by one per load-more and lowered back when that request fails while still the latest.
     */
    public int page = 0;

    private void refreshList() {
        requestPage(true);
    }

    private void onEmptyClick(View view) {
        requestPage(true);
    }

    /**
     * The empty view shows only while the adapter holds no dramas, so it is rechecked after every
     * response, success or error.
     */
    public final void updateEmptyView() {
        emptyView.setVisibility(adapter.hasDramas() ? View.GONE : View.VISIBLE);
    }

    public final void loadNextPage() {
        requestPage(false);
    }

    public final void requestPage(boolean isRefresh) {
        StatisticClient.getInstance().getClient()
                .newPropEvent("request")
                .setPageName("homePage")
                .setType("videoRequest")
                .send();

        // Refresh restarts at page 1. Otherwise the counter advances before the request and steps
        // back if that request fails.
        if (isRefresh) {// 刷新
            page = 1;
        } else {
            page = page + 1;
        }
        DramaLog.debug(TAG, "开始请求数据：page = " + page);
        // Captured so the error callback can tell whether another request has moved the counter
        // since. Example: a load-more raises page from 2 to 3 and fails while page is still 3, so
        // page returns to 2; if a later load-more had already raised it to 4, it is left alone.
        final int requestedPage = page;
        DramaManager.getInstance().requestDramaPage(page, new CPUManager.DramaCallback() {
            @Override
            public void onError(int code, String msg) {
                DramaLog.error(TAG, "请求失败：code = " + code + ", msg = " + msg);
                if (!isRefresh && page == requestedPage) {
                    page = requestedPage - 1;
                }
                refreshLayout.setRefreshing(false);

                StatisticClient.getInstance().getClient()
                        .newPropEvent("requestFail")
                        .setPageName("homePage")
                        .setType("videoRequest")
                        .addExtra("code", String.valueOf(code))
                        .addExtra("msg", msg)
                        .send();

                updateEmptyView();
            }

            @Override
            public void onSuccess(List<CPUDramaResponse> list) {
                refreshLayout.setRefreshing(false);
                // A null list counts as size 0, so the logging and the check below need no
                // separate null branch.
                int size = list != null ? list.size() : 0;
                DramaLog.debug(TAG, "请求数据成功：size = " + size);

                StatisticClient.getInstance().getClient()
                        .newPropEvent("requestSuccess")
                        .setPageName("homePage")
                        .setType("videoRequest")
                        .addExtra("size", String.valueOf(size))
                        .send();

                // An empty result changes nothing, so a refresh that returns no items keeps the
                // dramas already shown.
                if (size > 0) {// 请求到数据
                    if (isRefresh) { // 刷新
                        adapter.replaceDramas(list);
                    } else {
                        adapter.appendDramas(list);
                    }
                }

                updateEmptyView();
            }
        });
    }

    public final void openRandomDrama(List<CPUDramaResponse> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Picks one index uniformly from 0 to size - 1 and opens that drama's detail at once; with
        // three dramas, nextInt(3) returns 0, 1 or 2.
        CPUDramaResponse response = dataList.get(new Random().nextInt(dataList.size()));
        if (response != null) {
            DramaManager.getInstance().openDramaDetail(response,
                    new DramaCpuListener(response.getDramaTitle(), response.getDramaCoverImage(), getActivity()));
        }
    }

    public void reloadData() {
        requestPage(true);
    }

    @Override
    public void onChanged() {
        // The adapter is null until onViewCreated creates it, so a history change before then does
        // nothing.
        if (adapter != null) {
            adapter.refreshHistory();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drama_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addCallback in onViewCreated so the model stops calling into a fragment whose
        // views are gone.
        DataModel.removeCallback(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.mainList);
        emptyView = view.findViewById(R.id.emptyView);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DramaMainAdapter(getActivity());
        // The adapter decides width per row: in this two-span grid the header takes both spans and
        // each drama one, giving two dramas per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(position);
            }
        });
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot move further down, so
                // load-more fires only when scrolling has stopped at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // 滑动到底部
                    loadNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setOnRefreshListener(this::refreshList);
        emptyView.setOnClickListener(this::onEmptyClick);

        DataModel.addCallback(this);
        DataModel.loadHistoryAsync();

        List<CPUDramaResponse> dataList = DramaManager.getInstance().getDramaList();
        // A list DramaManager already holds counts as page 1 and is shown at once, with one of its
        // dramas opened at random; otherwise page is reset to 0 so loadNextPage requests page 1.
        if (dataList != null && !dataList.isEmpty()) {
            page = 1;
            adapter.appendDramas(dataList);
            openRandomDrama(dataList);
        } else {
            page = 0;
            loadNextPage();
        }
        StatisticClient.getInstance().getClient()
                .newPropEvent("show")
                .setPageName("homePage")
                .send();
    }

}
