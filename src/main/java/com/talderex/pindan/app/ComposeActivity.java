/*
 * Screen for sharing a link with optional text. It reads the text, a title and a URL from the
 * launching intent, shows them, and keeps mText in step with the edit box. When the URL is empty
 * it backs out at once. The send menu item calls doSend, which, when a URL is present, shows a
 * non-cancelable progress dialog held in this class's own mProgressDialog field.
 */
package com.talderex.pindan.app;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;
import com.talderex.pindan.views.TextChangeListener;
import com.mcxiaoke.next.ui.dialog.ProgressDialogFragment;
import com.mcxiaoke.next.utils.StringUtils;

public class ComposeActivity extends BaseActivity {
  private static String TAG = ComposeActivity.class.getSimpleName();

  @InjectView(android.R.id.edit)
  EditText mEditView;
  @InjectView(R.id.attachment_box)
  View mAttachmentBox;
  @InjectView(R.id.attachment_title)
  TextView mAttachmentTitle;
  @InjectView(R.id.attachment_url)
  TextView mAttachmentUrl;

  private String mText, mRecTitle, mRecUrl;

  @SuppressWarnings("unused")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_compose);
    hideProgressIndicator();
    // Must follow setContentView, because injection looks up the views in the layout just set; the
    // view fields are null until it runs.
    ButterKnife.inject(this);
    setActionBar();
    Intent intent = getIntent();
    mText = intent.getStringExtra(Intent.EXTRA_TEXT);
    mRecTitle = intent.getStringExtra("rec_title");
    mRecUrl = intent.getStringExtra("rec_url");
    // When StringUtils.isEmpty reports the rec_url extra empty, the screen closes through
    // onBackPressed and the views are left unfilled.
    if (StringUtils.isEmpty(mRecUrl)) {
      onBackPressed();
    } else {
      mEditView.setText(mText);
      mAttachmentTitle.setText(mRecTitle);
      mAttachmentUrl.setText(mRecUrl);
      // Added after setText, so the initial text does not pass through the listener; from then on
      // mText mirrors every edit.
      mEditView.addTextChangedListener(new TextChangeListener() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                                  final int count) {
          super.onTextChanged(s, start, before, count);
          mText = s.toString();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissProgressDialog();
  }

  private void setActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle(R.string.page_title_share_to_douban);
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Separate from BaseActivity's private field of the same name; this one holds a dialog of a
   * different ProgressDialogFragment class, shown through getFragmentManager.
   */
  private ProgressDialogFragment mProgressDialog;

  private void showProgressDialog() {
    // The null check keeps repeated sends from stacking a second dialog on the first.
    if (mProgressDialog == null) {
      mProgressDialog =
          ProgressDialogFragment.create("", getString(R.string.dialog_progress_message));
      mProgressDialog.setCancelable(false);
      mProgressDialog.show(getFragmentManager());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Added in code rather than from a menu resource, before the super call, and shown in the
    // action bar when there is room.
    menu.add(0, R.id.menu_send, 0, getString(R.string.send))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Send is handled here first; every other item, including home, falls through to
    // BaseActivity's up navigation.
    if (item.getItemId() == R.id.menu_send) {
      doSend();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void doSend() {
    // Checks the URL captured in onCreate, not the edit box text; an empty URL skips the dialog.
    if (!StringUtils.isEmpty(mRecUrl)) {
      showProgressDialog();
    }

  }
}
