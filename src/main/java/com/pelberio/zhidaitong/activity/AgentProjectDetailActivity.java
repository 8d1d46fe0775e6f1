/*
 * Shows the detail of one agent product and lets the user confirm an order for it. initData reads
 * the login flag and the Intent extras, then sends two GET requests. One fills the category names,
 * title and fees and decides whether a patent number or trademark name must be typed. The other
 * fills the receipt address, preferring a default address that the parser records in fields before
 * it runs its callback. The confirm click checks address, required text and login in that order,
 * then passes agent, product, contact id and typed text to the order confirmation screen. The
 * address picker's result overrides the contact id and address.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Address;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultData;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 代理项目的项目详情
 */
public class AgentProjectDetailActivity extends BaseActivity {


    private TextView title;//标题
    private TextView confirm;//点击确定
    /**
     * Zero means the "productId" extra was absent, and initData then sends neither request.
     */
    private int productId;//从代理项目传过来的产品id
    /**
     * Read from the "mAgent" serializable extra. Its getType picks the label for brand products,
     * and it is forwarded unchanged on confirm.
     */
    private Agent mAgent;
    private Product mProduct;
    /**
     * Set only by the address parser when it meets a default entry; the address callback then
     * shows this instead of a list entry.
     */
    private String mContactAddress;
    /**
     * Comes from the default entry, the first non-default entry or the picker result, whichever
     * was set last, and is sent to the confirm screen as a String.
     */
    private String mContactId;

    private LinearLayout mMineOpinion;//如果recode字段有值，显示专利申请号或者商标名称
    private TextView categoryName;//订单分类名称--二级名称
    private TextView pcategoryName;//产品名称--一级名称
    private EditText productName;//用户输入的专利申请号/商标名称
    private TextView officialFree;//官方费用
    private TextView agentFree;//服务费用
    private TextView totalFree;//合计费用
    private TextView mReceiptAddress;//收件地址
    private TextView mPayment;//实际付款
    private TextView mRecode;//专利申请号或者商标名称
    private String isLogin;//判断用户有没有登录，yes表示登录
    /**
     * Becomes true only for patent or brand products; the confirm click then refuses an empty
     * productName.
     */
    private boolean isRecode = false;//判断是否要填写recode字段

    /**
     * Set inside getorderaddress's parser before resultDatas.setData runs, so the callback can
     * read it in the same pass.
     */
    private boolean mIsdefault = false;//判断用户有没有默认地址
    private SharedPreferences sp;

    @Override
    protected int getLayout() {
        return R.layout.activity_agent_project_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.tv_title);
        confirm = (TextView) findViewById(R.id.agent_project_confirm);
        pcategoryName = (TextView) findViewById(R.id.pcategory_name);
        categoryName = (TextView) findViewById(R.id.category_name);
        productName = (EditText) findViewById(R.id.product_name);
        officialFree = (TextView) findViewById(R.id.official_free);
        agentFree = (TextView) findViewById(R.id.agent_free);
        totalFree = (TextView) findViewById(R.id.total_fee);
        mReceiptAddress = (TextView) findViewById(R.id.receipt_address);
        mPayment = (TextView) findViewById(R.id.total_payment);
        mRecode = (TextView) findViewById(R.id.product_recode);
        mMineOpinion = (LinearLayout) findViewById(R.id.mine_opinion);
    }

    @Override
    protected void initData() {
        super.initData();
        // LoginActivity writes "isLogin" as "yes" into this same "UserInfo" file after a
        // successful login.
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        isLogin = sp.getString("isLogin", "no");
        productId = getIntent().getIntExtra("productId", 0);
        mAgent = (Agent) getIntent().getSerializableExtra("mAgent");

        // With no product id the fee and address views stay as the layout left them, so confirm
        // stops at the address check unless the picker supplies one.
        if (productId != 0) {
            String url = App.getUrl() + "product/getproductbyid.json?id=" + productId;
            gotoHttp(url, new ResultData<Product>() {
                @Override
                public void setData(Product product) {
                    mProduct = product;

                    String mPcategoryName = product.getPcategoryName();
                    if (StringUtils.noEmpty(mPcategoryName)) {
                        pcategoryName.setText(mPcategoryName);
                    }
                    String mCategoryName = product.getCategoryName();
                    if (StringUtils.noEmpty(mCategoryName)) {
                        categoryName.setText(mCategoryName);
                    }

                    String name = product.getPcategoryName();
                    if (StringUtils.noEmpty(name)) {
                        title.setText(name + "详情");
                    }

                    String patentNumber = product.getPatentNumber();
                    String brandName = product.getBrandName();

                    // The patent flag is tested first, so a product with both flags "Y" gets the
                    // patent label.
                    if (patentNumber.equals("Y")) {//专利
                        mRecode.setText("专利申请号");
                        isRecode = true;
                    } else if (brandName.equals("Y")) {//品牌点击进来的
                        mRecode.setText("商标名称");

                        // "2" is tested before "3", so a type string containing both digits keeps
                        // the trademark label.
                        String type = mAgent.getType();
                        if (type.contains("2")) {//商标
                            mRecode.setText("商标名称");
                        } else if (type.contains("3")) {//著作权
                            mRecode.setText("著作权");
                        }
                        isRecode = true;
                    } else {//项目
                        // Neither flag is "Y": the row is hidden and isRecode stays false, so
                        // confirm does not ask for the text.
                        mMineOpinion.setVisibility(View.GONE);
                    }

                    float mOfficialFree = product.getOfficialFree();
                    // Divided by 100 for display; for example 12345 becomes 123.45 and is shown as
                    // ¥123.45.
                    float officialfree = mOfficialFree / 100;//官方费用

                    if (mOfficialFree != 0) {
                        officialFree.setText("¥" + String.format("%.2f", officialfree));
                    } else {
                        officialFree.setText("¥0.00");
                    }


                    // Unlike the official fee, a zero agent fee leaves this view's text untouched
                    // instead of writing ¥0.00.
                    float mAgentFree = product.getAgentFree();
                    float agentfree = mAgentFree / 100;//代理费用
                    if (mAgentFree != 0) {
                        agentFree.setText("¥" + String.format("%.2f", agentfree));
                    }


                    // Sums the divided values, so officialFree 100000 and agentFree 50000 show
                    // ¥1500.00 here and in the payment line.
                    totalFree.setText("¥" + String.format("%.2f", (officialfree + agentfree)));
                    mPayment.setText("实际付款：¥" + String.format("%.2f", (officialfree + agentfree)));
                }
            });

            String URL = App.getUrl() + "user/order/getorderaddress.json";
            getorderaddress(URL, new ResultDatas<Address>() {
                @Override
                public void setData(List<Address> data) {
                    // On the default path, data holds only the non-default entries seen before the
                    // default one and is ignored.
                    if (mIsdefault) {
                        mReceiptAddress.setText(mContactAddress);
                    } else if (!data.isEmpty()) {
                        // With no default, the first listed entry supplies both the shown address
                        // and mContactId. An empty list leaves both unchanged.
                        String contactAddress = data.get(0).getContactAddress();
                        int contactId = data.get(0).getContactId();
                        mReceiptAddress.setText(contactAddress);

                        mContactId = String.valueOf(contactId);
                    }
                }
            });
        }
    }

    /**
     * 服务器获取收件列表
     */
    private void getorderaddress(String url, final ResultDatas<Address> resultDatas) {
        // Being offline only shows a toast; the request is still sent and its failure callback
        // reports the error.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        }
        RequestParams params = new RequestParams(url);
        HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
                showToast("数据加载失败");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    object.optString("msg");
                    if (success) {

                        JSONArray array = object.optJSONArray("object");
                        ArrayList<Address> contactAddresses = new ArrayList<Address>();
                        for (int i = 0; i < array.length(); i++) {
                            Address address = new Address();
                            JSONObject obj = array.optJSONObject(i);

                            // Any non-empty value counts as default, whatever its content.
                            String isdefault = obj.optString("isdefault");
                            if (StringUtils.noEmpty(isdefault)) {
                                address.setIsdefault(true);
                            } else {
                                address.setIsdefault(false);
                            }
                            address.setContactAddress(obj.optString("contactAddress"));
                            address.setContactId(obj.optInt("contactId"));

                            if (StringUtils.noEmpty(isdefault)) {
                                mIsdefault = true;//不取收件列表的地址
                                mContactAddress = obj.optString("contactAddress");
                                mContactId = String.valueOf(obj.optInt("contactId"));
                                // The loop stops at the first default entry, so later entries are
                                // never added to the list.
                                break;
                            } else {
                                contactAddresses.add(address);
                            }

                        }
                        // Runs only when "success" is true; otherwise the address view stays empty
                        // and no message is shown.
                        resultDatas.setData(contactAddresses);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 根据产品id查询产品
     */
    private void gotoHttp(String url, final ResultData<Product> resultData) {
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        }
        RequestParams params = new RequestParams(url);

        HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    object.optString("msg");
                    // Read before "success" is checked, but it is used only on the success branch.
                    JSONObject obj = object.optJSONObject("object");
                    if (success) {
                        Product product = new Product();
                        product.setId(obj.optInt("id"));
                        product.setPcateogoryId(obj.optInt("pcateogoryId"));
                        product.setPcategoryName(obj.optString("pcategoryName"));
                        product.setCategoryName(obj.optString("categoryName"));
                        product.setName(obj.optString("name"));
                        // Fees are stored as integers from the JSON; initData divides them by 100
                        // for display.
                        product.setAgentFree(obj.optInt("agentFree"));
                        product.setOfficialFree(obj.optInt("officialFree"));
                        // Both flags are compared with "Y" in initData to choose the label and
                        // whether the text is required.
                        product.setPatentNumber(obj.optString("patentNumber"));//判断有无填写专利申请号/商标名称
                        product.setBrandName(obj.optString("brandName"));
                        resultData.setData(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
                showToast("数据加载失败！");
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.agent_project_confirm://确定
                String mAddress = mReceiptAddress.getText().toString();
                String mProductName = productName.getText().toString();
                // Read again here, so a login made after this screen opened counts.
                isLogin = sp.getString("isLogin", "no");

                // Checks run in a fixed order and only the first failing one acts: address, then
                // required text, then login.
                if (TextUtils.isEmpty(mAddress)) {
                    showToast("请填写收件信息");
                } else if (isRecode && TextUtils.isEmpty(mProductName)) {
                    showToast("请填写专利申请号或商标名称");
                } else if (isLogin.equals("no")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent confirm = new Intent(this, AgentOrderConfirmActivity.class);
                    confirm.putExtra("mAgent", mAgent);
                    confirm.putExtra("mProduct", mProduct);
                    confirm.putExtra("mContactId", mContactId);
                    // Sent even when isRecode is false, in which case it may be an empty string.
                    confirm.putExtra("mRecode", mProductName);
                    startActivity(confirm);
                }
                break;
            case R.id.agent_project_address://收件信息
                Intent address = new Intent(this, AgentProjectAddressActivity.class);
                // The same REQUEST_CODE must also come back as the result code for
                // onActivityResult to accept the reply.
                startActivityForResult(address, REQUEST_CODE);
                break;
            case R.id.ib_back:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request and result code must equal REQUEST_CODE; the picker returns the "contactId"
        // and "mAddress" extras.
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            String contactId = data.getStringExtra("contactId");
            String mAddress = data.getStringExtra("mAddress");
            mContactId = contactId;
            mReceiptAddress.setText(mAddress);
        }

    }
}
