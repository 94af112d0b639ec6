/*
 * Profile form for a new user. Tapping the avatar opens the image chooser; the first chosen image
 * becomes mAvatarUri and is previewed. Submit sends the name and that URI. A progress dialog
 * covers the upload and is cleared on both success and error. Success opens home through
 * IntentUtils.goMainByAnonym with this fragment's arguments and closes the activity.
 */
package com.talderex.pindan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderex.pindan.R;
import com.talderex.pindan.image.ImageChooser;
import com.talderex.pindan.image.ImageInfo;
import com.talderex.pindan.model.CommonReturn;
import com.talderex.pindan.model.PindanRequest;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.IntentUtils;

import java.util.ArrayList;

/**
 * Name and avatar of a new user. Once uploaded, home opens with the arguments, which carry the
 * anonymous-login extras on to it.
 */
public class ProfileSettingFragment extends BaseFragment {

    EditText mNameView;
    ImageView mAvatarView;
    /**
     * Null until an image is chosen, so a submit before choosing passes null to uploadSetting.
     */
    Uri mAvatarUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_profile_setting, container, false);
        mNameView = (EditText) v.findViewById(R.id.username);
        mAvatarView = (ImageView) v.findViewById(R.id.avatar);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fragment is passed, and its onActivityResult below checks for
                // REQUEST_CHOOSE.
                ImageChooser.showImageChooserWithResult(ProfileSettingFragment.this,
                        ImageChooser.REQUEST_CHOOSE, null);
            }
        });
        v.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadSetting();
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful choose result is handled; a cancel keeps the previous avatar.
        if (requestCode == ImageChooser.REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
            ArrayList<Parcelable> images = data.getParcelableArrayListExtra(ImageChooser.EXTRA_RESULT);
            // Only the first chosen image is used; if two are chosen, the second is ignored.
            mAvatarUri = ((ImageInfo) images.get(0)).getUri();
            mAvatarView.setImageURI(mAvatarUri);
        }
    }

    private void uploadSetting() {
        // The dialog is shown before the request is queued, so clearDialog in either listener
        // closes it.
        getProgressDialog(getString(R.string.doing)).show();
        PindanRequest<CommonReturn> req = RequestUtils.uploadSetting(mNameView.getText().toString(),
                mAvatarUri, new Response.Listener<CommonReturn>() {
                    @Override
                    public void onResponse(CommonReturn response) {
                        clearDialog();
                        IntentUtils.goMainByAnonym(getActivity(), getArguments());
                        getActivity().finish();
                    }
                }, new RequestUtils.AlertErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The alert is shown first, then the progress dialog is removed.
                        super.onErrorResponse(error);
                        clearDialog();
                    }
                });
        addRequest(req);
        req.setTag(this);
    }
}
