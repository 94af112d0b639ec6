/*
 * Shows the settings screen built from R.xml.preferences, adds a logout action to the options
 * menu, and sends feedback text to the server. onCreate turns on the options menu and loads the
 * preferences, and onViewCreated then wires the "feedback" preference so that a newly entered
 * value is submitted as a request rather than stored. Logout goes through a confirmation dialog.
 * Confirming it logs out through MainApp, opens the phone-number screen and finishes the host
 * activity.
 */
package com.talderex.pindan.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.dialog.BaseDialogFragment;
import com.talderex.pindan.dialog.MessageDialogFragment;
import com.talderex.pindan.model.CommonReturn;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.volley.toolbox.OkVolley;

public class SettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is never called for the fragment, so the logout
        // action would not appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the "feedback" preference loaded in onCreate; if the XML has no such key, the
        // lookup is null and no listener is attached.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);

        MenuItem item = menu.findItem(R.id.menu_item_logout);
        // The logout item is shown as an action view, so its taps reach this listener rather than
        // onOptionsItemSelected.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutConfirm();
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showLogoutConfirm() {
        MessageDialogFragment.newInstance()
                .setTitle(R.string.logout_confirm_title)
                .setMessage(getString(R.string.logout_confirm))
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.positive)
                .setCallback(new BaseDialogFragment.Callback() {
                    @Override
                    public void onPositiveButtonClick(Object input) {
                        // Clears the login state before opening the phone-number screen, then
                        // finishes this activity so Back does not return to settings.
                        MainApp.getApp().logout();
                        IntentUtils.goPhoneNumber(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .show(getFragmentManager().beginTransaction(), "logout");
    }

    private void init() {
        Preference feedbackPref = findPreference("feedback");
        if (feedbackPref != null) {
            feedbackPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    String feedback = (String) o;

                    submitFeedBack(feedback);

                    // Returning false tells the preference framework not to persist the typed
                    // text, so the value is only sent through submitFeedBack and never kept
                    // locally.
                    return false;
                }
            });
        }
    }

    private void submitFeedBack(String feedback) {
        // Success shows a short toast and errors go to an AlertErrorListener bound to the
        // activity; nothing is sent until the request is added to the OkVolley queue below.
        PindanRequest<CommonReturn> request = RequestUtils.feedback(feedback, new Response.Listener<CommonReturn>() {
            @Override
            public void onResponse(CommonReturn response) {
                Toast.makeText(getActivity(), R.string.feedback_sended, Toast.LENGTH_SHORT).show();
            }
        }, new RequestUtils.AlertErrorListener(getActivity()));
        OkVolley.getInstance().getRequestQueue().add(request);
    }
}
