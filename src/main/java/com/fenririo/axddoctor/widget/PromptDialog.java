/*
 * Wraps a dialog layout whose four text views are looked up once in the constructor, so every
 * setter can be called before show(). setTitle also makes the title view visible. The yes and no
 * setters each go through setButton for text, colour and visibility, then attach a click handler
 * that only forwards to the caller's listener, so closing the dialog on a click is up to that
 * listener.
 */
package com.fenririo.axddoctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenririo.axddoctor.R;

/**
 * A confirm dialog: optional title, a message, and a yes and a no button whose text, colour and
 * visibility the caller sets with the click listener.
 */
public class PromptDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * Looked up right after setContentView in the constructor; findViewById before the layout is
     * set would find nothing.
     */
    private final TextView tvTitle, tvMessage, tvYes, tvNo;

    public PromptDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_prompt);
        tvTitle = (TextView) findViewById(R.id.prompt_title);
        tvMessage = (TextView) findViewById(R.id.prompt_message);
        tvYes = (TextView) findViewById(R.id.prompt_yes);
        tvNo = (TextView) findViewById(R.id.prompt_no);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        // A dialog whose setTitle is never called keeps the visibility the layout gives the title
        // view.
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setYesOnclickListener(String text, String color, boolean show, final onYesOnclickListener listener) {
        setButton(tvYes, text, color, show);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a null listener throws on the
                // first click.
                listener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String text, String color, boolean show, final onNoOnclickListener listener) {
        setButton(tvNo, text, color, show);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }

    private void setButton(TextView button, String text, String color, boolean show) {
        button.setText(text);
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, such as "#fff".
        button.setTextColor(Color.parseColor(color));
        // GONE rather than INVISIBLE lets a hidden button give up its space in the layout.
        button.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
