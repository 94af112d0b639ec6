/*
 * Shows one fragment at a time in fragment_container. Each button click replaces it with a new
 * orders or stories fragment, and the orders list is shown first.
 */
package com.talderex.pindan.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.talderex.pindan.R;
import com.talderex.pindan.fragment.MyOrderFragment;
import com.talderex.pindan.fragment.MyStoryFragment;

/**
 * The user's orders and own stories, switched by two buttons.
 */
public class MyTransactionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_transaction);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click from any view other than my_orders_btn shows stories; each click builds
                // a new fragment instance.
                show(v.getId() == R.id.my_orders_btn ? new MyOrderFragment() : new MyStoryFragment());
            }
        };
        findViewById(R.id.my_orders_btn).setOnClickListener(listener);
        findViewById(R.id.my_stories_btn).setOnClickListener(listener);
        // After recreation the manager restores whichever fragment was showing, so nothing is
        // added.
        if (savedInstanceState == null) {
            show(new MyOrderFragment());
        }
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
