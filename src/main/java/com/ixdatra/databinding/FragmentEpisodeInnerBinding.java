/*
 * Binds the fragment_episode_inner layout, a ConstraintLayout with an episode player, a plain View
 * under fake_status_bar, a back button image and a state view, to typed final fields. The inflate
 * overloads produce the detached root and attach it when asked. bind then finds the four children
 * in order and either constructs the holder or reports the first missing ID through a
 * NullPointerException.
 */
package com.ixdatra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lib.base.ui.widget.StateView;
import com.lib.video.listvideo.EpisodePlayerView;
import com.ixdatra.R;

public final class FragmentEpisodeInnerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final EpisodePlayerView episodePlayerView;

  @NonNull
  public final View fakeStatusBar;

  @NonNull
  public final StateView stateView;

  /**
   * Parameter order is player, fake status bar view, back button, then state view, which differs
   * from the field order; bind passes arguments in exactly this sequence.
   */
  public FragmentEpisodeInnerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EpisodePlayerView episodePlayerView, @NonNull View fakeStatusBar,
      @NonNull ImageView backButton, @NonNull StateView stateView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.episodePlayerView = episodePlayerView;
    this.fakeStatusBar = fakeStatusBar;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodeInnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodeInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned view the layout root; a null parent combined with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_episode_inner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodeInnerBinding bind(@NonNull View rootView) {
    // Throws naming the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.episode_player_iew;
      EpisodePlayerView episodePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (episodePlayerView == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      // Typed as plain View, so any view class under fake_status_bar passes this lookup.
      View fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.stateView;
      StateView stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // here, after all four children were found.
      return new FragmentEpisodeInnerBinding((ConstraintLayout) rootView, episodePlayerView,
          fakeStatusBar, backButton, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
