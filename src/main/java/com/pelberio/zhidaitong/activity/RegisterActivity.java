/*
 * First step of sign-up: takes a phone number, asks the server to text a verification code, and
 * runs a 60-second resend countdown before passing the number and code to the password screen. A
 * tap on random_code checks the number with IsInfoOk, calls requestIdCode, disables the button and
 * starts a background thread. That thread posts -9 once a second and -8 at the end, and handler
 * applies them to the button on the main thread. A tap on the next-step button checks both fields,
 * saves the account to the "UserInfo" preferences and starts RegisterPwdActivity with the account
 * and code as extras. Both the header back button and the system back key return to MainActivity.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_verification;
    private Button mRandomCode;
    private TextView annotation;
    /**
     * Read from the inputs on each tap; account is trimmed, code is taken as typed.
     */
    private String account, code;
    /**
     * Shared by the countdown thread, which decrements it, and handler, which shows it on the
     * button and resets it to 60 on -8.
     */
    private int countdown = 60; // 重发验证码倒计时时间60s
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        annotation = (TextView) findViewById(R.id.register_annotation);
        mRandomCode = (Button) findViewById(R.id.random_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_verification = (EditText) findViewById(R.id.et_verification_code);
    }

    @Override
    protected void initData() {
        super.initData();
        // The same "UserInfo" file that RegisterPwdActivity opens, so the account written here is
        // visible there.
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Html.fromHtml renders the two font spans in grey and blue inside one TextView; a tap
        // anywhere on the TextView opens UserAgreementActivity.
        String annotatinStr = "<font color='#a5a5a5'>使用知代通APP即视为同意</font><font color='#4f83fb'>《知代通用户协议》</font>";
        annotation.setText(Html.fromHtml(annotatinStr));
        annotation.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                                              startActivity(intent);
                                          }
                                      }
        );
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Starts MainActivity before finishing, so leaving goes there rather than to the
            // screen below; onBackPressed does the same.
            case R.id.ib_back://返回
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.iv_right://登录
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                break;

            case R.id.register_next_button://下一步
                account = et_phone.getText().toString().trim();
                code = et_verification.getText().toString();
                // Checks run in order: empty account, then empty code, then phone format. Only the
                // first failing check shows a message.
                if (!TextUtils.isEmpty(account)) {
                    if (!TextUtils.isEmpty(code)) {
                        if (IsInfoOk()) {//验证手机号是否正确
                            editor.putString("account", account);
                            // commit writes to disk before the next screen starts.
                            editor.commit();
                            Intent intent = new Intent(this, RegisterPwdActivity.class);
                            intent.putExtra("account", account);
                            intent.putExtra("code", code);
                            startActivity(intent);
                            // finish takes this screen off the stack, so back from the password
                            // screen does not come here.
                            finish();
                        }
                    } else {
                        showToast("验证码不能为空", 1000);
                    }
                } else {
                    showToast("账号不能为空", 1000);
                }
                break;
            case R.id.random_code://随机码
                account = et_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(account)) {
                    if (IsInfoOk()) {
                        requestIdCode(account);
                        //发送验证码按钮
                        mRandomCode.setClickable(false);
                        mRandomCode.setText("重新发送(" + countdown + ")");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Trace from 60: post -9, sleep 1 s, go to 59, and so on. The last
                                // -9 shows 1, countdown then drops to 0, the loop ends and -8
                                // resets the button after about 60 seconds.
                                while (countdown > 0) {
                                    handler.sendEmptyMessage(-9);
                                    if (countdown <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    countdown--;
                                }
                                handler.sendEmptyMessage(-8);
                            }
                        }).start();
                    }

                } else {
                    showToast("手机号不能为空", 1000);
                }
                break;
            default:
                break;
        }

    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so these
     * button updates run on the UI thread as views require.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                mRandomCode.setText("重新发送(" + countdown + ")");
                // Grey while counting; -8 turns it blue again.
                mRandomCode.setTextColor(getResources().getColor(R.color.textgrey));
            } else if (msg.what == -8) {
                mRandomCode.setText("获取验证码");
                mRandomCode.setClickable(true);
                mRandomCode.setTextColor(getResources().getColor(R.color.blue));
                // Resetting to 60 lets the next tap start a full countdown.
                countdown = 60;
            } else {
                // For any other what value, arg1, arg2 and obj are read as event, result and data.
                // A result of -1 with event 2 shows a toast; with any event except 3, data is cast
                // to Throwable and printed.
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                if (result == -1 && event != 3) {
                    if (event == 2) {
                        Toast.makeText(getApplicationContext(), "正在获取验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        ((Throwable) data).printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private Boolean IsInfoOk() {
        boolean Flag = true;
        // Reads the field again rather than the account field. On a bad format it shows a toast
        // and moves focus to the phone input so it can be fixed.
        if (!StringUtils.isPhoneNum(et_phone.getText().toString().trim())) {
            Flag = false;
            Toast.makeText(getApplicationContext(), "手机号码错误,请重新输入手机号", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
        }

        return Flag;
    }

    public void requestIdCode(String account) {
        // The phone number goes in the query string of sentsms.json, and the request is sent
        // through the HttpxUtils post helper.
        String verificationUrl = App.getUrl() + "person/sentsms.json?phone=" + account;
        RequestParams params = new RequestParams(verificationUrl);
        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject dataObject = new JSONObject(responseString);
                    boolean success = dataObject.optBoolean("success");
                    String message = dataObject.optString("msg");
                    // Only a failed result shows the server's msg; a success stays silent because
                    // the countdown is already running.
                    if (!success) {
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                // A network failure shows a toast, but the countdown started in onClick keeps
                // running.
                showToast("获取验证码失败");
            }
        });
    }
}
