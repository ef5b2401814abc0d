/*
 * Reuses the agreement screen with the privacy title and path.
 */
package com.fenririo.axddoctor.login;

/**
 * 《隐私政策》页面
 */
public class LoginWebPriActivity extends LoginWebActivity {

    public LoginWebPriActivity() {
        title = "隐私政策";
        page = "/privacy";
    }
}
