/*
 * Shows an enlarged ECG waveform for one lead, with a vertical ruler and an optional lead-system
 * label. onCreate reads the gain, lead index, data set selector, grid width, scale, lost-package
 * indices and lead model from the launching Intent, and fetches the samples from PlayBackTools. A
 * one-shot pre-draw listener then posts to DealEnlarge, so both views receive their data after the
 * first layout. A click on printView posts to mSaveData 500 ms later, which draws TargetView into
 * a bitmap and writes it to external storage.
 */
package blb.HRBinData.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blb.HRBinData.main.R;
import blb.HRBinData.main.others.GlobalResource;
import blb.HRBinData.main.others.PlayBackTools;
import blb.HRBinData.main.start.NotifyChange;
import blb.HRBinData.main.views.EnlargeView;
import blb.HRBinData.main.views.HScrollView;
import blb.HRBinData.main.views.RulerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EnlargeActivity extends AppCompatActivity {

    private Bitmap mBitmap;
    private RelativeLayout dismiss;  //返回按钮
    private RulerView RulerTopView; //纵坐标
    private HScrollView HScrollTopView;
    private EnlargeView TargetView; //放大波形控件

    /**
     * Lead index taken from the "signalInt" extra and passed to both views; it stays 0 when the
     * extra is absent.
     */
    private int SignalInt;
    /**
     * The default of 30 is replaced in onCreate by three times the "smallGridWidth" extra.
     */
    private float mSmallGriWidth = 30;
    float calibrationScale;  //gain
    private short[] mSourceArray;
    /**
     * Replaced in onCreate by the "lPIndex" extra, which Intent returns as null when it was not
     * supplied.
     */
    private List<Integer> mLostPackageIndex = new ArrayList<>();
    private View mRootView;

    private int mLeadModel_Default = -1;//默认模型（1：Mason-Likar 2：Wilson）
    /**
     * Samples-to-screen scale; the "initialScale" extra replaces it and falls back to the same
     * 1/32.
     */
    private float initialScale = 0.03125f;

    private TextView mTvLeadModelDefault;

    /**
     * 处理放大逻辑，包括波形、纵坐标的绘制
     */
    Handler DealEnlarge = new Handler() {
        // Runs on the main thread after the first layout, so the views already have their measured
        // size when they get the samples; mSourceArray is still null if no usable lead or data set
        // was given.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TargetView.setDataSet(SignalInt, mRootView, R.id.rulerView, R.id.xScrollView, mSourceArray, mLostPackageIndex, mSmallGriWidth, calibrationScale, initialScale);
            RulerTopView.setDataSet(SignalInt, mSmallGriWidth, mSourceArray, null, calibrationScale);
        }
    };

    Handler mSaveData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Draws the view at its current laid-out size, so the saved image matches what is on
            // screen.
            mBitmap = convertViewToBitmap(TargetView);
            saveBitmap(mBitmap);
            Log.i("lyj", "--------mBitmap:" + mBitmap.getByteCount());
        }
    };
    private String mFilePath = Environment.getExternalStorageDirectory() + "/doctor/savePage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blb_activity_enlarge);
        mRootView = findViewById(R.id.activity_enlarge);
        // countDown is called when NotifyChange.countDownTime is nonzero; its body is empty.
        if (NotifyChange.countDownTime != 0) {
            //开启倒计时
            countDown();
        }
        //获取传入内容：灵敏度-还原的实际长度
        Intent intent = getIntent();
        calibrationScale = intent.getFloatExtra("calibrationScale", 1);
        Log.e("calibrationScale-", calibrationScale + "");
        int type = intent.getIntExtra("lineIndex", -1);
        int signal = intent.getIntExtra("signalInt", -1);
        mLeadModel_Default = intent.getIntExtra("leadModel",-1);
        initialScale = intent.getFloatExtra("initialScale",1/32f);
        if (signal != -1) {
            SignalInt = signal;
            // A type of -1 (extra absent) or 1 selects the first data set and 2 selects the
            // second; any other value leaves mSourceArray null.
            if (type == -1 || type == 1) {

                //第一条
                mSourceArray = PlayBackTools.getInstance().getTargetSourceData(signal);
            } else if (type == 2) {
                mSourceArray = PlayBackTools.getInstance().getSecondTargetSourceData(signal);
            }
        }
        //获得小格长度
        mSmallGriWidth = intent.getFloatExtra("smallGridWidth", 10);
        // Example: a smallGridWidth extra of 10 becomes 30, the same as the field's default.
        mSmallGriWidth = 3 * mSmallGriWidth;
        mLostPackageIndex = intent.getIntegerArrayListExtra("lPIndex");


        /*
         *   获得控件
         * */
        TargetView = (EnlargeView) findViewById(R.id.enLargeView);
        TargetView.setStyleOfLines(GlobalResource.getsGridColor(), GlobalResource.getGridColor(), GlobalResource.getLineColor(), GlobalResource.getBackgroundColor());

        RulerTopView = (RulerView) findViewById(R.id.rulerView);
        RulerTopView.setStyleOfColor(GlobalResource.getLeadFallColor(), GlobalResource.getPaperSpeedTextColor());
        mTvLeadModelDefault = (TextView) findViewById(R.id.tv_lead_model_default);
        //关闭当前显示页面
        dismiss = (RelativeLayout) findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加全局监听处理绘制数据，只进入一次
        ViewTreeObserver viewTreeObserver = TargetView.getViewTreeObserver();
        viewTreeObserver
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself before posting, so the data is set once and
                        // not on every frame; returning true lets this frame draw.
                        TargetView.getViewTreeObserver().removeOnPreDrawListener(
                                this);

                        // The message code 100 is not read by DealEnlarge; any message triggers
                        // the data setup.
                        DealEnlarge.sendEmptyMessage(100);

                        return true;
                    }
                });

        //保存view 为图片
        findViewById(R.id.printView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is deferred by 500 ms through mSaveData instead of running inside the
                // click handler.
                mSaveData.sendEmptyMessageDelayed(0, 500);
            }
        });

        setLeadModel();

    }

    /**
     * 设置标注导联模式
     */
    private void setLeadModel() {
        // -1 hides the label, 1 and 2 set the lead-system text and colour, and any other value
        // leaves the label visible with its layout text.
        if(mLeadModel_Default != -1){
            mTvLeadModelDefault.setVisibility(View.VISIBLE);
            if(mLeadModel_Default == 1){
                mTvLeadModelDefault.setText("Mason-Likar 改良导联体系");
                mTvLeadModelDefault.setTextColor(Color.parseColor("#319CFF"));
            }else if(mLeadModel_Default == 2){
                mTvLeadModelDefault.setText("Wilson 导联体系");
                mTvLeadModelDefault.setTextColor(Color.parseColor("#FF2E00"));
            }
        }else{
            mTvLeadModelDefault.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("lyj", "--------------action activity:" + event.getAction());
        return super.onTouchEvent(event);
    }

    /**
     * 转化view为bitmap
     */
    public Bitmap getViewBitmap(View view, int width, int height) {
        Bitmap bitmap = null;
        if (view != null) {
            //清除input焦点和失效按钮
            view.clearFocus();
            view.setPressed(false);

            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
            float alpha = view.getAlpha();
            view.setAlpha(1.0f);

            // A previous cache built on a non-transparent background is discarded so the rebuild
            // uses the transparent one.
            if (color != 0) {
                view.destroyDrawingCache();
            }

            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);

            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
                return null;
            }

            // Copies the cache so the returned bitmap survives destroyDrawingCache below.
            bitmap = Bitmap.createBitmap(cacheBitmap);

            // Restore the view
            view.setAlpha(alpha);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        }

        return bitmap;
    }


    /**
     * 将图片转化成文件存放到SD卡中
     */
    public void saveBitmap(Bitmap bitmap) {
        Log.e("lyj", "保存图片");
        // Target is heartrate.jpg in the doctor folder of external storage; mkdirs creates that
        // folder when it is missing.
        File f = new File(Environment.getExternalStorageDirectory() + "/doctor/", "heartrate.jpg");
        f.getParentFile().mkdirs();
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so Android ignores the quality value of 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                out.flush();
            } finally {
                // The finally block closes the stream even if compress or flush throws; I/O errors
                // are only printed, not passed to the caller.
                out.close();
            }
            Log.i("lyj", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap convertViewToBitmap(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws IllegalArgumentException
        // for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 图片打印
     */
    private void doPhotoPrint(Bitmap mBitmap) {
        PrintHelper photoPrinter = new PrintHelper(this);
        // SCALE_MODE_FIT scales the whole image to fit inside the page without cropping.
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap("jpgTestPrint", BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/doctor/savePage1.jpg"));
    }

    private void countDown() {
    }
}
