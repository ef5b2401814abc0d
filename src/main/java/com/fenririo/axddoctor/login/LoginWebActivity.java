/*
 * Shows a titled page with a back button and a WebView that loads the agreement host followed by a
 * path. title and page are read in onCreate, so a subclass can swap both by assigning them in its
 * constructor.
 */
package com.fenririo.axddoctor.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;

/**
 * 《服务协议》页面
 */
public class LoginWebActivity extends Activity {

    protected String title = "服务协议";
    protected String page = "/agreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_web);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(IpAddressUtils.getHostAgreement() + page);
    }
}
