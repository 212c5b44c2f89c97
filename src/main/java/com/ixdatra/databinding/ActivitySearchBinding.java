/*
 * Gives typed access to the seventeen views of the search layout. The inflate overloads inflate
 * that layout and pass its root to bind. Bind looks up each view by id in a fixed, mostly
 * alphabetical order and builds the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first id it could not find. The binding keeps references into
 * that one hierarchy and adds no behaviour to the views.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdatra.R;
import com.ixdatra.widget.SearchBarView;
import com.ixdatra.widget.taglayout.TagContainerLayout;
import com.lib.base.ui.widget.StateView;

/**
 * Binds R.layout.activity_search: the search bar, history and hot tags, hot rankings, suggestions, results and the state view.
 */
public final class ActivitySearchBinding implements ViewBinding {
    /**
     * The inflated layout root, returned by getRoot; bind casts it to LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnSearchBackHome;

    @NonNull
    public final ConstraintLayout clHot;

    @NonNull
    public final ConstraintLayout clSearchHistory;

    @NonNull
    public final ConstraintLayout clSuggest;

    @NonNull
    public final ImageView ivSearchBack;

    @NonNull
    public final ImageView ivSearchDeleteHistory;

    @NonNull
    public final LinearLayout llSearchMid;

    @NonNull
    public final LinearLayout llSearchResultLayout;

    /**
     * Both tag layouts share the TagContainerLayout class, so only their ids tell them apart; the
     * same holds for the three RecyclerViews below.
     */
    @NonNull
    public final TagContainerLayout recommendTagLayout;

    @NonNull
    public final RecyclerView rvHot;

    @NonNull
    public final RecyclerView rvSearchResult;

    @NonNull
    public final RecyclerView rvSuggest;

    @NonNull
    public final SearchBarView searchBarView;

    @NonNull
    public final LinearLayout searchNoResultTopHintLayout;

    @NonNull
    public final StateView searchStateView;

    @NonNull
    public final TagContainerLayout searchTagLayout;

    @NonNull
    public final TextView tvSearchResultTitle;

    /**
     * Stores references only, with no lookups or checks; bind is what guarantees none of them is
     * null.
     */
    public ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull Button btnSearchBackHome, @NonNull ConstraintLayout clHot, @NonNull ConstraintLayout clSearchHistory, @NonNull ConstraintLayout clSuggest, @NonNull ImageView ivSearchBack, @NonNull ImageView ivSearchDeleteHistory, @NonNull LinearLayout llSearchMid, @NonNull LinearLayout llSearchResultLayout, @NonNull TagContainerLayout recommendTagLayout, @NonNull RecyclerView rvHot, @NonNull RecyclerView rvSearchResult, @NonNull RecyclerView rvSuggest, @NonNull SearchBarView searchBarView, @NonNull LinearLayout searchNoResultTopHintLayout, @NonNull StateView searchStateView, @NonNull TagContainerLayout searchTagLayout, @NonNull TextView tvSearchResultTitle) {
        this.rootView = rootView;
        this.btnSearchBackHome = btnSearchBackHome;
        this.clHot = clHot;
        this.clSearchHistory = clSearchHistory;
        this.clSuggest = clSuggest;
        this.ivSearchBack = ivSearchBack;
        this.ivSearchDeleteHistory = ivSearchDeleteHistory;
        this.llSearchMid = llSearchMid;
        this.llSearchResultLayout = llSearchResultLayout;
        this.recommendTagLayout = recommendTagLayout;
        this.rvHot = rvHot;
        this.rvSearchResult = rvSearchResult;
        this.rvSuggest = rvSuggest;
        this.searchBarView = searchBarView;
        this.searchNoResultTopHintLayout = searchNoResultTopHintLayout;
        this.searchStateView = searchStateView;
        this.searchTagLayout = searchTagLayout;
        this.tvSearchResultTitle = tvSearchResultTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params from the XML are not resolved
        // against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so the call returns the layout root; attaching, if asked
        // for, is done by the explicit addView below.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            // Requires parent to be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // The id of the lookup in progress names the missing view in the exception.
        int id;
        // Breaking out of this labelled block is the one failure path: it skips the constructor
        // call and reaches the throw with id still set to the lookup that failed.
        missingId: {
            id = R.id.btn_search_back_home;
            // The lookup only searches below rootView; a root that is not a ViewGroup finds
            // nothing, so this first check would fail.
            Button btnSearchBackHome = ViewBindings.findChildViewById(rootView, id);
            if (btnSearchBackHome == null) {
                break missingId;
            }

            id = R.id.cl_hot;
            // Lookups run in this fixed order and stop at the first miss. Example: if cl_hot and
            // rv_hot are both absent, the message names cl_hot because it is checked first, and
            // rv_hot is never reached.
            ConstraintLayout clHot = ViewBindings.findChildViewById(rootView, id);
            if (clHot == null) {
                break missingId;
            }

            id = R.id.cl_search_history;
            ConstraintLayout clSearchHistory = ViewBindings.findChildViewById(rootView, id);
            if (clSearchHistory == null) {
                break missingId;
            }

            id = R.id.cl_suggest;
            ConstraintLayout clSuggest = ViewBindings.findChildViewById(rootView, id);
            if (clSuggest == null) {
                break missingId;
            }

            id = R.id.iv_search_back;
            ImageView ivSearchBack = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchBack == null) {
                break missingId;
            }

            id = R.id.iv_search_delete_history;
            ImageView ivSearchDeleteHistory = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchDeleteHistory == null) {
                break missingId;
            }

            id = R.id.ll_search_mid;
            LinearLayout llSearchMid = ViewBindings.findChildViewById(rootView, id);
            if (llSearchMid == null) {
                break missingId;
            }

            id = R.id.ll_search_result_layout;
            LinearLayout llSearchResultLayout = ViewBindings.findChildViewById(rootView, id);
            if (llSearchResultLayout == null) {
                break missingId;
            }

            id = R.id.recommend_tag_layout;
            // The view type is taken from this variable, so a view with this id of a different
            // class throws ClassCastException, not the missing-view error.
            TagContainerLayout recommendTagLayout = ViewBindings.findChildViewById(rootView, id);
            if (recommendTagLayout == null) {
                break missingId;
            }

            id = R.id.rv_hot;
            RecyclerView rvHot = ViewBindings.findChildViewById(rootView, id);
            if (rvHot == null) {
                break missingId;
            }

            id = R.id.rv_search_result;
            RecyclerView rvSearchResult = ViewBindings.findChildViewById(rootView, id);
            if (rvSearchResult == null) {
                break missingId;
            }

            id = R.id.rv_suggest;
            RecyclerView rvSuggest = ViewBindings.findChildViewById(rootView, id);
            if (rvSuggest == null) {
                break missingId;
            }

            id = R.id.search_bar_view;
            // SearchBarView comes from the app's own widget package; its class must match the view
            // declared in the layout for this assignment to succeed.
            SearchBarView searchBarView = ViewBindings.findChildViewById(rootView, id);
            if (searchBarView == null) {
                break missingId;
            }

            id = R.id.search_no_result_top_hint_layout;
            LinearLayout searchNoResultTopHintLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchNoResultTopHintLayout == null) {
                break missingId;
            }

            id = R.id.search_state_view;
            // StateView belongs to a separate library package, but it is found and checked like
            // any other view.
            StateView searchStateView = ViewBindings.findChildViewById(rootView, id);
            if (searchStateView == null) {
                break missingId;
            }

            id = R.id.search_tag_layout;
            TagContainerLayout searchTagLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchTagLayout == null) {
                break missingId;
            }

            id = R.id.tv_search_result_title;
            TextView tvSearchResultTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSearchResultTitle == null) {
                break missingId;
            }

            // Runs only after all seventeen lookups returned non-null views; the cast requires a
            // LinearLayout root.
            return new ActivitySearchBinding((LinearLayout) rootView, btnSearchBackHome, clHot, clSearchHistory, clSuggest, ivSearchBack, ivSearchDeleteHistory, llSearchMid, llSearchResultLayout, recommendTagLayout, rvHot, rvSearchResult, rvSuggest, searchBarView, searchNoResultTopHintLayout, searchStateView, searchTagLayout, tvSearchResultTitle);
        }
        // getResourceName gives the full package:type/entry form of the id recorded by the last
        // lookup attempted.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
