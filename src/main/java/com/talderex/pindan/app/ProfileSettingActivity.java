/*
 * Shows ProfileSettingFragment on first creation, passing the launching intent's extras as its
 * arguments.
 */
package com.talderex.pindan.app;

import android.app.Fragment;
import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.ProfileSettingFragment;

public class ProfileSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        // After recreation the framework restores the fragment with those arguments, so it is not
        // added again.
        if (savedInstanceState == null) {
            Fragment fragment = new ProfileSettingFragment();
            // The extras go on to home once the profile is uploaded.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
