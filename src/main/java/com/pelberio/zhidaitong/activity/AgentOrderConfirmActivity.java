/*
 * Shows an order summary for an agent and a product and, on confirm, creates the order on the
 * server before moving to payment. initData reads the Agent, Product, contact id and mRecode
 * extras, then fills the header, level badge, category labels and computed total. The confirm
 * click builds the buy URL and posts it through buyService. A successful reply's order id goes
 * through the Handler to AgentOrderPaymentActivity together with the totalFee string that initData
 * computed, so initData must have run before confirm is tapped.
 */
package com.pelberio.zhidaitong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.OnResultData;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;
import com.pelberio.zhidaitong.widget.CircleImageView;
import com.wn.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AgentOrderConfirmActivity extends BaseActivity {


    private CircleImageView mCivHead;
    private TextView mConfirmName;
    private TextView mConfirmLevel;
    private TextView mPcategoryName;
    private TextView mCategoryName;
    private TextView mProductName;
    private TextView mTitle;
    private TextView mPayment;



    /**
     * Set from intent extras in initData and dereferenced there and in onClick without null
     * checks, so the caller must supply "mAgent" and "mProduct".
     */
    private Agent mAgent;
    private Product mProduct;
    private String mContactId;
    /**
     * Optional; appended to the buy URL only when non-empty.
     */
    private String mRecode;

    /**
     * Formatted amount with a currency sign, e.g. "¥12.50", forwarded to the payment screen as
     * "totalFee".
     */
    private String totalFee;
    @Override
    protected int getLayout() {
        return R.layout.activity_agent_order_confirm;
    }

    @Override
    protected void initView() {
        super.initView();

        mCivHead = (CircleImageView) findViewById(R.id.civ_head);
        mConfirmName = (TextView) findViewById(R.id.tv_confirm_name);
        mConfirmLevel = (TextView) findViewById(R.id.tv_confirm_level);
        mPcategoryName = (TextView) findViewById(R.id.pcategory_name);
        mCategoryName = (TextView) findViewById(R.id.category_name);
        mProductName = (TextView) findViewById(R.id.product_name);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mPayment = (TextView) findViewById(R.id.total_payment);
    }

    @Override
    protected void initData() {
        super.initData();

        //获取代理商信息
        mAgent = (Agent) getIntent().getSerializableExtra("mAgent");
        //获取产品信息
        mProduct = (Product) getIntent().getSerializableExtra("mProduct");
        //获取联系人信息
        mContactId = getIntent().getStringExtra("mContactId");
        //获取推荐码
        mRecode = getIntent().getStringExtra("mRecode");



        // Each field is applied only when StringUtils.noEmpty accepts it, so missing values leave
        // the layout's defaults in place.
        String headImage = mAgent.getHeadImg();
        if (StringUtils.noEmpty(headImage)){
            Glide.with(this).load(headImage).into(mCivHead);
        }
        String agentName = mAgent.getName();
        if (StringUtils.noEmpty(agentName)){
            mConfirmName.setText(agentName);
        }
        String level = mAgent.getLevel();
        if (StringUtils.noEmpty(level)){
            mConfirmLevel.setText(level);
            // Maps the four listed level labels to badge backgrounds; any other non-empty label is
            // shown as text on the default background. An empty level hides the badge but keeps
            // its space, since it uses INVISIBLE rather than GONE.
            switch (level){
                case "白金":
                    mConfirmLevel.setBackground(getResources().getDrawable(R.drawable.agent_item_level1));
                    break;
                case "金牌":
                    mConfirmLevel.setBackground(getResources().getDrawable(R.drawable.agent_item_level2));
                    break;
                case "银牌":
                    mConfirmLevel.setBackground(getResources().getDrawable(R.drawable.agent_item_level3));
                    break;
                case "普通":
                    mConfirmLevel.setBackground(getResources().getDrawable(R.drawable.agent_item_level4));
                    break;
            }
        }else {
            mConfirmLevel.setVisibility(View.INVISIBLE);
        }
        String name = mProduct.getName();
        if (StringUtils.noEmpty(name)){
            mProductName.setText(name);
            // The title becomes the product name followed by "详情"; with no name it keeps the
            // layout text.
            mTitle.setText(name+"详情");
        }

        String pcategoryName = mProduct.getPcategoryName();
        if (StringUtils.noEmpty(pcategoryName)){
            mPcategoryName.setText(pcategoryName);
        }

        String categoryName = mProduct.getCategoryName();
        if (StringUtils.noEmpty(categoryName)){
            mCategoryName.setText(categoryName);
        }

        // Both fees are divided by 100 before display, e.g. officialFree 1000 and agentFree 250
        // give 10.00 + 2.50, shown as ¥12.50.
        float officialfree = mProduct.getOfficialFree() / 100.00f;
        float agentfree = mProduct.getAgentFree() / 100.00f;
        // totalFee and the label are formatted from the same sum, so the amount forwarded to
        // payment matches the one on screen.
        totalFee = "¥" + String.format("%.2f", (officialfree + agentfree));
        mPayment.setText("实际付款：¥" + String.format("%.2f", (officialfree + agentfree)));


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.agent_project_confirm:
                int agentId = mAgent.getId();
                // Example: agent 3, contact "7", product 9 gives
                // ...buyserviceapp.json?agentId=3&contactId=7&productId=9. mContactId is inserted
                // as given, and only mRecode goes through Uri.encode.
                String url = App.getUrl()+"product/buyserviceapp.json?agentId="+agentId+"&contactId="+mContactId+"&productId="+mProduct.getId();
                if (!TextUtils.isEmpty(mRecode)){
                    url += "&recode="+Uri.encode(mRecode);
                }

                buyService(url, new OnResultData() {

                    @Override
                    public void setData(String orderId) {
                        // An empty order id is dropped, so the screen does not advance.
                        if (!TextUtils.isEmpty(orderId)){
                            // The id is handed to handler, which was built with the activity and
                            // so runs handleMessage on that thread's looper, where it starts the
                            // next activity.
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = orderId;
                            handler.sendMessage(msg);
                        }
                    }

                });

                break;
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                case 0:
                    String orderId = (String) msg.obj;
                    Intent intent = new Intent(AgentOrderConfirmActivity.this,AgentOrderPaymentActivity.class);
                    intent.putExtra("totalFee",totalFee);
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                    break;

            }
        }

    };

    /**
     * Posts the buy request. On success=true it passes object.id as a string to resultData,
     * otherwise it toasts the server msg. With no network it only toasts and still sends the
     * request. A network failure or an unparsable body both toast "数据加载失败！".
     */
    private  void buyService(String url,final OnResultData resultData) {
        if(!App.isNetworkConnected(this)){
            ToastUtils.showLong(this,"网络未连接");
        }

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
                    String msg = object.optString("msg");

                    JSONObject obj = object.optJSONObject("object");

                    if (success) {
                    // optInt gives 0 when id is absent; "0" is non-empty, so the screen still
                    // advances with it.
                    int id = obj.optInt("id");
                        String orderId = String.valueOf(id);
                        resultData.setData(orderId);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据加载失败！");
                }
            }
        });
    }

}
