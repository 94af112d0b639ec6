/*
 * Looks up the agreement WebView by id when UserAgreementActivity calls ButterKnife.inject(this)
 * after setContentView, and reset clears that field again.
 */
package com.talderex.pindan.app;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class UserAgreementActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserAgreementActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agreement_webView, "field 'agreement'");
    target.agreement = (WebView) view;
  }

  public static void reset(UserAgreementActivity target) {
    target.agreement = null;
  }
}
