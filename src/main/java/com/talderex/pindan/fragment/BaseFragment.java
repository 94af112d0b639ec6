/*
 * Base for the app's fragments: lazy first loading, request lifetime, a progress dialog,
 * login-result callbacks and a fling gesture that finishes the activity. onFirstLoad runs once,
 * either from onActivityCreated when the fragment is already visible, or from setUserVisibleHint
 * when it becomes visible after its view exists; isNeedLoad guards both paths. Requests go onto
 * the shared OkVolley queue, and onDestroy cancels those tagged with this fragment, so subclasses
 * must tag their requests with this.
 */
package com.talderex.pindan.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.talderex.pindan.app.BaseActivity;
import com.talderex.pindan.listener.FlingGestureListener;
import com.talderex.volley.toolbox.OkVolley;
import com.talderex.volley.toolbox.Session;

import im.amomo.volley.OkRequest;

public class BaseFragment extends Fragment implements View.OnTouchListener{

    private static final String TAG = BaseFragment.class.getName();
    /**
     * True until onFirstLoad has run; once false it is never set back.
     */
    private boolean isNeedLoad = true;
    protected Dialog mDialog;
    /**
     * Set in onViewCreated and never reset, so setUserVisibleHint only loads once a view has
     * existed.
     */
    private boolean isViewCreated = false;

    protected GestureDetector mGestureDetector;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGestureDetector();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is visible when its activity is created, for example one added
        // directly with the default visible hint.
        if (getIsFirstLoad() && getUserVisibleHint()) {
            onFirstLoad();
            setFirstLoad(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels before super.onDestroy so no response listener runs against a destroyed
        // fragment.
        onCancelRequest(OkVolley.getInstance().getRequestQueue());
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is kept, so onActivityCreated sees it. Before attach this returns without
        // clearing the flag, so a later call or onActivityCreated can still load; only a page
        // being shown loads.
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() == null) {
            // If fragment not been attach ,return.
            return;
        }
        if (isVisibleToUser && isViewCreated && getIsFirstLoad()) {
            onFirstLoad();
            setFirstLoad(false);
        }
    }

    private boolean getIsFirstLoad() {
        return this.isNeedLoad;
    }

    private void setFirstLoad(boolean is) {
        this.isNeedLoad = is;
    }

    protected void onFirstLoad() {}

    public void addRequest(OkRequest request) {
        OkVolley.getInstance().getRequestQueue().add(request);
    }

    public void onCancelRequest(RequestQueue requestQueue) {
        // cancelAll with this cancels only requests whose tag is this fragment; untagged requests
        // keep running.
        requestQueue.cancelAll(this);
    }

    public void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing.
        mDialog = null;
    }

    public Dialog getProgressDialog(CharSequence message) {
        clearDialog();
        // Indeterminate and not cancelable; the earlier clearDialog keeps at most one dialog open
        // at a time.
        mDialog = ProgressDialog.show(getActivity(), null, message, true, false);
        return mDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled: RESULT_OK passes the Session parceled under
        // "key_session" to onLogined, any other result calls onLoginFailed, and other codes are
        // ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                onLogined((Session)data.getParcelableExtra("key_session"));
            } else {
                onLoginFailed();
            }
        }
    }

    protected void onLogined(Session session) {

    }

    protected void onLoginFailed() {
    }

    protected boolean isLogin() {
        return getBaseActivity().isLogin();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Subclasses that set this fragment as a view's touch listener get fling handling through
        // the detector built in onCreate.
        return mGestureDetector.onTouchEvent(event);
    }

    private void initGestureDetector() {
        FlingGestureListener.GestureCallback callback = new FlingGestureListener.GestureCallback() {
            @Override
            public void onBack() {
                getActivity().finish();
            }
        };
        // Built in onCreate, when getActivity is already attached; the fling callback's onBack
        // finishes the activity.
        mGestureDetector = new GestureDetector(getActivity(), new FlingGestureListener(callback));

    }

}
