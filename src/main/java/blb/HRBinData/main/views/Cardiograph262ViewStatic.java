package blb.HRBinData.main.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Second page of the two-page layout: leads V1 to V6.
 */
public class Cardiograph262ViewStatic extends Cardiograph261ViewStatic {

    public Cardiograph262ViewStatic(Context context) {
        super(context);
    }

    public Cardiograph262ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int firstLead() {
        return 6;
    }
}
