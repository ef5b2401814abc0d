package blb.HRBinData.main.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Drawn over the second page of the two-page layout: V1 to V6 (maxMin rows 6 to 11).
 */
public class Cardiograph262ViewStaticBG extends Cardiograph261ViewStaticBG {

    public Cardiograph262ViewStaticBG(Context context) {
        super(context);
    }

    public Cardiograph262ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int firstLead() {
        return 6;
    }
}
