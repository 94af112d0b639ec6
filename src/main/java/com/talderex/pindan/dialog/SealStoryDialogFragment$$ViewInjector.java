/*
 * Binds SealStoryDialogFragment's views by running the parent's injector for the four inherited
 * fields, then binding payment_method; reset clears in the same order.
 */
package com.talderex.pindan.dialog;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class SealStoryDialogFragment$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, SealStoryDialogFragment target, Object source) {
    android.view.View view;
    EditTextDialogFragment$$ViewInjector.inject(finder, target, source);
    view = finder.findRequiredView(source, R.id.payment_method, "field 'paymentMethod'");
    target.paymentMethod = (android.widget.TextView) view;
  }

  public static void reset(SealStoryDialogFragment target) {
    EditTextDialogFragment$$ViewInjector.reset(target);
    target.paymentMethod = null;
  }
}
