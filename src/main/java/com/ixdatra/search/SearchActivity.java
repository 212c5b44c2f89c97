/*
 * Android screen for searching theaters: the user types a keyword, sees live suggestions, taps
 * history or hot tags, and gets a three-column result grid. onCreate inflates the binding,
 * subscribes to the view model's LiveData, builds the adapters in initViews, and only then
 * attaches listeners in bindListeners, because bindListeners wires theaterAdapter and hotAdapter
 * only if they already exist. User actions go to SearchViewModel. Its results come back through
 * the observers, which switch the visibility of the suggestion panel, the middle history/hot area,
 * the state view and the result layout. Clicks and exposures are also sent as statistics events.
 */
package com.ixdatra.search;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.CollectionUtil;
import com.melvinex.core.utils.StringUtils;
import com.melvinex.core.utils.ToastUtil;
import com.melvinex.core.utils.WindowStyleHelper;
import com.chad.library.adapter4.layoutmanager.QuickGridLayoutManager;
import com.lib.base.exposure.ViewExposureUtils;
import com.lib.base.ui.widget.StateView;
import com.lib.video.statics.BehavioralStaticDataBean;
import com.lib.video.statics.Extend;
import com.ixdatra.R;
import com.ixdatra.base.ImmersiveActivity;
import com.ixdatra.databinding.ActivitySearchBinding;
import com.ixdatra.ui.TheaterInnerActivity;
import com.ixdatra.ui.fragment.theater.adapter.ExposureType;
import com.ixdatra.ui.fragment.theater.adapter.HotTheaterItemAdapter;
import com.ixdatra.ui.fragment.theater.adapter.HotTheaterSubItemAdapter;
import com.ixdatra.ui.fragment.theater.adapter.SearchSuggestAdapter;
import com.ixdatra.ui.fragment.theater.adapter.TheaterItemAdapter;
import com.ixdatra.ui.fragment.theater.bean.RecommedTheater;
import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.ixdatra.widget.RyPagerSnapHelper;
import com.ixdatra.widget.SearchBarView;
import com.ixdatra.widget.taglayout.TagView;

import app.common.Logger;
import app.common.ScreenUtils;
import app.common.StatusBarUtils;
import app.statistics.StatisticsEvent;
import app.statistics.StatisticsService;
import app.util3.KeyboardUtils;
import report.behavior.BehavioralReporter;
import search.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Activity that owns the binding, the view model and every list adapter on the search page, and
 * handles clicks on the back buttons and the history delete icon.
 */
public class SearchActivity extends ImmersiveActivity implements View.OnClickListener {

    /**
     * Intent extra read in initViews; its value becomes the search box hint, not its text, so an
     * empty box searches it on submit.
     */
    public static final String KEY_SEARCH_KEYWORD = "search_key_word";
    /**
     * Created on first use by getViewModel; other code goes through the getter, so this field may
     * be null before then.
     */
    public SearchViewModel viewModel;
    public ActivitySearchBinding binding;
    public TheaterItemAdapter theaterAdapter;
    public HotTheaterItemAdapter hotAdapter;
    public RyPagerSnapHelper snapHelper;
    /**
     * Kept as a field so both tag layouts can reuse the search-button path by calling
     * onSearchBtnClick directly.
     */
    public SearchBarView.SearchBarListener searchBarListener;

    public SearchSuggestAdapter suggestAdapter;

    /**
     * Callers starting from an Application context have no activity task, so
     * FLAG_ACTIVITY_NEW_TASK is added only in that case; the keyword is always put in the extra,
     * even if null.
     */
    public static void start(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_SEARCH_KEYWORD, keyWord);
        context.startActivity(intent);
    }

    /**
     * Lazily fetches the activity-scoped view model from ViewModelProviders. After the first call
     * it returns the same non-null instance, so the later null checks on it always pass.
     */
    public final SearchViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        }
        return viewModel;
    }

    /**
     * Hides both the result list and the loading/error state view, leaving the history/hot middle
     * area as it is.
     */
    public final void hideStateViews() {
        if (binding.llSearchResultLayout != null) {
            binding.llSearchResultLayout.setVisibility(View.GONE);
        }
        if (binding.searchStateView != null) {
            binding.searchStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a binding. It must run after initViews, since the adapter click
     * listeners below are set only on adapters that already exist.
     */
    public final void bindListeners() {
        if (binding == null) {
            return;
        }
        if (null != binding.ivSearchDeleteHistory) {
            binding.ivSearchDeleteHistory.setOnClickListener(this);
        }
        if (null != binding.ivSearchBack) {
            binding.ivSearchBack.setOnClickListener(this);
        }
        if (null != binding.btnSearchBackHome) {
            binding.btnSearchBackHome.setOnClickListener(this);
        }

        searchBarListener = new SearchBarView.SearchBarListener() {
            @Override
            public void onEditTextCleaned() {
                hideStateViews();
            }

            @Override
            public void onSearchBtnClick(String searchKey) {
                // A non-blank key is reported, the keyboard is hidden, the key is stored in
                // history and the search starts.
                if (StringUtils.isNotBlank(searchKey)) {
                    //结果页面搜索点击上报
                    StatisticsService.sendEvent(new StatisticsEvent()
                            .setPropEvent("click")
                            .setType("search")
                            .setPageName("list_page")
                            .setColumn1(searchKey)
                    );
                    if (getViewModel() != null) {
                        KeyboardUtils.hideKeyboard(SearchActivity.this);
                        getViewModel().addSearchHistory(searchKey);
                        getViewModel().searchKeyword(searchKey);
                    }


                } else {
                    // With a blank box, the hint (for example the keyword passed to start) is
                    // searched instead and copied into the box so the field shows what was
                    // searched; with no hint either, a toast asks for a keyword.
                    if (StringUtils.isNotBlank(binding.searchBarView.getEditTextHint())) {
                        String hint = binding.searchBarView.getEditTextHint();
                        if (getViewModel() != null) {
                            KeyboardUtils.hideKeyboard(SearchActivity.this);
                            getViewModel().addSearchHistory(hint);
                            getViewModel().searchKeyword(hint);
                        }
                        binding.searchBarView.setEditText(hint);
                    } else {
                        ToastUtil.showShort("请输入关键字");
                    }

                }

            }

            @Override
            public void onTextChanged(CharSequence s) {
                // setEditText is called right after searchKeyword in several paths; while the view
                // model reports a search in progress, text changes fetch no suggestions.
                if (getViewModel().isSearching()) {
                    Logger.warn("onTextChanged 拦截" + s);
                    return;
                }
                Logger.debug("onTextChanged:" + s);
                // Any non-empty text is trimmed before the suggestion fetch, so "  ab " asks for
                // "ab" and whitespace-only input asks for "".
                if (s.length() > 0) {
                    String searchText = s.toString().trim();
                    getViewModel().fetchSearchSuggest(searchText);
                } else {
                    // Clearing the text closes the suggestion panel and brings back the
                    // history/hot area.
                    binding.clSuggest.setVisibility(View.GONE);
                    binding.llSearchMid.setVisibility(View.VISIBLE);
                }
            }
        };
        if (null != binding.searchBarView) {
            binding.searchBarView.setSearchBarListener(searchBarListener);
        }

        //历史搜索标签
        if (null != binding.searchTagLayout) {
            // A history tag click sends a search_word event, then runs the same logic as the
            // search button with the tag text, and finally puts that text in the box.
            binding.searchTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    //搜索点击
                    if (null != binding.searchBarView) {
                        StatisticsService.sendEvent(new StatisticsEvent()
                                .setPropEvent("click")
                                .setType("search_word")
                                .setPageName("list_page")
                        );
                        if (null != searchBarListener) {
                            searchBarListener.onSearchBtnClick(text);
                        }
                        binding.searchBarView.setEditText(text);
                    }
                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }

                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });
        }

        //热搜推荐标签
        if (null != binding.recommendTagLayout) {
            // A hot tag click runs the same search path as a history tag but sends no search_word
            // event.
            binding.recommendTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    //搜索点击
                    if (null != binding.searchBarView) {
                        if (null != searchBarListener) {
                            searchBarListener.onSearchBtnClick(text);
                        }
                        binding.searchBarView.setEditText(text);
                    }
                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }

                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });
        }

        if (null != theaterAdapter) {
            // This is null unless initViews has already created the adapter; onCreate keeps that
            // order.
            theaterAdapter.setItemClickListener(theater -> onTheaterClicked(theater));
        }
        if (null != hotAdapter) {
            // Opens the theater page for the clicked hot item and reports the click with its title
            // and serial id; the lambda returns null to satisfy the Kotlin function type.
            hotAdapter.setItemClickListener(theater -> {
                if (null != theater) {
                    TheaterInnerActivity.TheaterLauncher.start(this, theater.getSerial_id(), 1, true);
                    //搜索点击
                    reportSearchClick(theater.getTitle(), theater.getSerial_id());
                }
                return null;
            });
        }

        if (null != binding.searchStateView) {
            // Retry on the state view re-runs the search with whatever text is currently in the
            // box.
            binding.searchStateView.setOnRetryClickListener(state -> {
                if (null != binding
                        && null != binding.searchBarView
                        && getViewModel() != null) {
                    getViewModel().searchKeyword(binding.searchBarView.getEditText());
                }
                return null;
            });
        }

    }

    /**
     * Subscribes each LiveData with this activity as lifecycle owner, so the observers fire only
     * once the activity is started, after initViews has built the adapters they use.
     */
    public final void observeViewModel() {
        if (getViewModel() == null) {
            return;
        }
        if (getViewModel().observeHistoryList() != null) {
            // History changes, for example after clearSearchHistory or addSearchHistory, redraw
            // the history tags.
            getViewModel().observeHistoryList().observe(this, this::showHistoryTags);
        }

        if (getViewModel().observeSearchResult() != null) {
            getViewModel().observeSearchResult().observe(this, this::showSearchResult);
        }
        if (getViewModel().observeLoadState() != null) {
            getViewModel().observeLoadState().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer state) {
                    // STATE_HIDE means results are ready, so the result layout is shown; every
                    // other state shows the state view in place of the results.
                    binding.searchStateView.setState(state);
                    if (state == StateView.STATE_HIDE) {
                        binding.searchStateView.setVisibility(View.GONE);
                        binding.llSearchResultLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.searchStateView.setVisibility(View.VISIBLE);
                        binding.llSearchResultLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (getViewModel().observeHotRecommend() != null) {
            getViewModel().observeHotRecommend().observe(this, new Observer<DTOHotRecommend>() {
                @Override
                public void onChanged(DTOHotRecommend data) {
                    // Hot data arriving always hides the state view, then fills the hot section
                    // and sends a page show event; each new value sends another event.
                    binding.searchStateView.setState(StateView.STATE_HIDE);
                    binding.searchStateView.setVisibility(View.GONE);
                    bindHotRecommend(data);
                    reportShowEvent();
                }
            });
        }
        if (getViewModel().observeSearchSuggest() != null) {
            getViewModel().observeSearchSuggest().observe(this, new Observer<DTOSearchSuggest>() {
                @Override
                public void onChanged(DTOSearchSuggest data) {
                    binding.searchStateView.setState(StateView.STATE_HIDE);
                    binding.searchStateView.setVisibility(View.GONE);
                    // Invalid suggestion data closes the panel but leaves the middle area's
                    // visibility unchanged.
                    if (!DTOBaseModel.isValidate(data)) {
                        Logger.warn("搜索建议数据 无效");
                        binding.clSuggest.setVisibility(View.GONE);
                        return;
                    }
                    binding.clSuggest.setVisibility(View.VISIBLE);
                    binding.llSearchMid.setVisibility(View.GONE);
                    // Only a list that passes allNotEmpty is shown with its keyword and request
                    // id; otherwise an empty list is submitted, so the panel stays open but blank.
                    if (CollectionUtil.allNotEmpty(data.getSuggestList())) {
                        suggestAdapter.updateSearchParams(data.getKeyWord(), data.getRequestId());
                        suggestAdapter.submitList(data.getSuggestList());
                    } else {
                        suggestAdapter.submitList(new ArrayList<>());
                    }
                }
            });
        }
    }

    /**
     * Updates the history tags only when the list and all views exist. A non-empty list is
     * reversed in place, so the caller's list changes too: [a, b, c] shows as c, b, a. An empty
     * list hides the history block.
     */
    public final void showHistoryTags(List<String> history) {
        if (null != history
                && binding != null
                && null != binding.searchTagLayout
                && null != binding.clSearchHistory) {
            if (history.size() > 0) {
                Collections.reverse(history);
                binding.searchTagLayout.setTags(history);
                binding.searchTagLayout.setVisibility(View.VISIBLE);
                binding.clSearchHistory.setVisibility(View.VISIBLE);
            } else {
                binding.searchTagLayout.setVisibility(View.GONE);
                binding.clSearchHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Click handler for result items; it opens the theater page without a statistics event and
     * returns null for the Kotlin Unit type.
     */
    private Unit onTheaterClicked(Theater theater) {

        if (null != theater) {
            TheaterInnerActivity.TheaterLauncher.start(this, theater.getSerial_id(), 1, true);
        }
        return null;
    }

    /**
     * The pair's first value is the searched keyword and its second is the response. If
     * search_list has entries, they are shown with the keyword passed for highlighting; if only
     * recommend_list has entries, they are shown under the popular title with the no-result hint
     * and an empty search text. A null pair or response, or two empty lists, hides the results and
     * the state view.
     */
    private void showSearchResult(Pair<String, DTOSearch> searchResult) {
        if (searchResult != null
                && searchResult.second != null
                && (CollectionUtil.allNotEmpty(searchResult.second.getSearch_list())
                || CollectionUtil.allNotEmpty(searchResult.second.getRecommend_list()))) {
            binding.searchStateView.setState(StateView.STATE_HIDE);
            binding.searchStateView.setVisibility(View.GONE);
            binding.llSearchResultLayout.setVisibility(View.VISIBLE);
            if (CollectionUtil.allNotEmpty(searchResult.second.getSearch_list())) {
                binding.searchNoResultTopHintLayout.setVisibility(View.GONE);
                binding.tvSearchResultTitle.setText("搜索结果");
                theaterAdapter.setSearchText(searchResult.first);
                theaterAdapter.submitList(searchResult.second.getSearch_list());

            } else {
                binding.searchNoResultTopHintLayout.setVisibility(View.VISIBLE);
                binding.tvSearchResultTitle.setText("热门推荐");
                theaterAdapter.setSearchText("");
                theaterAdapter.submitList(searchResult.second.getRecommend_list());
            }
        } else {
            hideStateViews();
        }
    }

    /**
     * The window style is set before the content view, and observers are registered before
     * initViews starts the hot fetch.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyleHelper.applyWindowStyle(this);
        WindowStyleHelper.setFullScreen(this, true);
        StatusBarUtils.setNavigationBarColor(this.getWindow(), Color.WHITE);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        observeViewModel();
        initViews();

        bindListeners();
    }

    /**
     * Creates every adapter and layout manager. The intent keyword becomes only the hint. Locally
     * stored history is shown at once, without waiting for the view model.
     */
    public final void initViews() {
        Intent intent = getIntent();
        if (null != intent) {
            String keyWord = intent.getStringExtra(KEY_SEARCH_KEYWORD);
            if (!TextUtils.isEmpty(keyWord)) {
                binding.searchBarView.setEditTextHint(keyWord);
            }
        }

        binding.searchBarView.showKeyboardDelayed(this);
        hideStateViews();
        //热搜数据
        if (getViewModel() != null) {
            getViewModel().fetchHotRecommend();
        }

        List<String> history = SearchHistory.getHistory();
        showHistoryTags(history);

        //页面推荐数据
        theaterAdapter = new TheaterItemAdapter();
        // One listener handles both exposure and click callbacks: bhvType is "click" only for
        // CLICK and "show" otherwise, and the statistics event carries the title, the serial id
        // and the current box text.
        theaterAdapter.setItemActionListener((theater, exposureType, position) -> {
            String bhvType = "show";
            if (exposureType == ExposureType.CLICK) {
                bhvType = "click";
            }
            String keyword = binding.searchBarView.getEditText();
            //单独埋点
            StatisticsService.sendEvent(new StatisticsEvent()
                    .setPropEvent(bhvType)
                    .setType("search")
                    .setPageName("search_page")
                    .setColumn1(theater.getTitle())
                    .setColumn2(theater.getSerial_id() + "")
                    .setColumn3(keyword)
            );
            // A behavioral report is sent only for exposures of items that carry a databox; clicks
            // never produce one.
            if (exposureType == ExposureType.EXPOSURE && !TextUtils.isEmpty(theater.getDatabox())) {
                BehavioralStaticDataBean bean = new BehavioralStaticDataBean.BehavioralStaticDataBeanBuilder().build();
                bean.setModuleId("search_page");
                bean.setBhvType("show");
                Extend extend = new Extend();
                extend.setDatabox(theater.getDatabox());
                extend.setTitle(theater.getTitle());
                extend.setItemId(theater.getItem_id());
                BehavioralReporter.INSTANCE.report(bean, extend);
            }

            return null;
        });

        // Three columns here match the span count passed to the spacing decoration; changing one
        // without the other misaligns the spacing.
        QuickGridLayoutManager layoutManager = new QuickGridLayoutManager(this, 3);
        int spacing = getResources().getDimensionPixelSize(R.dimen.default_16dp);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.default_16dp);
        TheaterItemAdapter.GridSpacingItemDecoration itemDecoration = new TheaterItemAdapter.GridSpacingItemDecoration(
                spacing, verticalSpacing, 3);
        binding.rvSearchResult.setLayoutManager(layoutManager);
        binding.rvSearchResult.addItemDecoration(itemDecoration);
        binding.rvSearchResult.setAdapter(theaterAdapter);

        //热门剧场
        LinearLayoutManager hot_layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.rvHot.setLayoutManager(hot_layoutManager);
        hotAdapter = new HotTheaterItemAdapter("", this);
        binding.rvHot.setAdapter(hotAdapter);
        // Guards against stacking a second decoration if initViews runs again on the same
        // RecyclerView.
        if (binding.rvHot.getItemDecorationCount() < 1) {
            binding.rvHot.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item except the last gets a 16dp left gap. The last item gets 16dp on
                    // both sides, or only a 14dp right gap when it is also the first. With three
                    // items, items 0 and 1 get left 16dp and item 2 gets left and right 16dp.
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.left = ScreenUtils.dp2px(16.0F);
                    } else {
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.right = ScreenUtils.dp2px(14.0F);
                        } else {
                            outRect.right = ScreenUtils.dp2px(16.0F);
                            outRect.left = ScreenUtils.dp2px(16.0F);
                        }
                    }
                }
            });
        }

        LinearLayoutManager suggestLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.rvSuggest.setLayoutManager(suggestLayoutManager);
        suggestAdapter = new SearchSuggestAdapter();
        // Tapping a suggestion closes the panel, hides the keyboard and stores the word in
        // history, then searches with the suggestion's request id before writing the word into the
        // box.
        suggestAdapter.setSuggestClickListener(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String keyWord, String requestId) {
                if (null != getViewModel()) {
                    binding.clSuggest.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(SearchActivity.this);
                    getViewModel().addSearchHistory(keyWord);
                    getViewModel().search(keyWord, requestId);
                    binding.searchBarView.setEditText(keyWord);

                }
                return null;
            }
        });
        binding.rvSuggest.setAdapter(suggestAdapter);
    }

    @Override
    public void onClick(View view) {
        // Both back buttons go through onBackPressed; the delete icon clears history through the
        // view model, whose history observer then hides the tags.
        int id = view.getId();
        if (id == R.id.btn_search_back_home
                || id == R.id.iv_search_back) {
            //点击返回
            onBackPressed();
        } else if (id == R.id.iv_search_delete_history) {
            getViewModel().clearSearchHistory();

        }
    }

    /**
     * Builds up to three ranking groups in a fixed order (popularity from viewList, search from
     * searchList, score from likeList), skipping any list that fails allNotEmpty. Invalid data
     * hides the whole hot section; the hot tags come separately from recommendList.
     */
    public final void bindHotRecommend(DTOHotRecommend data) {

        if (!DTOBaseModel.isValidate(data)) {
            binding.rvHot.setVisibility(View.GONE);
            binding.clHot.setVisibility(View.GONE);
            return;
        }
        List<String> recommendList = data.getRecommendList();
        List<RecommedTheater> viewList = data.getViewList();
        List<RecommedTheater> searchList = data.getSearchList();
        List<RecommedTheater> likeList = data.getLikeList();
        List<HotRecommendVo> vos = new ArrayList<>();
        if (CollectionUtil.allNotEmpty(viewList)) {
            HotRecommendVo vo = new HotRecommendVo();
            vo.setRankType(HotTheaterSubItemAdapter.TYPE_POPULARITY);
            vo.setList(viewList);
            vos.add(vo);
        }
        if (CollectionUtil.allNotEmpty(searchList)) {
            HotRecommendVo vo = new HotRecommendVo();
            vo.setRankType(HotTheaterSubItemAdapter.TYPE_SEARCH);
            vo.setList(searchList);
            vos.add(vo);
        }
        if (CollectionUtil.allNotEmpty(likeList)) {
            HotRecommendVo vo = new HotRecommendVo();
            vo.setRankType(HotTheaterSubItemAdapter.TYPE_SCORE);
            vo.setList(likeList);
            vos.add(vo);
        }
        // The size check repeats the allNotEmpty test, so an empty list always hides the tags.
        if (CollectionUtil.allNotEmpty(recommendList) && recommendList.size() > 0) {
            binding.recommendTagLayout.setTags(recommendList);
            binding.recommendTagLayout.setVisibility(View.VISIBLE);
        } else {
            binding.recommendTagLayout.setVisibility(View.GONE);
        }
        // The section is shown only if at least one ranking group was built.
        if (CollectionUtil.allNotEmpty(vos) && vos.size() > 0) {
            hotAdapter.setSearchText("");
            hotAdapter.submitList(vos);
            binding.rvHot.setVisibility(View.VISIBLE);
            binding.clHot.setVisibility(View.VISIBLE);
        } else {
            binding.rvHot.setVisibility(View.GONE);
            binding.clHot.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked; a touch outside the focused text box hides the keyboard and
        // drops focus, and the event is still dispatched so the touched view gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboard(SearchActivity.this);
                v.clearFocus();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 输入框焦点处理
     */
    public final boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        // Compares the touch point with the view's position in the window and returns false unless
        // an EditText holds focus. The bounds are strict: with left 40 and width 200, x = 40 or x
        // = 240 counts as outside.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        } else {
            return false;
        }

    }

    /**
     * Click event for hot-list items, carrying the title and the serial id as text.
     */
    public final void reportSearchClick(String title, long serialId) {
        StatisticsService.sendEvent(new StatisticsEvent()
                .setPropEvent("click")
                .setType("search")
                .setPageName("search_page")
                .setColumn1(title)
                .setColumn2(String.valueOf(serialId))
        );

    }

    /**
     * Page show event, sent each time hot recommendation data arrives.
     */
    public final void reportShowEvent() {
        StatisticsService.sendEvent(new StatisticsEvent()
                .setPropEvent("show")
                .setType("search")
                .setPageName("search_page")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from ViewExposureUtils when it is destroyed.
        ViewExposureUtils.removeListener(this);
    }
}
