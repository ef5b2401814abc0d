/*
 * Shows the details of an over-time review reminder for one task. The task_id from the launching
 * Intent is posted to the server, and the reply fills six text views: the overrun time, the name,
 * sex and age, the upload and assessment times, the result, and the check centers. onCreate must
 * run initView and initDialog before initData, because the asynchronous callbacks write into those
 * views and show or dismiss loadDialog. Every way out of the screen sets RESULT_OK before
 * finishing, so the caller gets the same result after a load failure, a server refusal or a back
 * press.
 */
package com.fenririo.axddoctor.taskList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.axddoctor.AxdDoctorApplication;
import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverTimeRemindActivity extends Activity {
	@SuppressLint("SetTextI18n")
	private TextView tv_overtime, tv_name, tv_time_uploud, tv_time_assessment, tv_result_assessment, tv_check_center;
	private RelativeLayout rl_return;
	/**
	 * Read once in onCreate. If the Intent has no task_id, this is null, and the string
	 * concatenation in the request then sends the text "null".
	 */
	private String task_id;
    /**
     * Left null when initDialog runs on a finishing or destroyed activity, because Glide and the
     * Dialog are only set up while the activity is alive. This is why every use below checks it
     * first.
     */
    private Dialog loadDialog;

	private void initDialog() {
		//加载中
		final View view = LayoutInflater.from(this).inflate(R.layout.loadingss, null);
		ImageView dialog_iv_gif = view.findViewById(R.id.iv_gif);
		if (!isFinishing() && !isDestroyed()) {
			Glide.with(this).load(R.drawable.ys).into(dialog_iv_gif);
			loadDialog = new Dialog(this, R.style.common_dialog);
			loadDialog.setCanceledOnTouchOutside(false);
			loadDialog.setCancelable(false);
			loadDialog.setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_time_remind);
		AxdDoctorApplication.getInstance2().addActivity(this);
		//状态栏自定义颜色（沉浸式）
		Window window = getWindow();
		//取消透明状态栏使 ChildView 填充到状态栏
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= 21) {
			window.setStatusBarColor(Color.parseColor("#aacccccc"));
		}
		task_id = getIntent().getStringExtra("task_id");
		initView();
        // initData starts the request at once, and its callbacks need the views from initView and
        // the dialog from initDialog already in place.
        initDialog();
		initData();
	}

	@SuppressLint("SetTextI18n")
	private void initData() {
		//审核超时提醒详情
		OkHttpUtils.post().url(IpAddressUtils.getAddress()).addParams("method", "aidoctor.ecg_remind_details")
				.addParams("user_id", IpAddressUtils.getToken(this))
				.addParams("task_id","" + task_id)
				.build().execute(new Callback() {
			@Override
			public Object parseNetworkResponse(Response response, int id) throws Exception {
				// Turns the reply body into the String that onResponse later receives as its
				// Object argument.
				return response.body().string();
			}

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (!isFinishing() && loadDialog != null) {
                    loadDialog.show();
                }
            }

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("TAG", "--------------failed to get file---------------------" + call.toString());
				Toast.makeText(OverTimeRemindActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
				// Even on a network error, the result is RESULT_OK and the screen closes, the same
				// as on the back and return paths.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onResponse(Object response, int id) {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
				String responses = response.toString();
				Log.e("TAG", "审核超时提醒详情:" + responses);
				try {
					JSONObject responseJson = new JSONObject(responses);
					JSONObject data, member, record;
					// optBoolean gives false when status is missing or not a boolean, so such
					// replies take the failure branch.
					boolean f = responseJson.optBoolean("status");
					if (f) {
						data = responseJson.getJSONObject("data");
						// optInt gives 0 when the field is absent, and change renders 0 as 00分00秒.
						int diag_time_differ = data.optInt("diag_time_differ");//超出时间
						tv_overtime.setText(change(diag_time_differ));

						member = data.getJSONObject("member");
						String name = member.optString("name");//姓名
						String sex = member.optString("sex");	//性别：1男；2女
						String age = member.optString("age");	//年龄
						String sexs = "";
						// Sex codes 1 and 2 map to 男 and 女; any other value leaves sexs empty and
						// drops sex from the label. Age is dropped when it is empty or "0". For
						// example, sex "1" with age "30" gives 采集对象：name（男，30岁）, while sex "3"
						// with age "0" gives only 采集对象：name.
						if ("1".equals(sex)){
							sexs = "男";
						}else if ("2".equals(sex)){
							sexs = "女";
						}
						if (TextUtils.isEmpty(sexs)){
							if (TextUtils.isEmpty(age)|| "0".equals(age)){
								tv_name.setText("采集对象：" + name);
							} else {
								tv_name.setText("采集对象：" + name + "（" + age + "岁）");
							}
						} else {
							if (TextUtils.isEmpty(age)|| "0".equals(age)){
								tv_name.setText("采集对象：" + name + "（"+ sexs + "）");
							} else {
								tv_name.setText("采集对象：" + name + "（"+ sexs + "，" + age + "岁）");
							}
						}

						record = data.getJSONObject("record");
						String request_time = record.optString("request_time");//上传时间
						String diag_time = record.optString("diag_time");//评估时间
						String diagnosis = record.optString("diagnosis");//评估结果
						tv_time_uploud.setText("上传时间：" + request_time);
						tv_time_assessment.setText("评估时间：" + diag_time);
						tv_result_assessment.setText(diagnosis);

						// Each center is followed by a newline. For example, ["A","B"] shows A and
						// B on separate lines with a trailing newline, and an empty array sets the
						// view to empty text.
						JSONArray verify_center = data.getJSONArray("verify_center");
						String center = "";
						for (int i = 0; i < verify_center.length(); i++) {
							center = center + verify_center.optString(i) + "\n";
						}
						tv_check_center.setText(center);

					} else {
						// Shows the server's msg (empty text if it is absent) and closes the
						// screen with RESULT_OK.
						Toast.makeText(OverTimeRemindActivity.this, responseJson.optString("msg"), Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}

				} catch (JSONException e) {
					// getJSONObject and getJSONArray throw when data, member, record or
					// verify_center is missing. Parsing then stops here: views filled before the
					// throw keep their new text, and the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {

		tv_overtime = findViewById(R.id.tv_overtime);
		tv_name = findViewById(R.id.tv_name);
		tv_time_uploud = findViewById(R.id.tv_time_uploud);
		tv_time_assessment = findViewById(R.id.tv_time_assessment);
		tv_result_assessment = findViewById(R.id.tv_result_assessment);
		tv_check_center = findViewById(R.id.tv_check_center);

		rl_return = findViewById(R.id.rl_return);
		rl_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed so that it is already in place when the
		// activity finishes.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

    /**
     * 转换时间格式
     *
     * @param time 秒数
     * @return 格式化后的时间
     */
	public String change(int time) {
		String string;
		int h = 0;
		int m = 0;
		int s = 0;
		// temp is the remainder within the hour and is used only when the total reaches an hour.
		// For example, 3725 gives h = 1, temp = 125, m = 2 and s = 5.
		int temp = time % 3600;
		if (time >= 3600) {
			h = time / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					m = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else {
					s = temp;
				}
			}
		} else {
			// Under an hour there is no hour part. For example, 125 gives m = 2 and s = 5.
			m = time / 60;
			if (time % 60 != 0) {
				s = time % 60;
			}
		}
		// Each part under 10 gets a leading 0, and hours appear only when h is non-zero. So 125
		// becomes 02分05秒, 3725 becomes 01时02分05秒, and 36000 becomes 10时00分00秒.
		if (h == 0) {
			if (m < 10) {
				if (s < 10) {
					string = "0" + m + "分0" + s + "秒";
				} else {
					string = "0" + m + "分" + s + "秒";
				}
			} else {
				if (s < 10) {
					string = m + "分0" + s + "秒";
				} else {
					string = m + "分" + s + "秒";
				}
			}
		} else {
			if ((h > 0) && (h < 10)) {
				if (m < 10) {
					if (s < 10) {
						string = "0" + h + "时0" + m + "分0" + s + "秒";
					} else {
						string = "0" + h + "时0" + m + "分" + s + "秒";
					}
				} else {
					if (s < 10) {
						string = "0" + h + "时" + m + "分0" + s + "秒";
					} else {
						string = "0" + h + "时" + m + "分" + s + "秒";
					}
				}
			} else {
				if (m < 10) {
					if (s < 10) {
						string = h + "时0" + m + "分0" + s + "秒";
					} else {
						string = h + "时0" + m + "分" + s + "秒";
					}
				} else {
					if (s < 10) {
						string = h + "时" + m + "分0" + s + "秒";
					} else {
						string = h + "时" + m + "分" + s + "秒";
					}
				}
			}
		}
		return string;
	}
}
