/*
 * Shows an ECG diagnosis report image downloaded from a URL passed in the launching Intent, and
 * lets the user rotate it or save it to the device. onCreate checks storage permissions first;
 * startPlayback then reads the extras and shows a loading dialog, and initView starts a background
 * download through getBitmap. getBitmap posts message 0 to the main-thread handler, which builds a
 * rotated copy with toturn, fills both image views and closes the loading dialog. The bitmap and
 * img fields are written off the main thread and read by the handler, so the delayed message
 * orders the two. CountDownReceiver listens for countdown broadcasts; when one reports the end, it
 * calls recoverEcg and shows a blocking timeout dialog.
 */
package com.fenririo.axddoctor.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.MainActivity;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.CleckFastUtils;
import com.fenririo.axddoctor.utils.CountDownApplication;
import com.fenririo.axddoctor.utils.TimerDialog;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisResultPreviewActivity extends Activity {
    /**
     * Shows the rotated copy held in img; previous1 shows the downloaded bitmap as it is.
     */
    private EnhancedImageView previous;
    private EnhancedImageView previous1;
    /**
     * Set from the Intent in startPlayback; initHttp can overwrite it with the server address plus
     * an image name.
     */
    private String image_url;
    private String ecg_id;
    /**
     * bitmap is the downloaded report and img is its copy rotated by 90 degrees; both are recycled
     * and nulled when the screen closes.
     */
    private Bitmap img, bitmap;
    private File file;
    /**
     * loadDialog covers the initial download; dialog is the short progress dialog shown while
     * saving, replaced on each add call.
     */
    private Dialog loadDialog, dialog;
    private TextView tv_save;
    private CountDownReceiver countDownReceiver;
    private AlertDialog dialog1;
    /**
     * Created only when a countdown broadcast reports the end; onDestroy dismisses it if it
     * exists.
     */
    private TimerDialog timer;
    /**
     * preview equal to "preview" turns the button into a rotate toggle instead of save; task_type
     * picks the timeout message in CountDownReceiver.
     */
    private String preview, task_type;



    /**
     * Builds the loading dialog with an animated drawable loaded through Glide. The user cannot
     * close it by touch or Back; only the handler or an error path dismisses it.
     */
    private void initDialog() {

        View mView = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
        ImageView iv_gif = (ImageView) mView.findViewById(R.id.iv_gif);
        Glide.with(this).load(R.drawable.ys).into(iv_gif);
        loadDialog = new Dialog(this, R.style.common_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(false);//设置为false点击返回键dialog不会消失
        loadDialog.setContentView(mView);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_result_preview);
        // Registers this activity with two app-wide holders; onDestroy removes it from
        // CountDownApplication only.
        AxdDoctorApplication.getInstance2().addActivity(this);
        CountDownApplication.addActivity(this);
        //顶部状态栏颜色透明（无法实现沉浸式模式）
        Window window =getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏透明度
        if (Build.VERSION.SDK_INT>=21){
            // The alpha byte 0xaa makes the grey status bar partly see-through.
            window.setStatusBarColor(Color.parseColor("#aacccccc"));//状态栏颜色
        }
        // Runtime permissions exist only from API 23; below that they are granted at install, so
        // loading starts straight away.
        if (Build.VERSION.SDK_INT >= 23) {//构建版本的权限检测
            verifyStoragePermissions(this);
        } else {
            startPlayback();
        }
    }

    /**
     * onRequestPermissionsResult does not check this code, so any permission result in this
     * activity is treated as the storage request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Loading starts only when both read and write access are already granted; otherwise the
     * system prompt is shown and onRequestPermissionsResult decides.
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int permission1 = ActivityCompat.checkSelfPermission(activity,
                "android.permission.READ_EXTERNAL_STORAGE");
        if (permission == PackageManager.PERMISSION_GRANTED
                && permission1 == PackageManager.PERMISSION_GRANTED) {
            startPlayback();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private void startPlayback() {
        // Every extra may be null; only image_url is checked before use.
        image_url = getIntent().getStringExtra("image_url");
        ecg_id = getIntent().getStringExtra("ecg_id");
        preview = getIntent().getStringExtra("preview");
        task_type = getIntent().getStringExtra("task_type");
        Log.e("TAG", "image_url:   " + image_url);

        initDialog();
        // The dialog is shown before the URL check, so the empty-URL branch below has to dismiss
        // it again.
        loadDialog.show();

        findViewById(R.id.activity_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recycles both bitmaps before finishing to free their memory at once.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                if (img != null) {
                    img.recycle();
                }
                img = null;
                finish();
            }
        });

        // A missing or empty image_url closes the loading dialog shown above and ends the screen
        // right after the toast.
        if (image_url == null || "".equals(image_url)) {
            loadDialog.dismiss();
            Toast.makeText(this, "暂无诊断报告", Toast.LENGTH_SHORT).show();
            finish();

        } else {
            initView();
        }

    }


    /**
     * Posts ecg_id and expects a JSON object with code and datas.image_name; on code 0 it rebuilds
     * image_url from the base address plus that name and starts the normal view setup.
     */
    private void initHttp() {
        OkHttpUtils.post()
                .addParams("ecg_id", ecg_id)
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure dismisses the loading dialog and shows a dialog whose only
                // button closes the screen.
                loadDialog.dismiss();
                new AlertDialog.Builder(DiagnosisResultPreviewActivity.this)
                        .setTitle("提示")
                        .setMessage("获取报告失败")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        }).show();
            }

            @Override
            public void onResponse(Object response, int id) {
                String s = response.toString();
                Log.e("TAG", "生成心电图报告：" + s);

                // A body that is empty or starts with neither brace nor bracket is treated as a
                // failed fetch.
                if (getJSONType(s) == JSON_TYPE.JSON_TYPE_ERROR) {
                    loadDialog.dismiss();
                    new AlertDialog.Builder(DiagnosisResultPreviewActivity.this)
                            .setTitle("提示")
                            .setMessage("获取报告失败")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }
                            }).show();
                    return;
                }
                try {
                    JSONObject response1 = new JSONObject(s);
                    if (response1.optInt("code") == 0) {
                        JSONObject datas = response1.optJSONObject("datas");
                        String image_name = datas.optString("image_name");
                        image_url = IpAddressUtils.getAddress_BuDai() + image_name;
                        initView();

                    } else {
                        // A non-zero code shows the server's msg text and leaves the screen open
                        // with no image.
                        loadDialog.dismiss();
                        Toast.makeText(DiagnosisResultPreviewActivity.this, response1.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Runs once per successful start. Besides the download it registers the countdown receiver,
     * which onDestroy unregisters.
     */
    private void initView() {
        previous = (EnhancedImageView) findViewById(R.id.previous);
        previous1 = (EnhancedImageView) findViewById(R.id.previous1);


        IntentFilter filter = new IntentFilter("CountDown_service");
        countDownReceiver = new CountDownReceiver();
        registerReceiver(countDownReceiver, filter);//倒计时广播的监听

        // The download runs on its own thread because network access on the main thread throws on
        // current Android versions.
        new Thread() {
            @Override
            public void run() {
                if (image_url != null) {
                    // getBitmap posts message 0 with an 800 ms delay before returning. That gives
                    // this assignment time to finish before the handler reads the field.
                    bitmap = getBitmap(image_url);

                } else {
                    loadDialog.dismiss();
                }


            }

            ;
        }.start();
        tv_save = (TextView) findViewById(R.id.tv_save);
        // In preview mode previous1 starts invisible, so the rotated image shows first. Each tap
        // that passes the fast-click check swaps which of the two views is shown.
        if ("preview".equals(preview)) {
            previous1.setVisibility(View.INVISIBLE);
            tv_save.setText("旋转");
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CleckFastUtils.isNotFastClick()) {
                        if (previous.getVisibility() == View.VISIBLE) {
                            previous.setVisibility(View.GONE);
                            previous1.setVisibility(View.VISIBLE);

                        } else {
                            previous.setVisibility(View.VISIBLE);
                            previous1.setVisibility(View.GONE);

                        }
                    }
                }
            });
        } else {
            // In save mode only the rotated view is visible; the button keeps its layout text.
            previous1.setVisibility(View.GONE);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is shown on every tap, before the fast-click check.
                    add(DiagnosisResultPreviewActivity.this, "");
                    if (CleckFastUtils.isNotFastClick()) {


                        if (bitmap != null) {
                            // Message 1 closes the progress dialog 2000 ms later, whether or not
                            // the save below succeeded.
                            handler.sendEmptyMessageDelayed(1, 2000);
                            saveImageToPhone(bitmap);
                        } else {
                            // No downloaded bitmap yet (still loading or the download failed), so
                            // the progress dialog is closed at once and the user is told to retry.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Toast.makeText(DiagnosisResultPreviewActivity.this, "报告未生成，请重试", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            });
        }


    }

    /**
     * Created during field setup on the main thread, so messages run there and may touch views.
     * What 0 means the download has finished; what 1 means the save delay has passed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {

                if (bitmap != null) {
                    // The original goes to previous1, and toturn fills img for previous; if the
                    // download failed, bitmap is null and only the dialog is closed.
                    previous1.setImageBitmap(bitmap);
                    toturn(bitmap);
                    if (img != null) {
                        previous.setImageBitmap(img);
                    }

                }
                if (loadDialog != null) {
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }

                }

            } else if (msg.what == 1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * Only one progress dialog is kept: a dialog still showing is dismissed before the field is
     * replaced, so the handler's message 1 always closes the newest one.
     */
    public void add(Context context, String msg) {

        View v = (View) LayoutInflater.from(context).inflate(R.layout.loadings, null);
        TextView textView = (TextView) v.findViewById(R.id.tv1);
        textView.setText(msg);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.common_dialog);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        // Removing the decor padding lets the layout fill the dialog window; gravity then centres
        // it.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;    //设置位置
        dialogWindow.setAttributes(p);

    }

    /**
     * 判断字符串属于JSONObject还是JSONArray
     */
    public JSON_TYPE getJSONType(String jsonString) {

        // Only the first character is checked, so "{abc" counts as an object, while " {}" with a
        // leading space counts as an error. The string is never parsed here.
        if (TextUtils.isEmpty(jsonString)) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }

        // Safe to take one character because empty and null input returned above.
        final char[] strChar = jsonString.substring(0, 1).toCharArray();
        final char firstChar = strChar[0];

        if (firstChar == '{') {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (firstChar == '[') {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        } else {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
    }

    public enum JSON_TYPE {
        /**
         * JSONObject
         */
        JSON_TYPE_OBJECT,
        /**
         * JSONArray
         */
        JSON_TYPE_ARRAY,
        /**
         * 不是JSON格式的字符串
         */
        JSON_TYPE_ERROR
    }

    /**
     * Stores the result in the img field, not in the parameter of the same name. A positive
     * postRotate turns the picture clockwise and swaps the sides: an 800x600 bitmap becomes
     * 600x800. The filter flag smooths the resampled pixels.
     */
    public void toturn(Bitmap img) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90); /*翻转90度*/
        int width = img.getWidth();
        int height = img.getHeight();
        this.img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
    }

    private String transformDataFormation(long transformDate) {
        // Formats a millisecond time with the pattern exactly as written; the log line prints the
        // same text that is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM  HH:mm:ss");
        String date1 = sdf.format(new Date(transformDate));
        Log.i("blb", "---------time:" + date1);
        return date1;
    }

    /**
     * Downloads imageUrl and decodes it into a Bitmap, returning null when anything fails. The
     * cast to HttpsURLConnection requires an https URL; a plain http URL throws here, lands in the
     * catch and gets the immediate message.
     */
    public Bitmap getBitmap(String imageUrl) {
        Log.e("TAG", "url:" + imageUrl);
        URL url;
        Bitmap bitmap = null;
        HttpsURLConnection con = null;
        InputStream is = null;
        try {

            url = new URL(imageUrl);
            con = (HttpsURLConnection) url.openConnection();
            int length = 0;
            // Returns -1 when the server sends no Content-Length; only the png path uses it.
            length = con.getContentLength();
            is = con.getInputStream();
            // 1024字节的数据缓存
            if (!imageUrl.contains(".png")) {
                // URLs without ".png" are read fully into memory, then decoded from the array.
                byte[] bs = new byte[1024];
                // 读取到的数据长度
                int len;
                // 读取结果的缓存
                byte[] result = new byte[1024 * 1024 * 1];
                int offset = 0;
                while ((len = is.read(bs)) != -1) {
                    // The buffer starts at 1 MiB and doubles when the next chunk would overflow. A
                    // 1.5 MB image grows it once, to 2,097,152 bytes, and offset ends at the exact
                    // byte count decoded below.
                    if (offset + len > result.length) result = java.util.Arrays.copyOf(result, 2 * result.length);
                    System.arraycopy(bs, 0, result, offset, len);
                    offset += len;
                }
                Log.i("blb", "read result:" + len + ", " + is.available() + ", is info:");
                bitmap = BitmapFactory.decodeByteArray(result, 0, offset);
                is.close();
            } else {
                // The stream buffer is sized to the content length when the server reports one,
                // otherwise to the default size.
                BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            }
            // After a read that did not throw, message 0 is sent 800 ms later. The handler then
            // shows the images and closes the loading dialog on the main thread. On an exception
            // it is sent at once so the loading dialog still closes.
            handler.sendEmptyMessageDelayed(0, 800);//在主线程显示图片并关闭对话框
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        } finally {
            // Closing again here covers the exception paths; the early close calls in the try mean
            // a normal run closes the stream twice.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Writes bmp as a quality-100 JPEG named by the current millisecond time into a fixed
     * subfolder of the external-storage folder named after the package, then adds it to the
     * gallery.
     */
    public void saveImageToPhone(Bitmap bmp) {
        String fileName = System.currentTimeMillis() + ".jpg";
        File appDir = new File(Environment.getExternalStorageDirectory(), getPackageName());
        File file = new File(appDir, "爱心电");
        File file2;
        // mkdirs returns false when the folder already exists, so isDirectory lets an existing
        // folder pass. The save fails only when the folder can neither be created nor found.
        if (file.mkdirs() || file.isDirectory()) {
            file2 = new File(file, fileName);
        } else {
            file2 = null;
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file2);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                //使用压缩算法压缩图片
                fos.flush();
            } finally {
                // The inner finally closes the stream even if compress or flush throws; that
                // IOException is then handled by the outer catch.
                fos.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        String inserted = null;
        try {
            // Copies the saved file into the system image store; a null result means the copy
            // failed, and only then does the scan fallback below run.
            inserted = MediaStore.Images.Media.insertImage(getContentResolver(), file2.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Only when no copy was inserted is the saved file scanned: from API 19 the single file
        // is scanned. Older versions broadcast MEDIA_MOUNTED on the parent folder to trigger a rescan.
        if (inserted == null && Build.VERSION.SDK_INT >= 19) {
            // 其次把文件插入到系统图库
            MediaScannerConnection.scanFile(this, new String[]{file2.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // The scanned file's content URI is broadcast once more to ask for another
                    // media-scan pass.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    sendBroadcast(mediaScanIntent);
                }
            });
        } else if (inserted == null) {
            String relationDir = file2.getParent();
            File file1 = new File(relationDir);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
        }
        // Reached after any successful file write, even when the gallery insert and scan path was
        // taken.
        Toast.makeText(this, "已将报告保存到手机", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity. The image views are cleared before
        // recycling so they never try to draw a recycled bitmap.
        super.onBackPressed();

        if (previous != null) {
            previous.setImageBitmap(null);
        }
        if (previous1 != null) {
            previous1.setImageBitmap(null);
        }
        if (bitmap != null) {

            bitmap.recycle();
        }
        bitmap = null;
        if (img != null) {
            img.recycle();
        }
        img = null;
        finish();
    }

    private Dialog mDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is interrupted, leaves allGranted true and
        // loading starts.
        boolean allGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            startPlayback();
        } else {
            showDialogTipUserGoToAppSettting();
        }
    }

    /**
     * Builds a non-cancelable dialog that explains the storage permission. Cancel closes this
     * screen; the settings button opens the app's system settings page.
     */
    private void showDialogTipUserGoToAppSettting() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        TextView per_title_txt = (TextView) inflate.findViewById(R.id.per_title_txt);
        TextView per_content_txt = (TextView) inflate.findViewById(R.id.per_content_txt);

        Button permission_cancel = (Button) inflate.findViewById(R.id.permission_cancel);
        Button permission_goSetting = (Button) inflate.findViewById(R.id.permission_goSetting);

        per_title_txt.setText(getResources().getText(R.string.permission_storage_title));
        per_content_txt.setText(getResources().getText(R.string.permission_storage_hint));
        mDialog = new Dialog(this, R.style.common_dialog);
        mDialog.setContentView(inflate);
        mDialog.setCancelable(false);
        mDialog.show();

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.permission_cancel:
                        mDialog.dismiss();
                        finish();
                        break;
                    case R.id.permission_goSetting:
                        goToAppSetting();
                        mDialog.dismiss();
                        break;
                }
            }
        };
        permission_cancel.setOnClickListener(onClick);
        permission_goSetting.setOnClickListener(onClick);

        //获取屏幕宽高
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        // The dialog takes 90 percent of the display width: 972 px on a 1080 px wide screen.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.9);//宽高可设置具体大小
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Opens the system details page for this package and finishes this activity right away, so the
     * user has to reopen the report after granting access.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
        finish();
    }

    /**
     * Posts the aidoctor.ecg_recovery method with the user token and ecg_id. A null ecg_id is sent
     * as the text "null" because of the string concatenation.
     */
    private void recoverEcg() {
        OkHttpUtils
                .post()
                .url(IpAddressUtils.getAddress())
                .addParams("method", "aidoctor.ecg_recovery")
                .addParams("user_id", IpAddressUtils.getToken(this))
                .addParams("ecg_id", ecg_id + "")
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object response, int id) {


                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only when initView ran. Screens closed early (empty URL or refused
        // permission) never registered it, so nothing is unregistered then.
        if (countDownReceiver != null) {//销毁广播
            unregisterReceiver(countDownReceiver);
        }
        if (timer != null) {
            timer.dismiss();
        }
        CountDownApplication.removeActivity(this);
        super.onDestroy();
    }


    //自定义广播
    class CountDownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a time text are ignored; time_int, 360 when missing, is only
            // logged.
            String time = intent.getStringExtra("time");
            int time_int = intent.getIntExtra("time_int", 360);
            boolean onFinish = intent.getBooleanExtra("onFinish", false);


            if (!TextUtils.isEmpty(time)) {
                Log.e("jiwangxindian", time + "------" + time_int);
                //取消任务
                if (onFinish) {
                    // task_type "12", "13" and "7" pick their own timeout wording; any other
                    // value, including null, gets the default message.
                    String s = "12".equals(task_type) ? "您正在复核的心电图超过系统规定的时限，已被自动重置，请重新接单。" : "13".equals(task_type) ? "您正在质控的心电图超过系统规定的时限，已被自动重置，请重新接单。" : "7".equals(task_type) ? "您正在评估的心电图超过系统规定的时限，已被自动重置，请重新接单。" : "您正在审核的心电图超过系统规定的时限，已被自动重置，请重新接单。";
                    // The recovery request is posted before the dialog is shown; its callbacks
                    // leave the screen unchanged.
                    recoverEcg();
                    timer = new TimerDialog(DiagnosisResultPreviewActivity.this);
                    timer.setTitle("提示");
                    timer.setMessage(s);
                    timer.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            timer.dismiss();
                            // Sets RESULT_OK and starts MainActivity; this activity is not
                            // finished here, so it stays on the back stack until closed another
                            // way.
                            DiagnosisResultPreviewActivity.this.setResult(RESULT_OK);
                            Intent intent = new Intent();
                            intent.setClass(DiagnosisResultPreviewActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }, 6);
                    timer.show();
                    timer.setButtonType(DialogInterface.BUTTON_POSITIVE, 6, true);//取消任务
                }

            }
        }
    }
}
