// Stand-in for com.mcxiaoke.next:ui's ProgressDialogFragment (the ui module is not served): a
// framework DialogFragment showing a ProgressDialog with the given title and message.
package com.mcxiaoke.next.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment create(CharSequence title, CharSequence message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void show(FragmentManager manager) {
        show(manager, "progress_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getArguments().getCharSequence("title"));
        dialog.setMessage(getArguments().getCharSequence("message"));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
