/*
 * Second step of sign-up: takes the phone number and verification code passed by RegisterActivity,
 * asks for a password twice, and sends all three to the server. initData reads the extras and
 * opens the "UserInfo" preferences. The confirm tap checks that the extras and both passwords are
 * non-empty and equal, then loadInfomation posts the registration. On success the returned token
 * is saved, any stored "password" key is removed, and LoginActivity opens. The msg codes "-2" and
 * "-3" map to toasts.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 注册界面
 */
public class RegisterPwdActivity extends BaseActivity {

    private EditText et_password;
    private EditText et_pwd_confirm;
    private Button register_confirm;
    private TextView annotation;
    /**
     * account and randomcode come from intent extras and are null if the activity starts without
     * them; the confirm handler checks both before any request.
     */
    private String account;
    private String randomcode;
    private String password;
    private String pwdconfirm;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        annotation = (TextView) findViewById(R.id.register_annotation);
        register_confirm = (Button) findViewById(R.id.register_confirm);
        et_password = (EditText) findViewById(R.id.et_password);
        et_pwd_confirm = (EditText) findViewById(R.id.et_password_confirm);
    }

    @Override
    protected void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        String annotatinStr = "<font color='#a5a5a5'>使用知代通APP即视为同意</font><font color='#4f83fb'>《知代通用户协议》</font>";
        annotation.setText(Html.fromHtml(annotatinStr));

        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        randomcode = intent.getStringExtra("code");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.register_confirm://完成注册
                password = et_password.getText().toString();
                pwdconfirm = et_pwd_confirm.getText().toString();
                // Checks run in order: missing account, missing code, empty password, empty
                // confirmation, then mismatch. Each failing branch shows one message and no
                // request is sent.
                if (TextUtils.isEmpty(account)) {
                    showToast("电话号码不能为空");
                } else if (TextUtils.isEmpty(randomcode)) {
                    showToast("验证码为空");
                } else if (!TextUtils.isEmpty(password)) {
                    if (!TextUtils.isEmpty(pwdconfirm)) {
                        if (IsInfoOk()) {
                            loadInfomation(account, password);
                        }
                    } else {
                        showToast("密码不能为空", 1000);
                    }
                } else {
                    showToast("密码不能为空", 1000);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private Boolean IsInfoOk() {
        boolean Flag = true;
        // password is non-null here because IsInfoOk runs only after both fields pass the
        // non-empty checks.
        if (!password.equals(pwdconfirm)) {
            Flag = false;
            Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            // Only the confirmation field is cleared, so the first password stays and just the
            // second needs retyping.
            et_pwd_confirm.setText("");
            et_pwd_confirm.requestFocus();
        }
        return Flag;
    }

    public void loadInfomation(String accounts, String pwds) {
        // 密码编码后再拼接，避免特殊字符破坏查询参数
        String url = App.getUrl() + "person/reguser.json?phone=" + accounts + "&pwd=" + Uri.encode(pwds) + "&randomcode=" + randomcode;
        // phone, the encoded pwd and randomcode all travel as query parameters of reguser.json.
        RequestParams params = new RequestParams(url);
        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean successInfo = jsonObject.optBoolean("success");
                    String msg = jsonObject.optString("msg");
                    if (successInfo) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("object");
                        // The token from the response's "object" is stored under "token",
                        // replacing any earlier value.
                        String token = jsonObject2.optString("token");
                        editor.putString("token", token);
                        // Drops any password kept under "password" in the same commit that saves
                        // the new token.
                        editor.remove("password");
                        editor.commit();
                        Intent intent = new Intent(RegisterPwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // finish keeps back from the login screen from returning to this form.
                        finish();
                    } else {
                        Log.e("TGGG", "msg的值为" + msg);
                        // msg is compared as a text code. Values other than "-2" and "-3" show no
                        // toast and are only logged.
                        if ("-2".equals(msg)) {
                            showToast("验证码错误");
                        } else if ("-3".equals(msg)) {
                            showToast("用户已存在");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
