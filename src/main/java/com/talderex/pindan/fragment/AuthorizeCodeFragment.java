/*
 * Lets a user finish phone login with a verification code, typed in or read from an incoming SMS.
 * The number and the anonymous flag come from the arguments through setArguments. The login button
 * or the SMS receiver calls loginWithCode, whose success stores the user id, hands the session to
 * the app and then fetches the user status; that answer stores the settings flag, opens the next
 * screen and finishes the activity. The receiver is registered in onResume and unregistered in
 * onPause, so codes are only picked up while the fragment is resumed. Both requests are tagged
 * with this fragment, so BaseFragment cancels them on destroy.
 */
package com.talderex.pindan.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.talderex.pindan.MainApp;
import com.talderex.pindan.R;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.model.Session;
import com.talderex.pindan.model.User;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;

public class AuthorizeCodeFragment extends BaseFragment {

    String mPhoneNumber;
    @InjectView(R.id.authorize_code) EditText mCodeView;
    @InjectView(R.id.login_btn) View mLoginBtn;
    /**
     * One receiver instance is reused for every resume and pause pair; onPause unregisters it, so
     * each unregister must follow a matching register.
     */
    SMSReceiver mReceiver = new SMSReceiver();

    private boolean isAnonymLogin;

    /**
     * Set in onAttach and used by both response listeners; both the user id and the settings flag
     * go into this preferences file.
     */
    SharedPreferences sessionPrefs;
    SharedPreferences.Editor editor;

    /**
     * Last status read from the server, also written to preferences under the same key.
     */
    boolean settingUpload;




    /**
     * Puts the number in the arguments, so a fragment the system recreates has it too. The caller
     * adds the anonymous-login flag and the data passed on after login to the same bundle.
     */
    public static Fragment newInstance(String number) {
        AuthorizeCodeFragment frag = new AuthorizeCodeFragment();
        Bundle args = new Bundle();
        args.putString("extra_phone_number", number);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        sessionPrefs = activity.getSharedPreferences("sessionUserId", Context.MODE_PRIVATE);
        editor = sessionPrefs.edit();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args is read directly, so it must not be null; a missing flag reads as false and a
        // missing number as null.
        isAnonymLogin = args.getBoolean("extra_anonym_login");
        mPhoneNumber = args.getString("extra_phone_number");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_login_with_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The high priority puts this receiver ahead of lower-priority ones, which is what lets
        // abortBroadcast in onReceive stop the message from reaching them; the permission argument
        // limits delivery to senders holding BROADCAST_SMS.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        getActivity().registerReceiver(mReceiver, filter, "android.permission.BROADCAST_SMS", null);
    }

    private void init() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithCode();
            }
        });
    }

    private void loginWithCode() {
        // Sends the code field exactly as typed, so an empty field goes out as an empty string;
        // errors are shown through AlertErrorListener built with the activity.
        PindanRequest<Session> req = RequestUtils.loginWithCode(mPhoneNumber, mCodeView.getText().toString(),
                new Response.Listener<Session>() {
                    @Override
                    public void onResponse(Session s) {
                        // Copies the user id and access token from the model Session into the
                        // toolbox Session that the app's login takes.
                        com.talderex.volley.toolbox.Session session = new com.talderex.volley.toolbox.Session();
                        session.userId = s.userId;

                        // commit writes synchronously, so the user id is on disk before the app
                        // login and the status request.
                        editor.putLong("userId", session.userId);
                        editor.commit();

                        session.accessToken = s.accessToken;
                        MainApp.getApp().login(session);
                        // The status is requested only after the session has been handed to the
                        // app.
                        getUserStatusInfo();
                    }
                },
                new RequestUtils.AlertErrorListener(getActivity()));

        addRequest(req);
        // The tag is set after queueing; BaseFragment.onDestroy cancels by this tag.
        req.setTag(this);
    }

    /**
     * Routes by whether settings were already uploaded: true goes to main, false goes to profile
     * setting. The anonymous flow also forwards the original arguments. The activity is finished
     * either way. On failure the error is shown, nothing navigates and the activity stays open.
     */
    private void getUserStatusInfo() {
        PindanRequest<User> userReq = RequestUtils.getUserStatus(new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // The flag is persisted before navigating, so the next screen can read it from the
                // same preferences.
                settingUpload = response.statuses.settingUploaded;
                editor.putBoolean("settingUpload",settingUpload);
                editor.commit();
                NLog.d("settingUpload ==",settingUpload+"");
                if(settingUpload){
                    if(isAnonymLogin) {
                        IntentUtils.goMainByAnonym(getActivity(),getArguments());
                    }else {
                        IntentUtils.goMainByAnonym(getActivity());
                    }
                }else {
                    if(isAnonymLogin) {
                        IntentUtils.goProfileSetting(getActivity(),getArguments());
                    }else {
                        IntentUtils.goProfileSetting(getActivity());
                    }
                }
                getActivity().finish();

            }
        }, new RequestUtils.AlertErrorListener(getActivity()));
        // The tag lets BaseFragment.onDestroy cancel this request, whose answer needs the activity.
        addRequest(userReq);
        userReq.setTag(this);

    }


    // Reads the verification code from an incoming SMS and logs in with it.
    class SMSReceiver extends BroadcastReceiver {
        /**
         * Needs six digits right after the fixed prefix and the fixed word later on the same line,
         * since .* does not cross line breaks; group 1 holds the digits.
         */
        private final Pattern CODE_PATTERN = Pattern.compile("验证码：(\\d{6}).*豆瓣");

        @Override
        public void onReceive(Context context, Intent intent) {
            if("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                SmsMessage[] msgs = getMessagesFromIntent(intent);
                for(SmsMessage sms : msgs) {
                    // Only messages whose sender address starts with this prefix are checked.
                    if(sms.getOriginatingAddress().startsWith("1069")) {
                        String msg = sms.getMessageBody();
                        Matcher m = CODE_PATTERN.matcher(msg);
                        if(m.find()) {
                            // m.group() is the whole match; for a match of prefix, then 123456,
                            // then text up to the word, removing the prefix leaves "123456..." and
                            // the first six characters give "123456".
                            String code = m.group().replace("验证码：", "").substring(0, 6);
                            // The code is shown in the field because loginWithCode reads it from
                            // there.
                            mCodeView.setText(code);
                            loginWithCode();
                            // Stops lower-priority receivers getting the message; return then
                            // ensures only the first matching message triggers a login.
                            abortBroadcast();
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Parses each PDU in the "pdus" extra into its own SmsMessage, so a multi-part message
         * gives several entries that onReceive checks one by one, and a code split across parts
         * does not match.
         */
        public final SmsMessage[] getMessagesFromIntent(Intent intent) {
            Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
            byte[][] pduObjs = new byte[messages.length][];

            for (int i = 0; i < messages.length; i++) {
                pduObjs[i] = (byte[]) messages[i];
            }
            byte[][] pdus = new byte[pduObjs.length][];
            int pduCount = pdus.length;
            SmsMessage[] msgs = new SmsMessage[pduCount];
            for (int i = 0; i < pduCount; i++) {
                pdus[i] = pduObjs[i];
                msgs[i] = SmsMessage.createFromPdu(pdus[i]);
            }
            return msgs;
        }
    }
}
