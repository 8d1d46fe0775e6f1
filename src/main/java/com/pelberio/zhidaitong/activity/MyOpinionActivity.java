/*
 * Collects feedback text of up to 500 characters and posts it to the server. initData loads the
 * account from the UserInfo preferences. On an iv_right tap the text is trimmed, stripped of all
 * spaces and sent by submitOpinion, with the account used as both name and phone. A progress
 * dialog covers the request and is dismissed on both reply and failure. While the user types,
 * mTextWatcher keeps the counter label current and cuts the text back once it passes 500.
 */
package com.pelberio.zhidaitong.activity;

import android.net.Uri;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.wn.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyOpinionActivity extends BaseActivity implements View.OnClickListener {
    private EditText mine_opinion;
    private TextView et_count;
    private SharedPreferences sp;
    private String token;
    private String account;

    @Override
    protected int getLayout() {
        return R.layout.mine_opinion_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        et_count = (TextView)findViewById(R.id.et_count);
        mine_opinion = (EditText) findViewById(R.id.mine_opinion);
        mine_opinion.addTextChangedListener(mTextWatcher);

    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        account = sp.getString("account", "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_right:
                /**
                 * 提交数据
                 */
                String remarks = mine_opinion.getText().toString();
                // The empty check runs on the trimmed text, so only spaces count as empty.
                if (TextUtils.isEmpty(remarks.trim())) {
                    mine_opinion.requestFocus();
                    ToastUtils.showShort(this, "请填写您的意见和建议");
                }else{
                    // This also removes inner spaces; for example, " a b " becomes "ab".
                    remarks = remarks.trim().replaceAll(" ","");
                    // The account fills both the name and the phone parameter.
                    submitOpinion(account,account,remarks);
                }
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
    public void submitOpinion(String account, String phone, String remarks) {
        // Only remarks is URL-encoded; name and phone are appended exactly as read from
        // preferences.
        String url = App.getUrl() + "operateadvice.json"+"?name=" + account+"&phone="+phone+"&remarks="+Uri.encode(remarks);
        RequestParams params = new RequestParams(url);
        showProgress("加载中...");
        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    boolean success = object.optBoolean("success");
                    if (success) {
                        // success alone is not enough; the object field must also be true before
                        // the screen closes, otherwise nothing is shown.
                        boolean isOk = object.optBoolean("object");
                        if (isOk) {
                            showToast("提交成功");
                            MyOpinionActivity.this.finish();
                        }
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                // A failure only hides the progress dialog and shows no message, so the text stays
                // for another try.
                dismissProgress();
            }
        });
    }

    /**
     * 输入框的监听
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        // temp holds the text as onTextChanged last reported it, and afterTextChanged reads its
        // length for the counter.
        private CharSequence temp;//变化后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The selection is read before editing because setText below resets it.
            editStart = mine_opinion.getSelectionStart();
            editEnd = mine_opinion.getSelectionEnd();
            et_count.setText(temp.length() + "/" + 500);
            if (temp.length() > 500) {
                showToast( "你输入的字数已经超过了限制！");
                // Removes the character just before the cursor, which then stands one back. With 501
                // characters and the cursor at the end, this deletes index 500 and leaves 500.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart - 1;
                // setText fires this watcher again; at 500 characters that second pass only
                // updates the counter.
                mine_opinion.setText(s);
                // This puts the cursor back one place before where it stood.
                mine_opinion.setSelection(tempSelection);
            }
        }
    };
}
