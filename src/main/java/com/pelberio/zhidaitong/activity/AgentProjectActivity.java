/*
 * Shows the service products of the agent passed in the launching Intent under "mAgent" in a grid,
 * and opens a detail screen for a tapped product. initData reads the agent, titles the screen with
 * its name, builds the getproduct.json URL from the agent id and mPage, and hands it to gotoHttp.
 * gotoHttp parses each dtolist entry into a Product and passes the list back through a ResultDatas
 * callback, which stores it in projects and in the adapter. The item click handler reads products
 * from the adapter, so grid positions match the adapter's list. When a successful response has no
 * entries, the grid is hidden and an empty-state image is shown.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.adapter.GridAdapter;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.widget.diglog.MProgressDialog;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AgentProjectActivity extends BaseActivity {
    private TextView tv_title;
    private GridView mGridView;
    private ImageView mGridView_noData;
    /**
     * The page number sent as "page"; it starts at 1 and goes up by one after each successful
     * response.
     */
    private int mPage = 1;
    private int mPageItemSize = 2;
    private Agent mAgent;
    /**
     * Replaced by the latest list delivered through the ResultDatas callback in initData.
     */
    private List<Product> projects;
    private GridAdapter adapter;
    /**
     * Created in initData before the request starts; gotoHttp's failure callback dismisses it, so
     * initData must create it before any request is sent.
     */
    private MProgressDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_agent_project;
    }

    @Override
    protected void initView() {
        super.initView();
        mGridView = (GridView) findViewById(R.id.mGridView);
        mGridView_noData = (ImageView) findViewById(R.id.mGridView_noData);
        tv_title = (TextView) findViewById(R.id.tv_title);

        adapter = new GridAdapter(this);
        mGridView.setAdapter(adapter);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True when scrolling has stopped and the last adapter position is on screen; with
                // 6 items that means getLastVisiblePosition() returns 5.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product is looked up by the clicked position in the adapter's list, so it
                // matches what the grid shows there; only its productId and the agent go to the
                // detail screen.
                List<Product> projects = adapter.getProjects();
                Product product = projects.get(position);
                int productId = product.getProductId();
                Intent intent = new Intent(AgentProjectActivity.this, AgentProjectDetailActivity.class);
                intent.putExtra("productId", productId);
                // The Agent received under "mAgent" is passed on under the same key.
                intent.putExtra("mAgent", mAgent);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        dialog = new MProgressDialog();
        projects = new ArrayList<Product>();

        // The launching screen must supply an Agent under "mAgent"; getId and getName are called
        // on it straight away.
        mAgent = (Agent) getIntent().getSerializableExtra("mAgent");
        int agentId = mAgent.getId();
        String agentName = mAgent.getName();
        tv_title.setText(agentName + "的服务项目");
        // With agent id 7 and mPage still 1 this gives App.getUrl() +
        // "agent/getproduct.json?agentId=7&page=1".
        String url = App.getUrl() + "agent/getproduct.json?agentId=" + agentId + "&page=" + mPage;
        gotoHttp(url, new ResultDatas<Product>() {
            @Override
            public void setData(List<Product> data) {
                AgentProjectActivity.this.projects = data;
                adapter.setProjects(data);
            }
        });
    }


    private void gotoHttp(String url, final ResultDatas<Product> resultDatas) {
        // The toast only warns; the request below is still issued.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        }
        RequestParams params = new RequestParams(url);
        HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                dialog.dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optBoolean gives false when "success" is absent, so such a reply skips the
                    // loop and delivers an empty list.
                    boolean success = object.optBoolean("success");
                    String msg = object.optString("msg");
                    JSONObject objective = object.optJSONObject("object");
                    JSONArray dtolist = objective.optJSONArray("dtolist");
                    JSONObject dto = objective.optJSONObject("dto");
                    List<Product> products = new ArrayList<>();

                    if (success) {
                        // A successful reply with no entries returns here, before mPage is
                        // advanced and before the callback runs, so the adapter keeps what it
                        // already holds.
                        if (dtolist == null || dtolist.length() == 0) {
                            mGridView_noData.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.GONE);
                            return;
                        }
                        for (int i = 0; i < dtolist.length(); i++) {
                            Product product = new Product();
                            // Absent fields fall back to the opt defaults: 0 for the int fields
                            // and an empty string for the string fields.
                            JSONObject obj = dtolist.optJSONObject(i);
                            product.setId(obj.optInt("id"));
                            product.setName(obj.optString("name"));
                            product.setProductId(obj.optInt("productId"));
                            product.setProductName(obj.optString("productName"));
                            product.setAgentFree(obj.optInt("agentFree"));
                            product.setOfficialFree(obj.optInt("officialFree"));
                            product.setOfficialFreeType(obj.optString("officialFreeType"));
                            product.setDetail(obj.optString("detail"));
                            product.setAlreadyPaid(obj.optString("alreadyPaid"));
                            products.add(product);
                        }
                    }

                    // Reached after any parse that gets this far, whether success was true or
                    // false.
                    mPage += 1;

                    // An unsuccessful reply still calls back, passing an empty list to the
                    // adapter.
                    resultDatas.setData(products);


                } catch (JSONException e) {
                    // A malformed body is only logged; no callback runs and mPage stays unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
