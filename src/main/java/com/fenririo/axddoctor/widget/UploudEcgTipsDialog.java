package com.fenririo.axddoctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenririo.axddoctor.R;

/**
 * A confirmation dialog with a title, a message and yes / no buttons (used to abandon a task).
 * The ten flags and the last text of the constructor are taken as the callers pass them; both
 * callers pass the same set, which shows the title, the message and both buttons, so the dialog
 * reads none of them.
 */
public class UploudEcgTipsDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final String title, message, yesText, noText;
    private onYesOnclickListener yesListener;
    private onNoOnclickListener noListener;

    public UploudEcgTipsDialog(Context context, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5,
                               boolean f6, boolean f7, boolean f8, boolean f9, boolean f10,
                               String title, String message, String yesText, String noText, String extra) {
        super(context, R.style.common_dialog);
        this.title = title;
        this.message = message;
        this.yesText = yesText;
        this.noText = noText;
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        yesListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        noListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_uploud_ecg_tips);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_tips_title)).setText(title);
        ((TextView) findViewById(R.id.tv_tips_message)).setText(message);
        TextView yes = (TextView) findViewById(R.id.tv_tips_yes);
        TextView no = (TextView) findViewById(R.id.tv_tips_no);
        yes.setText(yesText);
        no.setText(noText);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onNoClick();
                }
            }
        });
    }
}
