/*
 * Shows a two-column grid of Theater items. When the base layout finishes inflating,
 * onInitializeCompleted builds the grid layout manager, its spacing decoration and the adapter.
 * setData then hands lists to that adapter, and taps go to the Kotlin function given to
 * setOnItemClickListener. setData needs the adapter, so it works only after initialization.
 */
package com.ixdatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ScreenUtils;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager;
import com.ixdatra.R;
import com.ixdatra.ui.fragment.collect.favor.FavorItemAdapter;
import com.ixdatra.ui.fragment.collect.favor.FavorRecommendItemAdapter;
import com.ixdatra.ui.fragment.theater.bean.Theater;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FavorFooterRecommendLayout extends BaseFrameLayout {
    public static  final  int SPAN_COUNT = 2;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    public FavorRecommendItemAdapter adapter;

    public Function1<Theater, Unit> itemClickListener;
    public FavorFooterRecommendLayout(Context context) {
        super(context);
    }

    public FavorFooterRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorFooterRecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The spacing decoration gets 0 dp converted to pixels and the same span count as the layout
     * manager, so both agree on the number of columns.
     */
    public final void initRecyclerView(View view) {
        mRecyclerView.setLayoutManager(new QuickGridLayoutManager(getContext(), SPAN_COUNT));
        adapter = new FavorRecommendItemAdapter();
        mRecyclerView.addItemDecoration(
                new FavorItemAdapter.GridSpacingItemDecoration(ScreenUtils.dpToPx(0.0F), SPAN_COUNT)
        );
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);
    }
    @Override
    public int getInflatedLayout() {
        return R.layout.layout_favor_footer;
    }

    @Override
    public void onInitializeCompleted(View view) {
        initRecyclerView(view);
    }

    /**
     * Adapts the adapter's callback to the Kotlin Function1 and returns null in place of Unit;
     * setOnItemClickListener must have been called before the first tap.
     */
    private Unit onItemClicked(Theater theaterBean) {
        itemClickListener.invoke(theaterBean);
        return null;
    }

    /**
     * submitList hands the list to the adapter, which refreshes the grid.
     */
    public void setData(List<Theater> data){
        adapter.submitList(data);
    }

    public void setOnItemClickListener(Function1<Theater, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
