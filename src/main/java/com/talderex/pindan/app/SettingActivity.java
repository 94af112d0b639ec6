/*
 * Hosts a SettingFragment in the shared single-fragment layout.
 */
package com.talderex.pindan.app;

import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        // Skipped on recreation, when the restored fragment is already in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SettingFragment())
                    .commit();
        }
    }
}
