/*
 * Feedback screen. The doctor types text and may attach one camera snapshot, which is saved as a
 * JPEG in the cache directory and kept in photo. publish reads photo to decide whether a file part
 * is added. It builds a new OkHttp client for each submission and sends asynchronously, then
 * switches to the UI thread to toast. Only a JSON reply whose code is "0" closes the screen; every
 * other outcome leaves it open for another try.
 */
package com.fenririo.axddoctor.myPage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈: the doctor writes a text and may add a photo from the camera; both go to the feedback
 * address (IpAddressUtils.getHostKnx) as a multipart form: user_id, content, and file (the photo).
 */
public class PublishActivity extends Activity {

    /**
     * Request code for the camera intent; onActivityResult ignores results that arrive under any
     * other code.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private EditText et_feedback;
    private ImageView iv_photo;
    /**
     * The last successfully saved capture, or null when none was taken or the write failed;
     * publish attaches it only when it is non-null.
     */
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        AxdDoctorApplication.getInstance2().addActivity(this);
        Window window = getWindow();
        // Clearing translucent status and drawing system bar backgrounds are what let
        // setStatusBarColor below take effect; that call exists only from Lollipop on, hence the
        // guard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#aacccccc"));
        }

        et_feedback = (EditText) findViewById(R.id.et_feedback);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        findViewById(R.id.activity_publish_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照（权限已在进入前申请）
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture; in
                // that case the tap does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, TAKE_PHOTO_CODE);
                }
            }
        });
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_feedback.getText().toString().trim();
                // The content is trimmed first, so whitespace-only feedback counts as empty and
                // nothing is sent.
                if ("".equals(content)) {
                    Toast.makeText(PublishActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    publish(content);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output address the camera returns a small picture in the "data" extra.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // Returning here leaves photo untouched, so an earlier snapshot stays attached.
            if (bitmap == null) {
                return;
            }
            // The file name is the same every time, so each new capture overwrites the previous
            // file, and the preview shows the latest one.
            photo = new File(getCacheDir(), "feedback.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // JPEG at quality 90 of 100; the preview is set only once compress has returned
                // without an exception.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                iv_photo.setImageBitmap(bitmap);
            } catch (IOException e) {
                // With photo cleared after a failed write, publish sends the text alone.
                photo = null;
                e.printStackTrace();
            }
        }
    }

    private void publish(String content) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", IpAddressUtils.getToken(this))
                .addFormDataPart("content", content);
        // The file part is the cached JPEG under the form name file, with the cache file's own
        // name as its filename.
        if (photo != null) {
            body.addFormDataPart("file", photo.getName(), RequestBody.create(MediaType.parse("image/jpeg"), photo));
        }
        Request request = new Request.Builder()
                .url(IpAddressUtils.getHostKnx())
                .post(body.build())
                .build();
        // Connect and read each wait at most 30 seconds before onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // enqueue delivers both callbacks on a background thread, which is why every toast and
        // finish goes through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PublishActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that is not a JSON object falls into the JSONException branch and gets
                // the failure toast.
                String string = response.body().string();
                Log.e("TAG", "意见反馈返回：" + string);
                final String code;
                try {
                    code = new JSONObject(string).optString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the text "0" counts as success. For example, {"code":0} passes
                        // because optString turns the number into "0", while {"code":"1"} or a
                        // reply without code shows the failure toast and keeps the screen open.
                        if ("0".equals(code)) {
                            Toast.makeText(PublishActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(PublishActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
