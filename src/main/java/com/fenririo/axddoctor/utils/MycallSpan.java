package com.fenririo.axddoctor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/** A span over a phone number that opens the dialer with it. */
public class MycallSpan extends ClickableSpan {

    private final String phone;
    private final Context context;

    public MycallSpan(String phone, Context context) {
        this.phone = phone;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
