/*
 * Lets the user pay an order through Alipay within a 30-minute window. initView loads the tick
 * icons and starts a countdown. When the countdown runs out it locks the Alipay row and hides the
 * confirm button. initData labels the button with the forwarded "totalFee", posts the "orderId" to
 * the pay endpoint and keeps the returned sign. Tapping the Alipay row toggles mPaymentMethod and
 * the confirm button; confirming with method 1 runs AlipayAPI.mPay with that sign on a background
 * thread, and mHandler branches on the returned status.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.alipay.AlipayAPI;
import com.pelberio.zhidaitong.alipay.PayResult;
import com.pelberio.zhidaitong.bean.Pay;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultData;
import com.pelberio.zhidaitong.util.DateUtil;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.wn.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AgentOrderPaymentActivity extends BaseActivity {

    private TextView zhifubao_pay;
    private TextView weixin_pay;
    private Button mPaymentConfirm;
    private TextView mTimeCountdown;

    /**
     * Right-hand icons swapped on zhifubao_pay to mark whether Alipay is selected; their bounds
     * are set once in initView.
     */
    private Drawable pay_tick_solid;
    private Drawable pay_tick_empty;

    //订单信息 设计支付宝安全支付服务。
    private String sign;


    /**
     * 0 means no method chosen and 1 means Alipay; only the zhifubao_pay click changes it.
     */
    private int mPaymentMethod=0;
    @Override
    protected int getLayout() {
        return R.layout.activity_agent_payment;
    }

    @Override
    protected void initView() {
        super.initView();


        zhifubao_pay = (TextView) findViewById(R.id.zhifubao_pay);
        weixin_pay = (TextView) findViewById(R.id.weixin_pay);
        mPaymentConfirm = (Button) findViewById(R.id.agent_payment_confirm);
        mTimeCountdown = (TextView) findViewById(R.id.time_countdown);

        pay_tick_solid = getResources().getDrawable(R.drawable.pay_tick);
        pay_tick_solid.setBounds(0, 0, pay_tick_solid.getMinimumWidth(), pay_tick_solid.getMinimumHeight());
        pay_tick_empty = getResources().getDrawable(R.drawable.pay_tick_empty);
        pay_tick_empty.setBounds(0, 0, pay_tick_empty.getMinimumWidth(), pay_tick_empty.getMinimumHeight());
// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        long totaltime = 30 * 60 * 1000L;//总时间 30分钟
        // Ticks every 1000 ms over 1,800,000 ms (30 minutes), and each tick writes the remaining
        // time, as formatted by DateUtil.convertMillis2Minutes, into mTimeCountdown.
        new CountDownTimer(totaltime, 1000) {

            //每隔countDownInterval毫秒会回调一次onTick()方法
            @Override
            public void onTick(long millisUntilFinished) {
                String countTime = DateUtil.convertMillis2Minutes(millisUntilFinished);
                mTimeCountdown.setText(countTime);
            }

            //倒计时完成后回调该方法
            @Override
            public void onFinish() {
                mTimeCountdown.setText("请重新下单");
                // On expiry the Alipay row stops taking clicks, its tick is cleared and the
                // confirm button is hidden, which removes the only path to AliPayThread on this
                // screen.
                zhifubao_pay.setClickable(false);
                mPaymentConfirm.setVisibility(View.GONE);
                zhifubao_pay.setCompoundDrawables(null, null, pay_tick_empty, null);
            }

        }.start();
    }

    @Override
    protected void initData() {
        super.initData();

        //获取总金额
        String totalFee = getIntent().getStringExtra("totalFee");
        // Label is the fixed text plus the forwarded string, e.g. "立即确认 ¥12.50"; a missing extra
        // makes the concatenation show "null".
        mPaymentConfirm.setText("立即确认 "+totalFee);

        //获取订单id
        String orderId = getIntent().getStringExtra("orderId");

        // Example: orderId "42" posts to App.getUrl() + "product/payapp.json?id=42".
        String url = App.getUrl()+"product/payapp.json?id="+orderId;
        payOrder(url, new ResultData<Pay>() {

            @Override
            public void setData(Pay data) {
                // Only a non-empty sign replaces the field; until this reply arrives sign stays
                // null, and whatever it holds is what AliPayThread passes to AlipayAPI.mPay.
                if (!TextUtils.isEmpty(data.getSign())){
                    sign = data.getSign();
                }
            }
        });
    }

    /**
     * 支付宝
     *
     * @param url
     */
    private void payOrder(String url, final ResultData<Pay> resultData) {
        // With no network it only toasts; the request below is still sent when the URL is
        // non-empty.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        }
        if (!TextUtils.isEmpty(url)) {
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("数据加载失败！");
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        object.optString("msg");

                        JSONObject obj = object.optJSONObject("object");
                        // Nothing happens when success is false or missing; every Pay field is
                        // read with optString, so absent keys become "".
                        if (success) {
                            Pay pay = new Pay();
                            pay.setId(obj.optString("id"));
                            pay.setPrice(obj.optString("price"));
                            pay.setProductName(obj.optString("productName"));
                            pay.setSign(obj.optString("sign"));
                            pay.setPartner(obj.optString("partner"));
                            pay.setAlipayaccount(obj.optString("alipayaccount"));
                            pay.setNotifyUrl(obj.optString("notifyUrl"));
                            pay.setTimeout(obj.optString("timeout"));
                            pay.setState(obj.optString("state"));
                            resultData.setData(pay);

                        }

                    } catch (JSONException e) {
                        // A malformed body is only printed, so sign keeps its previous value.
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.zhifubao_pay:
                // Toggle: 0 becomes 1, ticking the row and showing confirm; 1 becomes 0, clearing
                // the tick and hiding confirm.
                if (mPaymentMethod==0){
                    zhifubao_pay.setCompoundDrawables(null, null, pay_tick_solid, null);
                    mPaymentConfirm.setVisibility(View.VISIBLE);
                    mPaymentMethod = 1;
                }else if (mPaymentMethod==1){
                    zhifubao_pay.setCompoundDrawables(null, null, pay_tick_empty, null);
                    mPaymentConfirm.setVisibility(View.GONE);
                    mPaymentMethod = 0;
                }
                break;
            case R.id.agent_payment_confirm:
                // mPay runs on a separate thread and its string result comes back through
                // mHandler; method 0 only prompts the user to choose.
                if (mPaymentMethod==1){//支付宝支付
                    new AliPayThread().start();
                }else if (mPaymentMethod==0){
                    showToast("请选择支付方式！");
                }
                break;
        }
    }

    /**
     * Message id that tags payment results sent from AliPayThread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;


    private class AliPayThread extends Thread {
        @Override
        public void run() {
            // Uses the sign obtained from payapp.json; the result is wrapped in a Message rather
            // than touching views from this thread.
            String result = AlipayAPI.mPay(AgentOrderPaymentActivity.this,sign);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Created with the activity, so handleMessage runs on that thread's looper; it parses the raw
     * result with PayResult and branches on getResultStatus. Only SDK_PAY_FLAG messages are acted
     * on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     * 设置界面和支付结果的页面
                     * */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {//代表支付成功
                        // Opens AgentPaymentResultActivity without finishing this screen, so back
                        // returns here.
                        Toast.makeText(AgentOrderPaymentActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(AgentOrderPaymentActivity.this,AgentPaymentResultActivity.class);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AgentOrderPaymentActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(AgentOrderPaymentActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Any status other than the success one stays on this screen with only a
                    // toast.
                    break;
                }

                default:
                    break;
            }
        };
    };



}
