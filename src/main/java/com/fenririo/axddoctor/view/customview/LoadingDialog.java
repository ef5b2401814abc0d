package com.fenririo.axddoctor.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fenririo.axddoctor.R;

public class LoadingDialog extends Dialog {

    /**
     * Only one dialog is tracked. Each load call closes the previous one before replacing this
     * reference, and dismissLoad closes only the latest one.
     */
    private static LoadingDialog load;

    public LoadingDialog(Context context) {
        super(context, R.style.Wr_MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_loading);
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
    }

    public static void load(Context context){
        dismissLoad();
        load=new LoadingDialog(context);
        if(load!=null){
            load.show();
        }
    }

    public static void dismissLoad(){
        if(load!=null){
            load.dismiss();
            load.cancel();
            load=null;
        }
    }
}
