/*
 * A confirm/cancel dialog showing a fixed message, configured by chained setters that only fill
 * fields. onViewCreated binds the views and init copies the stored title, message, button labels
 * and color into them, so configuration must happen before the view is created. Both buttons
 * notify the optional callback and then dismiss.
 */
package com.talderex.pindan.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;

public class MessageDialogFragment extends BaseDialogFragment{

    @InjectView(R.id.title)
    TextView mTitleView;
    @InjectView(R.id.btn_cancel)
    TextView mCancel;
    @InjectView(R.id.btn_confirm)
    TextView mConfirm;

    @InjectView(R.id.message)
    TextView mMessageView;

    /**
     * Resource ids where 0 means unset; mMessage is plain text rather than a resource id.
     */
    int mTitle;
    int mPositive;
    int mNegative;
    String mMessage;
    int mColor;

    Callback<Void> mCallback;

    public MessageDialogFragment() {
    }

    public static MessageDialogFragment newInstance() {
        return  new MessageDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The superclass view is ignored in favour of the dialog_message layout.
        return inflater.inflate(R.layout.dialog_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        init();
    }

    public MessageDialogFragment setTitle(int title) {
        mTitle = title;
        return this;
    }

    public MessageDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    public MessageDialogFragment setPositiveButton(int positiveRes) {
        mPositive = positiveRes;
        return this;
    }

    public MessageDialogFragment setNegativeButton(int negativeRes) {
        mNegative = negativeRes;
        return this;
    }

    public MessageDialogFragment setCallback(BaseDialogFragment.Callback callback) {
        mCallback = callback;
        return this;
    }

    public MessageDialogFragment setColorRes(int color){
        mColor = color;
        return this;
    }

    private void init() {
        if (mTitle > 0) {
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        // Unlike EditTextDialogFragment, the color is applied even when the title is hidden, e.g.
        // mTitle 0 with mColor set still colors the gone view.
        if(mColor > 0) {
            mTitleView.setBackgroundResource(mColor);
        }

        // Set every time, so a message that was never given leaves mMessage null here.
        mMessageView.setText(mMessage);

        if (mNegative > 0) {
            mCancel.setText(mNegative);
            // The cancel button is made visible only when a negative label is set.
            mCancel.setVisibility(View.VISIBLE);
        }

        if (mPositive > 0) {
            mConfirm.setText(mPositive);
        }

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is typed Callback<Void>, so the positive click carries no value and
                // passes null.
                if (mCallback != null)
                    mCallback.onPositiveButtonClick(null);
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
