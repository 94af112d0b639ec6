/*
 * A dialog anchored to the bottom of the screen that offers to turn a URL into a story draft.
 * Confirm reads the URL from the arguments, shows a progress dialog and queues a createDraft
 * request tagged with this fragment. On success it opens story creation with the returned draft
 * and dismisses itself; on error it clears the progress dialog. Cancel only dismisses. onDestroy
 * cancels requests by that same tag.
 */
package com.talderex.pindan.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.dialog.BaseDialogFragment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.StatUtils;
import com.talderex.volley.toolbox.OkVolley;

import im.amomo.volley.OkRequest;

public class CreateStoryPasteBinFragment extends BaseDialogFragment{

    @InjectView(R.id.btn_confirm)
    View confirmView;

    @InjectView(R.id.btn_cancel)
    View cancelView;

    public static CreateStoryPasteBinFragment newInstance(String url) {
        CreateStoryPasteBinFragment fragment = new CreateStoryPasteBinFragment();
        // The URL goes in the arguments, so a dialog the system recreates still sends it.
        Bundle args = new Bundle();
        args.putString("extra_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Fresh parameters replace the window's current ones; gravity BOTTOM pins the dialog to
        // the bottom edge of the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        return inflater.inflate(R.layout.frag_create_story_pastebin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before init, whose listeners use the bound buttons.
        ButterKnife.inject(this,view);
        init();
    }

    @Override
    public void onDestroy() {
        // A pending draft request is cancelled: its answer needs this dialog's activity.
        OkVolley.getInstance().getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    private void init(){
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDraftByUrl();
                // Recorded right after the request is queued, whatever its outcome.
                StatUtils.onCreateStoryInDetectView(getActivity());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateStoryPasteBinFragment.this.dismiss();
                StatUtils.onCancelStoryInDetectView(getActivity());
            }
        });
    }

    private void createDraftByUrl() {
        final String url = getArguments().getString("extra_url");
        getProgressDialog(getString(R.string.creating)).show();
        OkRequest<Draft> request = RequestUtils.createDraft(url,
                new Response.Listener<Draft>() {
                    @Override
                    public void onResponse(Draft response) {
                        clearDialog();
                        // Story creation opens with the returned draft before the dialog dismisses
                        // itself.
                        IntentUtils.goStoryCreation(getActivity(), response);
                        dismiss();
                    }
                },
                new RequestUtils.AlertErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        clearDialog();
                    }
                });
        OkVolley.getInstance().getRequestQueue().add(request);
        // onDestroy's cancelAll(this) matches this tag.
        request.setTag(this);
    }
}
