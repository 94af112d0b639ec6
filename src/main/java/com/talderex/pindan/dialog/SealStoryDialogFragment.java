/*
 * Extends the edit-text dialog with a payment method view, filled from the last stored payment
 * method. On confirm it sends the input and payment text as a two-item list and stores the payment
 * text as the new last method.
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
import com.talderex.pindan.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SealStoryDialogFragment extends EditTextDialogFragment {

    @InjectView(R.id.payment_method)
    TextView paymentMethod;
    /**
     * Hides the parent's mCallback. setCallback below fills both, so the parent's cancel button
     * reports too.
     */
    Callback<List<String>> mCallback;

    public static SealStoryDialogFragment newInstance() {
        SealStoryDialogFragment fragment = new SealStoryDialogFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skips the parent's onCreateView; dialog_seal_story must also hold the parent's title,
        // input and button ids, since injection requires them.
        return inflater.inflate(R.layout.dialog_seal_story, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent call already binds all views and runs the parent's init; after rebinding,
        // this class's init replaces the confirm listener and keeps the parent's cancel listener.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        init();
    }

    @Override
    public EditTextDialogFragment setCallback(Callback callback) {
        super.setCallback(callback);
        mCallback = callback;
        return this;
    }

    private void init() {
        String paymentString = PreferenceUtils.getLastPaymentMethod();
        paymentMethod.setText(paymentString);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null){
                    // Index 0 is the input text, index 1 the payment method; the method is stored
                    // only when a callback is set.
                    List<String> values = new ArrayList<>();
                    values.add(mInputView.getText().toString());
                    values.add(paymentMethod.getText().toString());
                    PreferenceUtils.setLastPaymentMethod(paymentMethod.getText().toString());
                    mCallback.onPositiveButtonClick(values);
                }

                dismiss();
            }
        });
    }
}
