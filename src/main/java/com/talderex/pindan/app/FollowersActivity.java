package com.talderex.pindan.app;

import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.FollowersFragment;

public class FollowersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment);
        // After recreation the framework restores the fragment, with its story id in its arguments.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            FollowersFragment.newInstance(getIntent().getIntExtra("extra_story_id", -1)))
                    .commit();
        }
    }
}
