/*
 * A dialog with an optional title, a text input and cancel/confirm buttons, configured through
 * chained setters before it is shown. The setters only store resource ids and a callback in
 * fields; onViewCreated binds the views and then init applies that stored state, so setters called
 * after the view exists change nothing on screen. Confirm passes the typed text to the callback,
 * cancel reports a negative click, and both then dismiss.
 */
package com.talderex.pindan.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;

public class EditTextDialogFragment extends BaseDialogFragment {

    @InjectView(R.id.title)
    TextView mTitleView;
    @InjectView(R.id.input)
    EditText mInputView;
    @InjectView(R.id.btn_cancel)
    TextView mCancel;
    @InjectView(R.id.btn_confirm)
    TextView mConfirm;

    /**
     * String or color resource ids; 0 means unset, since init only applies values greater than
     * zero.
     */
    int mTitle;
    int mPositive;
    int mNegative;
    int mHint;

    int mColor;

    Callback<String> mCallback;

    public static EditTextDialogFragment newInstance() {
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is discarded; only the dialog_edit layout is used.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before init, which reads all four bound views.
        ButterKnife.inject(this, view);
        init();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title bar because the layout has its own title view; requestFeature
        // has to run before the dialog content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public EditTextDialogFragment setTitle(int title) {
        mTitle = title;
        return this;
    }

    public EditTextDialogFragment setPositiveButton(int positiveRes) {
        mPositive = positiveRes;
        return this;
    }

    public EditTextDialogFragment setNegativeButton(int negativeRes) {
        mNegative = negativeRes;
        return this;
    }

    /**
     * Accepts a raw Callback and stores it as Callback<String>, so the caller's callback receives
     * the input text as a String.
     */
    public EditTextDialogFragment setCallback(BaseDialogFragment.Callback callback) {
        mCallback = callback;
        return this;
    }

    public EditTextDialogFragment setHint(int hint) {
        mHint = hint;
        return this;
    }

    public EditTextDialogFragment setColorRes(int color) {
        mColor = color;
        return this;
    }

    private void init() {
        if (mTitle > 0) {
            mTitleView.setText(mTitle);
            // The color becomes the title background only when a title is shown; with mTitle 0 the
            // title is hidden and mColor is ignored.
            if (mColor > 0) {
                mTitleView.setBackgroundResource(mColor);
            }
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        if (mHint > 0) {
            mInputView.setHint(mHint);
        }

        if (mNegative > 0) {
            mCancel.setText(mNegative);
            mCancel.setVisibility(View.VISIBLE);
        }

        if (mPositive > 0) {
            mConfirm.setText(mPositive);
        }

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onPositiveButtonClick(mInputView.getText().toString());
                dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.onNegativeButtonClick();
                dismiss();

            }
        });
    }
}
