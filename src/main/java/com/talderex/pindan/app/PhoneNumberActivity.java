package com.talderex.pindan.app;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.PhoneNumberFragment;

public class PhoneNumberActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fragment);

        // The first launch adds the fragment with the intent extras. After recreation the framework
        // restores the fragments it had, with their arguments and back stack, so none is added.
        if(savedInstanceState==null) {
            Fragment fragment = PhoneNumberFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container,fragment);
            ft.commit();
        }
    }
}
