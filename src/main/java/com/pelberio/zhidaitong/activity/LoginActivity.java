/*
 * Phone-and-password login screen backed by the "UserInfo" preferences. initData fills the phone
 * field from the saved account. A login click checks that both fields are non-empty and that the
 * phone number is valid, saves the account and POSTs the credentials. On success the token and
 * isLogin "yes" are committed, a head-image refresh broadcast is sent and the screen closes,
 * opening MainActivity when no "from" extra was given. The back button and system back both go to
 * MainActivity.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private EditText etPhone, etPassword;
    /**
     * Default for the "from" extra and the only value the success switch handles.
     */
    private static final int NOACTIVITY = -1;
    private TextView annotation;
    private String isLogin;
    private String account;//用户名
    private String password;//密码
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private int from = NOACTIVITY;
    private Button login_button;//登录
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("onCreate","onCreate");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        Log.i("getLayout","getLayout");
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        from = getIntent().getIntExtra("from", NOACTIVITY);
        if (from == NOACTIVITY) {

        }
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        login_button = (Button) findViewById(R.id.login_button);
        annotation = (TextView) findViewById(R.id.login_annotation);
    }

    @Override
    protected void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        String str = "<font color='#a5a5a5'>使用知代通APP即视为同意</font><font color='#4f83fb'>《知代通用户协议》</font>";
        annotation.setText(Html.fromHtml(str));
        isLogin = sharedPreferences.getString("isLogin", "no");
        account = sharedPreferences.getString("account", "");
        // A login click removes the "password" key, so after one login here this prefill finds
        // nothing.
        password = sharedPreferences.getString("password", "");
        token = sharedPreferences.getString("token", "");
        if (!TextUtils.isEmpty(account)) {
            etPhone.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }
    }

    private Boolean IsInfoOk() {
        Boolean isinfook = true;
        //手机号码是否合法
        if (StringUtils.isPhoneNum(etPhone.getText().toString().trim()) == false) {
            Toast.makeText(getApplicationContext(), "手机号码错误", Toast.LENGTH_SHORT).show();
            etPhone.requestFocus();
            isinfook = false;
        }
        return isinfook;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_right:
                Intent register = new Intent(this, RegisterActivity.class);
                startActivity(register);
                finish();
                break;
            case R.id.login_button:
                // Both inputs are trimmed, so whitespace-only entries count as empty.
                account = etPhone.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast("账号不能为空", 1000);
                } else if (TextUtils.isEmpty(password)) {
                    showToast("密码不能为空", 1000);
                } else if (IsInfoOk()) {
                    // The account is committed before the request, so it is saved even when login
                    // then fails.
                    editor = sharedPreferences.edit();
                    editor.putString("account", account);
                    getApp().setAccount(account);
                    editor.remove("password");
                    editor.commit();
                    // Asynchronous; the outcome arrives in the listener and uses the same editor
                    // to store the token.
                    loginResult(account, password);
                    App.getApp().setAccount(account);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes login instead of returning to the previous
        // screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is handled here.
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * 服务器登录，获取返回值
     */
    public void loginResult(String account, String psw){
        String url = App.getUrl()+"person/login.json";

        RequestParams params = new RequestParams(url);
        // 参数经编码后放在请求体中
        params.addBodyParameter("name", account);
        params.addBodyParameter("pwd", psw);
        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
                showToast("登录失败");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    boolean success = object.optBoolean("success");
                    if (success) {
                        // The outer "object" is replaced by its nested "object", which carries the
                        // token.
                        object=object.optJSONObject("object");
                        String token = object.optString("token");
                        object.optJSONObject("userInfo");
                        editor.putString("token",token);
                        // AgentProjectDetailActivity re-reads this flag on each confirm click, so
                        // the new login takes effect there without reopening it.
                        isLogin = "yes";
                        editor.putString("isLogin", isLogin);
                        editor.commit();
                        showToast("登录成功");
                        // The action constant comes from MyAccountActivity, so receivers
                        // registered for it can refresh the head image.
                        Intent action = new Intent(MyAccountActivity.ACTION_HEADIMAGE_REFRESH);
                        sendBroadcast(action);
                        finish();
                        // With any other "from" value the screen only finishes, returning to
                        // whatever started it.
                        switch (from) {
                            case NOACTIVITY:
                                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                LoginActivity.this.startActivity(i);
                                LoginActivity.this.finish();
                                break;
                        }
                    } else {
                        // A failed login shows the server's "msg" text.
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON shows the same toast as a network failure.
                    showToast("登录失败");
                }
            }
        });
    }
}
