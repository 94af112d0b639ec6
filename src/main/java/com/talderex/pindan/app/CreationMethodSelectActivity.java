/*
 * Hosts the story-creation flow in one fragment container. It starts with a method-selection
 * fragment, fed with text shared to the app or with a URL saved in preferences. The two public
 * methods then swap in a compose-by-phone or compose-from-URL fragment and put it on the back
 * stack, so back returns to the selection.
 */
package com.talderex.pindan.app;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.ComposeStoryFragment;
import com.talderex.pindan.fragment.CreateStoryFromUrlFragment;
import com.talderex.pindan.fragment.SelectMethodStoryCreationFragment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.utils.PreferenceUtils;

public class CreationMethodSelectActivity extends BaseActivity {


    SelectMethodStoryCreationFragment methodFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.act_fragment);


        String action = getIntent().getAction();
        String type = getIntent().getType();
        String sharedText = null;
        // Only a plain-text ACTION_SEND supplies shared text; any other intent leaves it null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            }
        }

        // A URL saved in preferences takes precedence over shared text, and clearing the flag
        // means it is picked up only once, until something sets the flag again.
        if (PreferenceUtils.getCreateStoryUrlFlag()) {
            sharedText = PreferenceUtils.getCreateStoryUrl();
            PreferenceUtils.setCreateStoryUrlFlag(false);
        }

        // After recreation the framework restores the fragments it had, with their back stack, so
        // only the first launch adds one.
        if (savedInstanceState == null) {
            methodFragment = SelectMethodStoryCreationFragment.newInstance(sharedText);
            // setArguments replaces the fragment's argument bundle with the launching intent's
            // extras, which are null when the intent carries none.
            methodFragment.setArguments(getIntent().getExtras());


            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, methodFragment);
            ft.commit();
        }
    }

    public void showComposeByPhoneFragement() {
        ComposeStoryFragment fragment = new ComposeStoryFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // With addToBackStack under the name compose, back pops this replace and restores the
        // selection fragment instead of leaving the activity.
        ft.replace(R.id.fragment_container, fragment)
                .addToBackStack("compose")
                .setCustomAnimations(R.anim.activity_open_enter_right_in,
                        R.anim.activity_close_exit_right_out);
        ft.commit();
    }

    public void showComposeByUrlFragement(Draft draft) {
        CreateStoryFromUrlFragment fragment = CreateStoryFromUrlFragment.newInstance(draft);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Same transaction as for phone composition, except the fragment is built from the given
        // draft.
        ft.replace(R.id.fragment_container, fragment)
                .addToBackStack("compose")
                .setCustomAnimations(R.anim.activity_open_enter_right_in,
                        R.anim.activity_close_exit_right_out);
        ft.commit();
    }
}
