/*
 * Shows the user's orders as a paged list loaded from the server, one page per request. initData
 * clears the adapter and loads the first page with setOrders, which replaces the list; each pull
 * at the end of the list loads the next page with addOrders, which appends to it. Both paths share
 * mPage, which advances only after a page with items has been delivered, and noRefreshData drops
 * replies for pages past the server's total. Each row shows agent details, a state label chosen by
 * order type and state, fees converted from hundredths to yuan, and buttons to call or to open the
 * payment screen.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Order;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;
import com.pelberio.zhidaitong.widget.CircleImageView;
import com.obmevo.framework.widget.BaseAdapter;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyOrdersActivity extends BaseActivity {


    /**
     * This is the next page to request. It starts at 1 and is raised only in gotoHttp's success
     * path.
     */
    private int mPage = 1;
    private Adapter adapter;
    private int allcount;
    /**
     * This is the page total from the latest reply, and noRefreshData reads it.
     */
    private int allpage;
    private List<Order> orders;
    private ListView listview;
    private PullToRefreshListView pullToRefreshlistView;
    private ImageView mMyOrdersNoData;

    @Override
    protected int getLayout() {
        return R.layout.mine_orders;
    }

    @Override
    protected void initView() {
        super.initView();
        initPullToRefreshListView();
        // The adapter is set on the inner ListView that the pull-to-refresh wrapper holds.
        listview = pullToRefreshlistView.getRefreshableView();
        adapter = new Adapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only copies the adapter's list into the orders field; it opens no
                // screen.
                orders = adapter.getOrders();
            }
        });
        mMyOrdersNoData = (ImageView) findViewById(R.id.mMyOrders_noData);
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is emptied first so that the first page starts from nothing; setOrders then
        // replaces it, but only when the page has items.
        adapter.clearn();
        gotoHttp(new ResultDatas<Order>() {
            @Override
            public void setData(List<Order> orders) {
                adapter.setOrders(orders);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                MyOrdersActivity.this.finish();
                break;
        }
    }


    /**
     * 是否已没有更多数据可加载
     */
    private boolean noRefreshData(int page, int allPage) {
        // This runs on the reply, not before the request, so an extra page is still requested but
        // its items are dropped and mPage stays put. Page 1 always passes, and so does an allPage
        // of 0. With allPage 3, page 3 gives false and page 4 gives true.
        return page != 1 && allPage != 0 && page > allPage;
    }

    private void gotoHttp(final ResultDatas<Order> resultDatas) {
        if (!App.isNetworkConnected(this)) {
            // A pull already in progress is ended so that the list does not stay in its refreshing
            // state while offline.
            if (pullToRefreshlistView.isRefreshing()) {
                pullToRefreshlistView.onRefreshComplete();
            }
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // The page number goes in the query string; the response carries both the items and
            // the paging totals.
            String url = App.getUrl() + "user/order/orderdata.json" + "?page=" + mPage;
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onSuccess(String result) {
                    // The pull ends with its reply, so no second pull asks for the same page
                    // meanwhile.
                    if (pullToRefreshlistView.isRefreshing()) {
                        pullToRefreshlistView.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONObject subObject = object.optJSONObject("object");
                        // dtolist holds this page's orders, and dto holds allcount and allpage.
                        JSONArray array = subObject.optJSONArray("dtolist");
                        JSONObject dto = subObject.optJSONObject("dto");
                        if (success) {
                            allcount = dto.optInt("allcount");
                            allpage = dto.optInt("allpage");
                            if (noRefreshData(mPage, allpage)) {
                                return;
                            }
                            Log.e("noRefreshData", "noRefreshData(mPage, allpage)");
                            // An empty page shows the no-data image and returns before mPage is
                            // raised, so the next pull asks for the same page.
                            if (array == null || array.length() == 0) {
                                mMyOrdersNoData.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                List<Order> orders = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    Order order = new Order();
                                    JSONObject obj = array.optJSONObject(i);
                                    // optInt and optString give 0 and "" for missing keys rather
                                    // than throwing.
                                    order.setId(obj.optInt("id"));
                                    order.setProductId(obj.optInt("productId"));
                                    order.setProductCategory(obj.optString("productCategory"));
                                    order.setState(obj.optInt("state"));
                                    order.setType(obj.optInt("type"));
                                    order.setUserPhone(obj.optString("userPhone"));
                                    // zdtAgent and agentProduct may be absent; the agent name,
                                    // head image or fees then stay as a new Order holds them.
                                    JSONObject obj1 = obj.optJSONObject("zdtAgent");
                                    if (obj1!=null){
                                        order.setHeadImg(obj1.optString("headImg"));
                                        order.setName(obj1.optString("name"));
                                    }

                                    JSONObject obj2 = obj.optJSONObject("agentProduct");
                                    if (obj2!=null){
                                        order.setOfficialFree(obj2.optInt("officialFree"));
                                        order.setAgentFree(obj2.optInt("agentFree"));
                                    }

                                    orders.add(order);
                                }
                                // The caller decides what happens to the page: initData replaces
                                // the list and a pull appends to it.
                                resultDatas.setData(orders);
                            }
                            // Reached when neither early return fired.
                            mPage++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    if (pullToRefreshlistView.isRefreshing()) {
                        pullToRefreshlistView.onRefreshComplete();
                    }
                    // mPage is not changed here, so the next pull retries the same page.
                    showToast("加载数据失败");
                }
            });
        }
    }


    /**
     * 上拉加载更多
     */
    private void initPullToRefreshListView() {
        pullToRefreshlistView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                gotoHttp(new ResultDatas<Order>() {
                    @Override
                    public void setData(List<Order> orders) {
                        adapter.addOrders(orders);
                    }
                });
            }
        });
        // With scrolling blocked during a refresh, the user cannot start a second pull
        // mid-request.
        pullToRefreshlistView.setScrollingWhileRefreshingEnabled(false);
        // Only pulling up at the bottom of the list triggers a load; there is no pull-down to
        // reload page 1.
        pullToRefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }


    /**
     * The adapter keeps its own list and hands it to BaseAdapter through getItems, so every change
     * must be followed by notifyDataSetChanged.
     */
    private class Adapter extends BaseAdapter<Order> {

        private List<Order> orders;

        public Adapter(Context context) {
            orders = new ArrayList<>();
        }

        public void clearn() {
            this.orders.clear();
            notifyDataSetChanged();
        }

        /**
         * A null or empty page is ignored, so the rows already shown stay.
         */
        public void addOrders(List<Order> orders) {
            if (orders == null || orders.size() == 0) return;
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        /**
         * The caller's list becomes the adapter's list by reference, and a null or empty list
         * keeps the current rows.
         */
        public void setOrders(List<Order> orders) {
            if (orders == null || orders.size() == 0) return;
            this.orders = orders;
            notifyDataSetChanged();
        }

        /**
         * This returns the adapter's live list, not a copy.
         */
        public List<Order> getOrders() {
            return orders;
        }

        @Override
        protected View getLayout(int itemViewType, int position) {
            // A new row view is inflated on every call, with no parent.
            return MyOrdersActivity.this.inflate(R.layout.order_list_item, null);
        }

        @Override
        protected void initView(int position, int itemViewType, View view, ViewGroup parent, final Order order) {
            //1.头像
            CircleImageView head = (CircleImageView) view.findViewById(R.id.order_head);
            //2.姓名
            TextView name = (TextView) view.findViewById(R.id.order_name);
            //3.状态
            TextView state = (TextView) view.findViewById(R.id.order_state);
            //4.预约项目
            TextView project = (TextView) view.findViewById(R.id.reservation_project);
            //5.预约编号
            TextView number = (TextView) view.findViewById(R.id.reservation_number);
            //6.官费
            TextView official_charge = (TextView) view.findViewById(R.id.official_charge);
            //7.服务费
            TextView service_charge = (TextView) view.findViewById(R.id.service_charge);
            //8.合计
            TextView total_charge = (TextView) view.findViewById(R.id.total_charge);
            //9.联系代理
            TextView contact_agent = (TextView) view.findViewById(R.id.contact_agent);
            //10.立即付款
            TextView pay_immediate = (TextView) view.findViewById(R.id.pay_immediate);


            contact_agent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number dialled is the order's userPhone field.
                    String phone = order.getUserPhone();
                    if (!StringUtils.noEmpty(phone)){
                        showToast("该代理人暂无联系电话");
                        return;
                    }
                    // ACTION_CALL dials straight away without a confirm screen and needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });
            pay_immediate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyOrdersActivity.this,AgentOrderPaymentActivity.class);
                    //传订单id和总费用过去
                    String orderId = String.valueOf(order.getId());
                    // Fees are held in hundredths; for example, officialFree 150000 and agentFree
                    // 29900 give 1500.00 + 299.00, sent as totalFee "1799.00".
                    float mofficialfree = order.getOfficialFree()/100.0F;
                    float magentfree = order.getAgentFree()/100.0F;
                    float totalfee = mofficialfree + magentfree;
                    String totalFee = String.format("%.2f", totalfee);
                    intent.putExtra("totalFee",totalFee);
                    // The payment screen receives both the id and the total as strings.
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                }
            });


            String headImage = order.getHeadImg();
            if (StringUtils.noEmpty(headImage)){
                Glide.with(MyOrdersActivity.this).load(headImage).into(head);
            }
            String agentname = order.getName();
            if (StringUtils.noEmpty(agentname)){
                name.setText(agentname);
            }
            // These are Integers, so the null check comes before the switch unboxes them.
            Integer orderstate = order.getState();
            Integer type = order.getType();
            // A recycled row may come from an unpaid order; only unpaid states show the button.
            pay_immediate.setVisibility(View.GONE);
            if (type!=null && orderstate!=null){

                // The labels for type 1 and for types 2 and 3 differ only at states 2, 3 and 6.
                // Any other type, or a state outside the listed cases, leaves the label text as
                // the view already had it.
                if (type==1){
                    switch (orderstate){
                        case -3:
                            state.setText("退款完成");
                            break;
                        case -2:
                            state.setText("无效(已删除)");
                            break;
                        case -1:
                            // Unpaid and paid (-1 and 1) are the only states drawn in red.
                            state.setText("未付款");
                            state.setTextColor(Color.parseColor("#ff5253"));
                            // The pay button is shown only for unpaid states.
                            pay_immediate.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            state.setText("已付款");
                            state.setTextColor(Color.parseColor("#ff5253"));
                            break;
                        case 2:
                            state.setText("处理中");
                            break;
                        case 3:
                            state.setText("待审核");
                            break;
                        case 4:
                            state.setText("待提交");
                            break;
                        case 5:
                            state.setText("审查中");
                            break;
                        case 6:
                            state.setText("授权待办证");
                            break;
                        case 7:
                            state.setText("发证");
                            break;
                        case 8:
                            state.setText("结案");
                            break;

                    }
                }else if (type==2 || type==3){
                    switch (orderstate){
                        case -3:
                            state.setText("退款完成");
                            break;
                        case -2:
                            state.setText("无效(已删除)");
                            break;
                        case -1:
                            state.setText("未付款");
                            state.setTextColor(Color.parseColor("#ff5253"));
                            pay_immediate.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            state.setText("已付款");
                            state.setTextColor(Color.parseColor("#ff5253"));
                            break;
                        case 2:
                            state.setText("开始处理");
                            break;
                        case 3:
                            state.setText("注册信息确认中");
                            break;
                        case 4:
                            state.setText("待提交");
                            break;
                        case 5:
                            state.setText("审查中");
                            break;
                        case 6:
                            state.setText("初审公告");
                            break;
                        case 7:
                            state.setText("发证");
                            break;
                        case 8:
                            state.setText("结案");
                            break;

                    }
                }
            }

            String productcategory = order.getProductCategory();
            if (StringUtils.noEmpty(productcategory)){
                project.setText("预约项目："+productcategory);
            }
            Integer productid = order.getProductId();
            // The product id is shown as the booking number.
            if (productid!=null){
                number.setText("预约编号："+productid);
            }
            //官费
            float mofficialfree = order.getOfficialFree()/100.0F;
            // The fee is divided by 100 and formatted to two places; for example, 12345 shows
            // "¥123.45".
            official_charge.setText("官费：¥"+String.format("%.2f", mofficialfree));

            //服务费
            float magentfree = order.getAgentFree()/100.0F;
            service_charge.setText("服务费：¥"+ String.format("%.2f", magentfree));

            //合计
            float totalfee = mofficialfree + magentfree;
            total_charge.setText("合计：¥" + String.format("%.2f", totalfee));
        }

        @Override
        public List<Order> getItems() {
            return orders;
        }
    }
}
