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

        Fragment mFagment = PhoneNumberFragment.newInstance();
        // The first launch takes the intent extras. After recreation it takes the bundle saved
        // below, which holds those same extras.
        if(savedInstanceState==null) mFagment.setArguments(getIntent().getExtras());
        else mFagment.setArguments(savedInstanceState.getBundle("extra_phone_number_bundle"));

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container,mFagment);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the launching extras so the recreated fragment gets identical arguments.
        outState.putBundle("extra_phone_number_bundle", getIntent().getExtras());
    }
}
