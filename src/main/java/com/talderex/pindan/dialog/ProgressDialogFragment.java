/*
 * Delayed progress dialog. showDialog posts a Runnable that adds this fragment under TAG after the
 * delay. dismiss either cancels that pending Runnable or dismisses the dialog already shown.
 * mPendingShow links the two: it is non-null only while the show is still waiting.
 */
package com.talderex.pindan.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Progress dialog behind BaseActivity.showProgressDialog. It appears only when the work outlasts
 * the given delay, so quick work shows no flash.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = ProgressDialogFragment.class.getSimpleName();

    /**
     * Bound to the Looper of the thread that builds the fragment, so the delayed show runs on that
     * thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mPendingShow;

    public static ProgressDialogFragment create(String title, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Title and message come from the bundle that create sets.
        dialog.setTitle(getArguments().getString("title"));
        dialog.setMessage(getArguments().getString("message"));
        dialog.setIndeterminate(true);
        return dialog;
    }

    public void showDialog(final FragmentManager fm, long delayMillis) {
        mPendingShow = new Runnable() {
            @Override
            public void run() {
                mPendingShow = null;
                // commitAllowingStateLoss keeps the delayed add from throwing if the activity
                // saved its state during the wait.
                fm.beginTransaction().add(ProgressDialogFragment.this, TAG).commitAllowingStateLoss();
            }
        };
        mHandler.postDelayed(mPendingShow, delayMillis);
    }

    @Override
    public void dismiss() {
        // Dismissed before the delay ran out: the dialog is never shown.
        if (mPendingShow != null) {
            mHandler.removeCallbacks(mPendingShow);
            mPendingShow = null;
        } else {
            dismissAllowingStateLoss();
        }
    }
}
