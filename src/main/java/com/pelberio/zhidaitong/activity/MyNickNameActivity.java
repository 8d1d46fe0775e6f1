/*
 * Lets the user change their display nickname and saves it on the device once the server accepts
 * it. initData reads the stored account and nickname from the UserInfo preferences and shows the
 * nickname. A tap on iv_right sends the text through gotoHttp. Only a reply whose success flag is
 * true reaches the OnResultData callback, which writes the nickname back to the same preferences
 * and closes the screen. That callback uses the editor created in initData, so initData must have
 * run before a submit.
 */
package com.pelberio.zhidaitong.activity;

import android.net.Uri;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.OnResultData;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.wn.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 个人设置里的设置昵称
 */
public class MyNickNameActivity extends BaseActivity {


    private TextView mNickName;
    private String nickname;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String token;
    private String account;

    @Override
    protected int getLayout() {
        return R.layout.mine_nickname_settings;
    }

    @Override
    protected void initView() {
        super.initView();
        mNickName = (TextView) findViewById(R.id.nickname);
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        account = sp.getString("account","");
        // When no nickname has been saved, the account is shown instead; for example, account "a1"
        // with no nickname key shows "a1".
        nickname = sp.getString("nickname",account);
        editor = sp.edit();
        mNickName.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_right:
                String nickname = mNickName.getText().toString();
                // The check runs on the untrimmed text, so a text made only of spaces still goes
                // to the server.
                if (TextUtils.isEmpty(nickname)){
                    showToast("昵称填写不能为空");
                }else {
                    gotoHttp(nickname, new OnResultData() {
                        @Override
                        public void setData(final String nickname) {
                            showToast("提交成功");
                            editor.putString("nickname",nickname);
                            // commit writes synchronously, so the new value is stored before
                            // finish closes the screen.
                            editor.commit();
                            finish();
                        }
                    });

                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void gotoHttp(final String  nickname, final OnResultData resultData) {
        // With no connection, no request is sent and the callback never runs, so the screen stays
        // open.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // The nickname is encoded into the query string, so any character it holds arrives.
            String url = App.getUrl() + "person/updatepersonaldetails.json"+"?nickName="+Uri.encode(nickname);
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONObject obj  = object.optJSONObject("object");
                        // Only a true success flag calls back; a false flag or an unparsable reply
                        // leaves the screen open without a message.
                        if (success){
                            String token = obj.optString("token");
                            resultData.setData(nickname);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    // On a network failure the stored nickname is left unchanged.
                    showToast("加载数据失败");
                }
            });
        }
    }
}
