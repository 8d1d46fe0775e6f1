/*
 * Shows an agent's cases as a flow of tappable customer-name chips. initView sets up the scroll
 * view (with pulling disabled), the flow container and the no-data image. initData reads the
 * "agentId" extra, builds the case URL and calls gotoHttp. On success, gotoHttp parses
 * "object.dtolist" into Case beans and hands them to createFlowViewGroup. An empty or missing list
 * hides the scroll view and shows the no-data image instead, and tapping a chip opens
 * AgentCaseDetailActivity with that case's customer name and introduction.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Case;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.widget.FlowViewGroup;
import com.pelberio.zhidaitong.widget.diglog.MProgressDialog;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AgentCaseActivity extends BaseActivity{

    /**
     * gotoHttp ends a refresh on this view whenever it reports one in progress, and hides it when
     * the reply carries no cases.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    private FlowViewGroup mFlowViewGroup;
    private ImageView mFlowViewGroupNoData;


    /**
     * Only dismissed, in the request failure callback; nothing in this class shows it.
     */
    private MProgressDialog dialog;


    @Override
    protected int getLayout() {
        return R.layout.activity_agent_cases;
    }

    @Override
    protected void initView() {
        super.initView();

        // Assigns mPullRefreshScrollView, which gotoHttp queries for its refresh state.
        initPTRScrollView();


        dialog = new MProgressDialog();
        mFlowViewGroup = (FlowViewGroup) findViewById(R.id.mFlowViewGroup);
        mFlowViewGroupNoData = (ImageView) findViewById(R.id.mFlowViewGroup_noData);

    }

    private void initPTRScrollView(){
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);

        //是否可以上拉下拉刷新
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Scrolling is blocked while a refresh is shown; the listener below only shows a toast and
        // does not reload anything.
        mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            showToast("刷新界面");
            }
        });
    }



    @Override
    protected void initData() {
        super.initData();

        // A missing extra gives 0, and 0 is then sent as agentId.
        int agentId = getIntent().getIntExtra("agentId",0);

        // Example: with agentId 15 the request goes to App.getUrl() +
        // "agent/getcase.json?agentId=15&type=2"; type is always 2 here.
        String url = App.getUrl()+"agent/getcase.json?agentId="+agentId+"&type=2";
        gotoHttp(url, new ResultDatas<Case>() {

            @Override
            public void setData(List<Case> data) {
                createFlowViewGroup(data);
            }
        });
    }
    /**
     * Inflates one item_flow TextView per case in list order, passing mFlowViewGroup as parent
     * with attachToRoot false so the chip gets the container's layout params, then adds it
     * explicitly. Existing chips are never removed, so a second call appends another full set.
     */
    public void createFlowViewGroup(List<Case> cases) {
        for (int i = 0; i < cases.size(); i++) {
            // Final so the click listener made in this pass captures this iteration's case.
            final Case mcase = cases.get(i);
            TextView textView = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.item_flow, mFlowViewGroup, false);
            textView.setText(mcase.getCustomerName());
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AgentCaseActivity.this,AgentCaseDetailActivity.class);
                    intent.putExtra("customerName",mcase.getCustomerName());
                    intent.putExtra("caseIntroduction",mcase.getCaseIntroduction());
                    startActivity(intent);

                }
            });
            mFlowViewGroup.addView(textView);
        }

    }


    /**
     * Issues a GET for the URL and parses the reply on success. With no network it only toasts and
     * ends any refresh, then still sends the request when the URL is non-empty. An empty URL skips
     * the request entirely.
     */
    private  void gotoHttp(String url,final ResultDatas<Case> resultDatas) {
        if(!App.isNetworkConnected(this)){
            if (mPullRefreshScrollView.isRefreshing()){
                mPullRefreshScrollView.onRefreshComplete();
            }
            ToastUtils.showLong(this,"网络未连接");
        }
        if (!TextUtils.isEmpty(url)){
            RequestParams params = new RequestParams(url);

            HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    // On failure only the dialog is dismissed; the screen keeps its state and no
                    // message is shown.
                    dialog.dismissProgress();
                }

                @Override
                public void onSuccess(String result) {
                    if (mPullRefreshScrollView.isRefreshing()){
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        // The reply is read as {success, msg, object:{dtolist:[...], dto}}; a
                        // missing success reads as false, and then nothing on screen changes.
                        boolean success = object.optBoolean("success");
                        object.optString("msg");

                        JSONObject objective = object.optJSONObject("object");
                        JSONArray array = objective.optJSONArray("dtolist");
                        objective.optJSONObject("dto");
                        if (success){
                            List<Case> cases = new ArrayList<>();
                            //创建案例集合
                            if (!(array == null || array.length() == 0)) {
                                // 循环获取JSON数组中案例基本信息
                                for (int i = 0; i < array.length(); i++) {
                                    // 实例封装对象
                                    Case cas = new Case();
                                    // Each element maps field by field; missing keys become 0 via
                                    // optInt or "" via optString.
                                    JSONObject obj = array.optJSONObject(i);
                                    cas.setId(obj.optInt("id"));
                                    cas.setCustomerId(obj.optInt("customerId"));
                                    cas.setCustomerName(obj.optString("customerName"));
                                    cas.setCaseName(obj.optString("caseName"));
                                    cas.setCaseImage(obj.optString("caseImage"));
                                    cas.setCaseIntroduction(obj.optString("caseIntroduction"));
                                    cases.add(cas);
                                }

                                // Reached only when the array has at least one element, so
                                // createFlowViewGroup never gets an empty list from here.
                                resultDatas.setData(cases);


                            }else {
                                // An empty or absent dtolist hides the whole scroll view and shows
                                // the placeholder image.
                                mPullRefreshScrollView.setVisibility(View.GONE);
                                mFlowViewGroupNoData.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        // A malformed body is only printed, leaving the screen as it was.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; every click has already gone through the
        // BaseActivity handler via the super call.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
