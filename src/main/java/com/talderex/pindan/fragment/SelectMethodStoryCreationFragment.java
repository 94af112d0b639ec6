/*
 * First step of story creation. onCreate jumps straight to the link form when the arguments hold a
 * draft. Otherwise the screen offers a link field prefilled with shared text, and a photo button.
 * A submitted link is cut down to its URL and sent to create a draft, whose result opens the link
 * form on the host CreationMethodSelectActivity. Chosen photos open the photo form and are added
 * to its adapter. A progress dialog covers the draft request and is cleared on both outcomes.
 */
package com.talderex.pindan.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.image.ImageChooser;
import com.talderex.pindan.image.ImageInfo;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.MiscUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks how a story is created: from a product link (a draft from the server, then the link form)
 * or from photos (the image chooser, then the photo form).
 */
public class SelectMethodStoryCreationFragment extends BaseFragment {

    /**
     * Kept in a field: the activity replaces the arguments with its intent extras.
     */
    String mSharedText;
    EditText mLinkView;

    public static SelectMethodStoryCreationFragment newInstance(String sharedText) {
        SelectMethodStoryCreationFragment fragment = new SelectMethodStoryCreationFragment();
        fragment.mSharedText = sharedText;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IntentUtils.goStoryCreation hands a ready draft: go straight to the link form.
        Draft draft = getArguments() == null ? null
                : Parcels.unwrap(getArguments().getParcelable("extra_draft"));
        // savedInstanceState is null only on first creation, so the jump happens once and not
        // again after recreation.
        if (savedInstanceState == null && draft != null) {
            getCreationActivity().showComposeByUrlFragement(draft);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_select_method, container, false);
        mLinkView = (EditText) v.findViewById(R.id.link);
        // Null shared text leaves the field empty.
        mLinkView.setText(mSharedText);
        v.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDraft(mLinkView.getText().toString());
            }
        });
        v.findViewById(R.id.photo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageChooser.showImageChooserWithResult(SelectMethodStoryCreationFragment.this,
                        ImageChooser.REQUEST_CHOOSE, null);
            }
        });
        return v;
    }

    private void createDraft(String text) {
        // Shared or pasted text often wraps the link in other words; only the link is sent.
        String link = MiscUtils.getUrl(text);
        getProgressDialog(getString(R.string.creating)).show();
        // If no URL is found, the whole text is sent; for example, "look at this" with no link
        // goes as is.
        PindanRequest<Draft> req = RequestUtils.createDraft(TextUtils.isEmpty(link) ? text : link,
                new Response.Listener<Draft>() {
                    @Override
                    public void onResponse(Draft draft) {
                        clearDialog();
                        // Opens the link form with the draft the server returned.
                        getCreationActivity().showComposeByUrlFragement(draft);
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        clearDialog();
                    }
                });
        addRequest(req);
        req.setTag(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or any other request code, returns without changing anything.
        if (requestCode != ImageChooser.REQUEST_CHOOSE || resultCode != Activity.RESULT_OK) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        // fm was taken before this switch and is reused after it for running the transaction and
        // finding the new fragment.
        getCreationActivity().showComposeByPhoneFragement();
        // Runs the replace now, so the photo form's grid exists to take the chosen images.
        fm.executePendingTransactions();
        List<Uri> uris = new ArrayList<Uri>();
        for (Parcelable image : data.getParcelableArrayListExtra(ImageChooser.EXTRA_RESULT)) {
            uris.add(((ImageInfo) image).getUri());
        }
        // After the replace, the container holds the photo form; every chosen URI is added to its
        // adapter in the chooser's order.
        ComposeStoryFragment compose = (ComposeStoryFragment) fm.findFragmentById(R.id.fragment_container);
        compose.mAdapter.addAll(uris);
    }

    private CreationMethodSelectActivity getCreationActivity() {
        // The cast assumes the host is CreationMethodSelectActivity.
        return (CreationMethodSelectActivity) getActivity();
    }
}
