/*
 * Shared base for the app's activities. On every creation it asks the application object to fetch
 * a location, on resume and pause it reports to StatUtils, and every finish plays a close
 * animation. Up navigation hides the keyboard, builds the parent intent through the overridable
 * getParentIntent hook and clears the top of the task. A sign-in result with request code 1 is
 * routed to the onLogined or onLoginFailed hook. Two progress UIs are kept apart: a dialog
 * fragment in mProgressDialog and a plain dialog in mDialog.
 */
package com.talderex.pindan.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.dialog.ProgressDialogFragment;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.volley.toolbox.Session;

public class BaseActivity extends ActionBarActivity {
  private static final String TAG = BaseActivity.class.getName();

  @SuppressWarnings("unused")
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sits in onCreate, so it runs on each creation of any subclass, including recreation after a
    // configuration change.
    MainApp.getApp().fetchLocation(null);
  }

  @SuppressWarnings("unused")
  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @SuppressWarnings("unused")
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with StatUtils.onPause below, so each resume of an activity is matched by a pause for
    // the same activity.
    StatUtils.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatUtils.onPause(this);
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after super.finish, so this close animation replaces the default on every finish,
    // including the finishes from up navigation below.
    overridePendingTransition(R.anim.activity_close_enter_scale_in,
        R.anim.activity_close_exit_right_out);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  public MainApp getApp() {
    // The cast holds only if the application class declared for the app is MainApp or a subclass;
    // otherwise it throws ClassCastException.
    return (MainApp) getApplication();
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  /**
   * Lets subclasses modify the parent intent used for up navigation.
   *
   * @param upIntent parent Intent.
   * @return modified parent Intent.
   */
  public Intent getParentIntent(final Intent upIntent) {
    return upIntent;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        // getCurrentFocus is null when no view has focus; the keyboard is hidden only when some
        // view holds focus, using that view's window token.
        if (getCurrentFocus() != null) {
          InputMethodManager imm = (InputMethodManager) getSystemService(
              Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        // Null when no parent activity is declared; then the activity only finishes and returns to
        // whatever is below it in the task.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (upIntent != null) {
          upIntent = getParentIntent(upIntent);
          // setFlags overwrites any flags an override of getParentIntent added; CLEAR_TOP brings
          // an existing parent instance forward and removes the activities above it, instead of
          // stacking a new copy.
          upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(upIntent);
          finish();
        } else {
          finish();
        }
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * Empty hooks that onActivityResult calls for request code 1; subclasses override them to react
   * to sign-in.
   */
  protected void onLogined(final Session session) {
  }

  protected void onLoginFailed() {
  }

  public boolean isLogin() {
    return getApp().isLogin();
  }

  public void showProgressIndicator() {
    setSupportProgressBarIndeterminateVisibility(true);
  }

  public void hideProgressIndicator() {
    setSupportProgressBarIndeterminateVisibility(false);
  }

  public void showToast(final int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  public void showToast(final String text) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void setTitle(final CharSequence title) {
    getSupportActionBar().setTitle(title);
  }

  private ProgressDialogFragment mProgressDialog;

  /**
   * Shows at most one dialog: while mProgressDialog is set, further calls are ignored, even with a
   * different notice, until dismissProgressDialog clears the field.
   */
  protected void showProgressDialog(final String notice) {
    if (mProgressDialog == null) {
      mProgressDialog =
          ProgressDialogFragment.create("", notice);
      mProgressDialog.setCancelable(false);
      mProgressDialog.showDialog(getSupportFragmentManager(), 1000L);
    }
  }

  protected void dismissProgressDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode,
                               final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // request code 1 is the sign-in request
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        // The session comes from the key_session parcelable extra of the result intent.
        onLogined((Session) data.getParcelableExtra("key_session"));
      } else {
        onLoginFailed();
      }
    }
  }

  /**
   * Public and separate from mProgressDialog; only getProgressDialog and clearDialog in this class
   * manage it.
   */
  public Dialog mDialog;

  public Dialog getProgressDialog(final CharSequence msg) {
    // Dismisses any dialog still showing first, so a repeated call replaces the old progress
    // dialog rather than stacking a second one; the new one is indeterminate and not cancelable.
    clearDialog();
    mDialog = ProgressDialog.show(this, null, msg, true, false);
    return mDialog;
  }

  public void clearDialog() {
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
    // Cleared even when the dialog was already hidden, so the next call starts fresh.
    mDialog = null;
  }
}
