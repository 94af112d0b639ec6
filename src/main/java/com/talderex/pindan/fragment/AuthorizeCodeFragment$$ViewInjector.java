/*
 * Binds the two views of AuthorizeCodeFragment from the given source: inject looks up each
 * required id, casts the code field to EditText and assigns it and the login button, and reset
 * sets both fields back to null.
 */
package com.talderex.pindan.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

public class AuthorizeCodeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.talderex.pindan.fragment.AuthorizeCodeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.authorize_code, "field 'mCodeView'");
    target.mCodeView = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn'");
    target.mLoginBtn = view;
  }

  public static void reset(com.talderex.pindan.fragment.AuthorizeCodeFragment target) {
    target.mCodeView = null;
    target.mLoginBtn = null;
  }
}
