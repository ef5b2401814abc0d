/*
 * A builder collects the options, and the private constructor turns them into a finished Toast
 * with a built-in view, which show then displays.
 */
package com.fenririo.axddoctor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.R;

/**
 * A toast with a custom look: a dark rounded box with the message, and the app icon above it when
 * shownAble(true).
 */
public class MyToast {

    private Toast toast;

    /**
     * Builds the view once, so changing the Builder afterwards doesn't affect a toast already
     * built. Padding is in raw pixels, not dp.
     */
    private MyToast(Builder builder) {
        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 28, 40, 28);
        GradientDrawable background = new GradientDrawable();
        // An ARGB colour with alpha 0xCC, so the box is partly see-through.
        background.setColor(0xCC000000);
        background.setCornerRadius(16);
        box.setBackground(background);
        if (builder.shownAble) {
            ImageView icon = new ImageView(builder.context);
            icon.setImageResource(R.mipmap.ai_icon);
            // The icon is fixed at 96 by 96 pixels on every screen density.
            box.addView(icon, new LinearLayout.LayoutParams(96, 96));
        }
        TextView message = new TextView(builder.context);
        message.setTextColor(Color.WHITE);
        // The size is in pixels, so the default 32 means 32 px on every screen density.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.messageSize);
        // A null message leaves the text view empty.
        message.setText(builder.message);
        box.addView(message);
        toast = new Toast(builder.context);
        toast.setDuration(builder.duration);
        // Zero offsets place the toast exactly at the gravity, which is centred by default.
        toast.setGravity(builder.gravity, 0, 0);
        toast.setView(box);
    }

    public void show() {
        toast.show();
    }

    /**
     * Defaults are a short duration, centred placement, no icon, 32 px text and no message.
     */
    public static class Builder {
        private Context context;
        private int duration = Toast.LENGTH_SHORT;
        private int gravity = Gravity.CENTER;
        private boolean shownAble;
        private String message;
        private int messageSize = 32;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Whether the icon is shown above the message. */
        public Builder shownAble(boolean shownAble) {
            this.shownAble = shownAble;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Text size in pixels. */
        public Builder setMessage_size(int messageSize) {
            this.messageSize = messageSize;
            return this;
        }

        /**
         * Each call makes a new toast, so one builder can produce several.
         */
        public MyToast build() {
            return new MyToast(this);
        }
    }
}
