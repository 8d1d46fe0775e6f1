/*
 * Collects a recipient's name, phone, region, detailed address, postal code and remarks, registers
 * them with the server as a contact address, and returns the new contact id to the calling screen.
 * initData reads the login flag from the "UserInfo" preferences and builds the region picker from
 * the bundled city.json asset; tapping the region field shows that picker, which writes the chosen
 * region into contactAddress. The right-hand action button either sends a logged-out user to
 * LoginActivity or checks region and detailed address, builds the request URL with getUrl and
 * sends it through gotoHttp. A successful reply delivers the contact id to a callback that sets
 * the result Intent and closes the screen.
 */
package com.pelberio.zhidaitong.activity;

import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.util.LogUtils;

import com.alibaba.fastjson.JSON;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.OnResultData;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * <p>
 * Function:
 * 1. 添加地址
 */
public class AgentProjectAddressActivity extends BaseActivity {

    /**
     * Built once in onAddressPicker during initData and reused for every tap on the region field.
     */
    private AddressPicker picker;
    private EditText recipientName;//收件人姓名
    private EditText recipientPhone;//收件人电话
    private TextView contactAddress;//所选地区
    private EditText detailAddress;//详细地址
    private EditText postCode;//邮政编码
    private EditText remarks;//备注
    private SharedPreferences sp;//存储用户信息
    /**
     * Read once in initData with "no" as the default, so a missing entry counts as logged out and
     * any other stored value counts as logged in.
     */
    private String isLogin;

    @Override
    protected int getLayout() {
        return R.layout.activity_agent_project_address;
    }

    @Override
    protected void initView() {
        super.initView();
        recipientName = (EditText) findViewById(R.id.recipient_name);
        recipientPhone = (EditText) findViewById(R.id.recipient_phone);
        contactAddress = (TextView) findViewById(R.id.contact_address);
        detailAddress = (EditText) findViewById(R.id.detail_address);
        postCode = (EditText) findViewById(R.id.post_code);
        remarks = (EditText) findViewById(R.id.remarks);
    }

    @Override
    protected void initData() {
        sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        isLogin = sp.getString("isLogin", "no");
        super.initData();
        // The picker has to exist before the region field is tapped, so it is built during
        // initialisation.
        onAddressPicker();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.contact_address://选择地址
                picker.show();
                break;
            case R.id.iv_right:
                // isLogin cannot be null here because getString was given a default; on the
                // logged-out path this screen finishes without setting a result.
                if (isLogin.equals("no")) {
                    //用户未登录 直接跳转到登录界面
                    Intent intent = new Intent(AgentProjectAddressActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    final String mContactAddress = contactAddress.getText().toString();
                    // Only region and detailed address are required; name, phone, postal code and
                    // remarks may be empty, and getUrl then leaves them out.
                    if (TextUtils.isEmpty(mContactAddress)) {
                        showToast("选择地区不能为空");
                        return;
                    }
                    final String mDetailAddress = detailAddress.getText().toString();
                    if (TextUtils.isEmpty(mDetailAddress)) {
                        showToast("详细地址不能为空");
                        return;
                    }
                    // The region text already separates its parts with commas, so region "A,B,C"
                    // and detail "D" become "A,B,C,D".
                    final String mAddress = mContactAddress + "," + mDetailAddress;
                    String mPostalCode = postCode.getText().toString();
                    String mRemarks = remarks.getText().toString();
                    String mRecipientName = recipientName.getText().toString();
                    String mRecipientPhone = recipientPhone.getText().toString();
                    String url = getUrl(mRecipientName, mRecipientPhone, mAddress, mPostalCode, mRemarks);
                    gotoHttp(url, new OnResultData() {
                        @Override
                        public void setData(String contactId) {
                            // The caller receives the id as a string under "contactId" and the
                            // combined address under "mAddress".
                            Intent mIntent = new Intent();
                            mIntent.putExtra("contactId", contactId);
                            mIntent.putExtra("mAddress", mAddress);
                            // REQUEST_CODE is also the result code the calling screen checks in
                            // onActivityResult.
                            setResult(REQUEST_CODE, mIntent);
                            finish();
                        }
                    });
                }
                break;
        }
    }

    /**
     * contactAddress is always sent; each optional field is added only when it is not empty, in
     * the fixed order name, phone, postal code, remarks. Every branch gives the same result as
     * appending each non-empty field on its own. Values are URL-encoded, so any text arrives whole.
     */
    public String getUrl(String contactName, String contactPhone, String contactAddress, String contactPostalCode, String mRemarks) {
        // Encoding happens before the emptiness checks; Uri.encode turns an empty string into an
        // empty string, so empty fields are still skipped, while commas become %2C, e.g. "A,B"
        // becomes "A%2CB".
        contactName = Uri.encode(contactName);
        contactPhone = Uri.encode(contactPhone);
        contactAddress = Uri.encode(contactAddress);
        contactPostalCode = Uri.encode(contactPostalCode);
        mRemarks = Uri.encode(mRemarks);
        // Worked case: address "A,B", name "x", empty phone and postal code, remarks "r" give
        // App.getUrl() +
        // "user/order/regcontactaddress.json?contactAddress=A%2CB&contactName=x&remarks=r".
        String url = App.getUrl() + "user/order/regcontactaddress.json?contactAddress=" + contactAddress;
        if (!TextUtils.isEmpty(contactName)) {
            url += "&contactName=" + contactName;
            if (!TextUtils.isEmpty(contactPhone)) {
                url += "&contactPhone=" + contactPhone;
                if (!TextUtils.isEmpty(contactPostalCode)) {
                    url += "&contactPostalCode=" + contactPostalCode;
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                } else {
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(contactPostalCode)) {
                    url += "&contactPostalCode=" + contactPostalCode;
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                } else {
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(contactPhone)) {
                url += "&contactPhone=" + contactPhone;
                if (!TextUtils.isEmpty(contactPostalCode)) {
                    url += "&contactPostalCode=" + contactPostalCode;
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                } else {
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(contactPostalCode)) {
                    url += "&contactPostalCode=" + contactPostalCode;
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                } else {
                    if (!TextUtils.isEmpty(mRemarks)) {
                        url += "&remarks=" + mRemarks;
                    }
                }
            }
        }
        return url;
    }

    /**
     * Sends the URL as a GET through the shared HttpxUtils instance and calls resultData only when
     * the reply parses and reports success; a failed request shows a toast, and in every other
     * case the screen stays open.
     */
    private void gotoHttp(String url, final OnResultData resultData) {
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        }
        RequestParams params = new RequestParams(url);
        HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                showToast("数据加载失败");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    String msg = object.optString("msg");
                    JSONObject obj = object.optJSONObject("object");
                    // When success is false no callback runs, so the screen stays open for another
                    // try.
                    if (success) {
                        // optInt gives 0 when contactId is absent, so the caller would then
                        // receive "0".
                        int contactId = obj.optInt("contactId");
                        String id = String.valueOf(contactId);
                        resultData.setData(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void onAddressPicker() {
        try {
            ArrayList<Province> data = new ArrayList<>();
            // Reads the bundled asset into one string and parses it with fastjson into a list of
            // Province objects for the picker.
            String json = ConvertUtils.toString(getAssets().open("city.json"));
            data.addAll(JSON.parseArray(json, Province.class));
            picker = new AddressPicker(this, data);
            picker.setShadowVisible(false);
            // Province and county columns both stay visible, so each pick yields all three levels.
            picker.setHideProvince(false);
            picker.setHideCounty(false);
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    String mProvince = province.getAreaName();// 省
                    String mCity = city.getAreaName();//城市
                    String mCounty = county.getAreaName();//县
                    // For provinces named "北京市" or "天津市" the text becomes "city,county"; every
                    // other province gives "province,city,county", e.g. picks P, C, K produce
                    // "P,C,K".
                    if ("北京市".equals(mProvince) || "天津市".equals(mProvince)) {
                        // 省略了省一级
                        contactAddress.setText(mCity + "," + mCounty);
                    } else {
                        contactAddress.setText(mProvince + "," + mCity + "," + mCounty);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the picker, such as a missing or malformed asset, shows
            // the stack trace as a toast and leaves picker unset.
            showToast(LogUtils.toStackTraceString(e));
        }
    }

}
