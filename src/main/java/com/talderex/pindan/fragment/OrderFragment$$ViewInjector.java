/*
 * Binds the view fields of OrderFragment to views looked up by id in a source object, and clears
 * them again. inject pulls each view through the finder, casts it to the field's declared type and
 * stores it on the target; reset sets the same twenty fields back to null. Call inject once the
 * layout exists, and call reset when those views are no longer used, so the fragment keeps no
 * references into a torn-down layout.
 */
package com.talderex.pindan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class OrderFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so each id here must exist in source; the quoted text
   * names the field in the failure message. A view whose class differs from the field's type fails
   * at the cast with ClassCastException. Each field is set on its own, so the order of the lookups
   * does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.OrderFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.story_title, "field 'mStoryTitleView'");
    target.mStoryTitleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.story_image, "field 'mStoryImageView'");
    target.mStoryImageView = (com.talderex.volley.OkNetworkImageView) view;
    view = finder.findRequiredView(source, R.id.story_joined_count, "field 'mStoryJoinedCountView'");
    target.mStoryJoinedCountView = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.share, "field 'mStoryShare'");
    target.mStoryShare = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.order_count, "field 'mOrderCountView'");
    target.mOrderCountView = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.order_amount, "field 'mOrderAmountView'");
    target.mOrderAmountView = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_pickup_location, "field 'mStoryPickupLocationView'");
    target.mStoryPickupLocationView = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_creator, "field 'mStoryCreatorView'");
    target.mStoryCreatorView = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.order_state, "field 'mOrderStateView'");
    target.mOrderStateView = (com.talderex.pindan.views.OrderStateView) view;
    view = finder.findRequiredView(source, R.id.order_remark, "field 'mOrderRemark'");
    target.mOrderRemark = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mFooterLayout'");
    target.mFooterLayout = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.story_remark, "field 'mRemarkText'");
    target.mRemarkText = (com.talderex.pindan.views.HighlightTextView) view;
    view = finder.findRequiredView(source, R.id.story_info_layout, "field 'mStoryInfoLayout'");
    target.mStoryInfoLayout = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.cancel_reason, "field 'cancelReason'");
    target.cancelReason = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.story_layout, "field 'mStoryLayout'");
    target.mStoryLayout = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.order_scrollview, "field 'order_scrollView'");
    target.order_scrollView = (com.handmark.pulltorefresh.library.PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.order_process, "field 'mOrderProcess'");
    target.mOrderProcess = (com.talderex.pindan.views.OrderProcessView) view;
    view = finder.findRequiredView(source, R.id.call_btn, "field 'mCallBtn'");
    // No cast is needed because mCallBtn is declared as a plain View, so any view class under
    // call_btn is accepted.
    target.mCallBtn = view;
    view = finder.findRequiredView(source, R.id.cancel_info, "field 'mCancelInfo'");
    target.mCancelInfo = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.payment_method, "field 'paymentMethod'");
    target.paymentMethod = (com.talderex.pindan.views.HighlightTextView) view;
  }

  /**
   * Nulls exactly the fields that inject sets and needs no finder or source; the views themselves
   * are left untouched.
   */
  public static void reset(com.talderex.pindan.fragment.OrderFragment target) {
    target.mStoryTitleView = null;
    target.mStoryImageView = null;
    target.mStoryJoinedCountView = null;
    target.mStoryShare = null;
    target.mOrderCountView = null;
    target.mOrderAmountView = null;
    target.mStoryPickupLocationView = null;
    target.mStoryCreatorView = null;
    target.mOrderStateView = null;
    target.mOrderRemark = null;
    target.mFooterLayout = null;
    target.mRemarkText = null;
    target.mStoryInfoLayout = null;
    target.cancelReason = null;
    target.mStoryLayout = null;
    target.order_scrollView = null;
    target.mOrderProcess = null;
    target.mCallBtn = null;
    target.mCancelInfo = null;
    target.paymentMethod = null;
  }
}
