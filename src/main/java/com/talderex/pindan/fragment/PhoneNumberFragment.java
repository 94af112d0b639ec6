/*
 * Login step that sends the entered phone number to the server for a code. On success it replaces
 * itself in fragment_container with AuthorizeCodeFragment for the same number and passes along its
 * own arguments. The step goes on the back stack so Back returns here; failures are shown by
 * AlertErrorListener.
 */
package com.talderex.pindan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.talderex.pindan.R;
import com.talderex.pindan.model.CommonReturn;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;

/**
 * First login step: asks the server to send a code to the number, then hands over to
 * AuthorizeCodeFragment.
 */
public class PhoneNumberFragment extends BaseFragment {

    EditText mPhoneView;

    public static PhoneNumberFragment newInstance() {
        return new PhoneNumberFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_phone_number, container, false);
        mPhoneView = (EditText) v.findViewById(R.id.phone);
        v.findViewById(R.id.get_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is sent as typed; no format check happens here.
                getAuthorizeCode(mPhoneView.getText().toString());
            }
        });
        return v;
    }

    private void getAuthorizeCode(final String phone) {
        PindanRequest<CommonReturn> req = RequestUtils.getAuthorizeCode(phone,
                new Response.Listener<CommonReturn>() {
                    @Override
                    public void onResponse(CommonReturn response) {
                        // AuthorizeCodeFragment reads "extra_anonym_login" from these arguments
                        // and forwards them after login; they join the number newInstance put.
                        Fragment next = AuthorizeCodeFragment.newInstance(phone);
                        // Starts from the bundle newInstance built with the phone number; this
                        // fragment's arguments are copied on top, so a key present in both takes
                        // this fragment's value.
                        Bundle args = next.getArguments();
                        // Skipped when this fragment was given no arguments.
                        if (getArguments() != null) args.putAll(getArguments());
                        next.setArguments(args);
                        // addToBackStack lets Back return to the number entry.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, next)
                                .addToBackStack(null)
                                .commit();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()));
        addRequest(req);
        req.setTag(this);
    }
}
