/*
 * Copies the order dialog's eight views from a layout into the fields of a
 * CreateUpdateOrderDialog, casting each one to its field's type; reset sets the same eight fields
 * to null. The quoted text names the field in the error raised when a required id is absent. A
 * cast fails if the layout puts a different view class under that id.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;
import com.talderex.pindan.views.CountingView;

public class CreateUpdateOrderDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CreateUpdateOrderDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_count, "field 'mCountView'");
    target.mCountView = (EditText) view;
    view = finder.findRequiredView(source, R.id.order_postscript, "field 'mPostScriptView'");
    target.mPostScriptView = (EditText) view;
    // This counting view shares the my_count_counting id with the story form's own-count counter.
    view = finder.findRequiredView(source, R.id.my_count_counting, "field 'mCountingView'");
    target.mCountingView = (CountingView) view;
    view = finder.findRequiredView(source, R.id.order_freight, "field 'mFreightView'");
    target.mFreightView = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_goods_price, "field 'mGoodPrice'");
    target.mGoodPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_total_price, "field 'mTotalPrice'");
    target.mTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mCancelBtn'");
    // Both buttons stay plain Views, so any clickable view type fits these ids.
    target.mCancelBtn = view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn'");
    target.mConfirmBtn = view;
  }

  public static void reset(CreateUpdateOrderDialog target) {
    target.mCountView = null;
    target.mPostScriptView = null;
    target.mCountingView = null;
    target.mFreightView = null;
    target.mGoodPrice = null;
    target.mTotalPrice = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}
