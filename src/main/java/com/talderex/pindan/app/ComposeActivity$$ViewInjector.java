/*
 * Binds the four views of ComposeActivity's layout to its fields by id, casting each to the
 * field's type, and reset sets the same fields back to null.
 */
package com.talderex.pindan.app;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talderex.pindan.R;

// Generated code from Butter Knife. Do not modify!
public class ComposeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ComposeActivity target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from source, so each
    // of these views must exist in the layout.
    view = finder.findRequiredView(source, android.R.id.edit, "field 'mEditView'");
    target.mEditView = (EditText) view;
    view = finder.findRequiredView(source, R.id.attachment_box, "field 'mAttachmentBox'");
    target.mAttachmentBox = view;
    view = finder.findRequiredView(source, R.id.attachment_title, "field 'mAttachmentTitle'");
    target.mAttachmentTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.attachment_url, "field 'mAttachmentUrl'");
    target.mAttachmentUrl = (TextView) view;
  }

  public static void reset(ComposeActivity target) {
    target.mEditView = null;
    target.mAttachmentBox = null;
    target.mAttachmentTitle = null;
    target.mAttachmentUrl = null;
  }
}
