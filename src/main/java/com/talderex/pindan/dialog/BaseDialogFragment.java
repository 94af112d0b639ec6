package com.talderex.pindan.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;

/**
 * Base of the app's dialogs: the button callback contract, and one progress dialog at a time as
 * in BaseFragment.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface Callback<T> {
        void onPositiveButtonClick(T input);

        void onNegativeButtonClick();
    }

    protected Dialog mDialog;

    public void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public Dialog getProgressDialog(CharSequence message) {
        clearDialog();
        mDialog = ProgressDialog.show(getActivity(), null, message, true, false);
        return mDialog;
    }
}
