/*
 * Binds TVDetailFragment's view fields through ButterKnife's Finder. bind looks up six required
 * views by id, casts each into its field on the target, and sends clicks on the two buttons to the
 * target's onClick through debouncing listeners. unbind sets the same six fields back to null so
 * the fragment lets go of its views.
 */
package com.nornezo.vodvr.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.nornezo.vodvr.R;

public class TVDetailFragment$$ViewBinder<T extends com.nornezo.vodvr.fragments.TVDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view only needs to live long enough to be
    // cast and, for the buttons, given a listener.
    View view;
    // The description string names both the field and the click method, so a failed lookup reports
    // what needed this id.
    view = finder.findRequiredView(source, R.id.btn_anthology, "field 'btnAnthology' and method 'onClick'");
    target.btnAnthology = finder.castView(view, R.id.btn_anthology, "field 'btnAnthology'");
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_recommend, "field 'btnRecommend' and method 'onClick'");
    target.btnRecommend = finder.castView(view, R.id.btn_recommend, "field 'btnRecommend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.series_detail_episode_range, "field 'seriesDetailEpisodeRange'");
    target.seriesDetailEpisodeRange = finder.castView(view, R.id.series_detail_episode_range, "field 'seriesDetailEpisodeRange'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.ll_btn, "field 'mLlBtn'");
    target.mLlBtn = finder.castView(view, R.id.ll_btn, "field 'mLlBtn'");
    view = finder.findRequiredView(source, R.id.ll_guess, "field 'mLlGuess'");
    target.mLlGuess = finder.castView(view, R.id.ll_guess, "field 'mLlGuess'");
  }

  /**
   * Clears only the six bound fields; the listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.btnAnthology = null;
    target.btnRecommend = null;
    target.seriesDetailEpisodeRange = null;
    target.scrollView = null;
    target.mLlBtn = null;
    target.mLlGuess = null;
  }
}
