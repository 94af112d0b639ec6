/*
 * Shows the user agreement as a web page: onCreate inflates the layout, injects the WebView and
 * calls init, which loads the agreement path under a server base with JavaScript enabled and a
 * plain WebViewClient and WebChromeClient attached.
 */
package com.talderex.pindan.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talderex.pindan.R;

public class UserAgreementActivity extends BaseActivity {

    @InjectView(R.id.agreement_webView) WebView agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_agreement);
        ButterKnife.inject(this);
        init();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);

    }

    private void init(){
        // The base comes from the system property pindan.server, or a fixed default when it is
        // unset; the agreement path is appended to it as is.
        agreement.loadUrl(System.getProperty("pindan.server", "https://service.example") + "/about/agreement");

        agreement.getSettings().setJavaScriptEnabled(true);

        agreement.setWebChromeClient(new WebChromeClient());
        //设置不在系统的WebBrow上打开网页
        agreement.setWebViewClient(new WebViewClient());
    }

}
