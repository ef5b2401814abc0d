/*
 * Shows a server-hosted terms page in a WebView, chosen by the content extra of the launching
 * intent. The page URL is built from IpAddressUtils.getAddress_BuDai with is_doctor=1, and every
 * link followed is kept inside the same WebView.
 */
package com.fenririo.axddoctor.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.fenririo.axddoctor.utils.status_utils.StateUtils;

public class ContentExplainActivity extends Activity {

    private WebView wv_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_explain);
        // Registers this activity with the application-level activity list.
        AxdDoctorApplication.getInstance2().addActivity(this);
        StateUtils.changeState(this);
        Intent intent = getIntent();
        final String content = intent.getStringExtra("content");
        Log.e("TAG","content:"+content);
        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_xieyi = (WebView) findViewById(R.id.wv_xieyi);
        wv_xieyi.getSettings().setJavaScriptEnabled(true);
        // The content extra is concatenated into the query string as given; a missing extra
        // becomes the text "null".
        wv_xieyi.loadUrl(IpAddressUtils.getAddress_BuDai()+"/term?content="+content+"&is_doctor=1");
        //不跳转到新的网页进行显示
        wv_xieyi.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same view and returns true, so the WebView does not hand
                // the navigation to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume to the WebView so it restarts the work paused in onPause.
        wv_xieyi.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView as the activity is destroyed; it must not be used after this call.
        wv_xieyi.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's work while the activity is in the background.
        wv_xieyi.onPause();
    }
}
