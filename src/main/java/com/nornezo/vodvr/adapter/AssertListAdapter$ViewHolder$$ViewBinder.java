/*
 * Binds the list row holder's three views: bind looks up each view id in the source row and casts
 * it into the matching field, and unbind clears those fields again.
 */
package com.nornezo.vodvr.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.nornezo.vodvr.R;

public class AssertListAdapter$ViewHolder$$ViewBinder<T extends AssertListAdapter.ViewHolder>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// findRequiredView fails with the quoted field description when the id is absent, so the
		// inflated row layout must contain all three ids.
		view = finder.findRequiredView(source, R.id.assert_title,
				"field 'assertTitle'");
		target.assertTitle = finder.castView(view, R.id.assert_title,
				"field 'assertTitle'");
		view = finder
				.findRequiredView(source, R.id.assert_sub, "field 'assertSub'");
		target.assertSub = finder.castView(view, R.id.assert_sub,
				"field 'assertSub'");
		view = finder.findRequiredView(source, R.id.assert_content,
				"field 'assertContent'");
		target.assertContent = finder.castView(view, R.id.assert_content,
				"field 'assertContent'");
	}

	@Override
	public void unbind(T target) {
		target.assertTitle = null;
		target.assertSub = null;
		target.assertContent = null;
	}

}
