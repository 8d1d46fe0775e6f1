/*
 * Shows the signed-in user's collected agents as a list that loads page by page from
 * person/myagentcollection.json. initData fetches the first page and replaces the list, and each
 * pull from the bottom of the list fetches the next page and appends it. gotoHttp builds the
 * request from mPage, parses each dtolist entry into an Agent, hands the page to its callback and
 * only then advances mPage, while allpage from the reply's dto decides when to stop. Tapping a row
 * opens AgentDetailActivity for that agent, and the inner Adapter holds the agents and fills
 * agent_list_item rows.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;
import com.obmevo.framework.widget.BaseAdapter;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyCollectionActivity extends BaseActivity {
    private ListView listview;
    /**
     * Taken from the dto of the most recent successful reply; allpage drives noRefreshData, while
     * allcount is only stored.
     */
    private int allpage;
    private int allcount;
    private Adapter adapter;
    /**
     * Holds the next page number to request. It starts at 1 and rises after each successful
     * parse.
     */
    private int mPage = 1;
    private PullToRefreshListView pullToRefreshlistView;

    @Override
    protected int getLayout() {
        return R.layout.mine_collection;
    }

    @Override
    protected void initView() {
        super.initView();
        initPullToRefreshListView();
        listview = pullToRefreshlistView.getRefreshableView();
        adapter = new Adapter(this);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one ahead of the adapter index, so position 1 is
                // agents.get(0).
                int i = position - 1;
                List<Agent> agents = adapter.getAgents();
                Intent intent = new Intent(MyCollectionActivity.this, AgentDetailActivity.class);
                boolean iscollected = agents.get(i).iscollected();
                int agentId = agents.get(i).getId();
                // The whole Agent is passed alongside its collected flag and id, with a "from" tag
                // naming this screen.
                intent.putExtra("from", "my_collection_activity");
                intent.putExtra("mAgent", agents.get(i));
                intent.putExtra("iscollected", iscollected);
                intent.putExtra("agentId", agentId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first page replaces the adapter's list through setAgents, while later pulls append
        // through addAgents.
        gotoHttp(new ResultDatas<Agent>() {

            @Override
            public void setData(List<Agent> data) {
                adapter.setAgents(data);
            }
        });
    }

    /**
     * @param page 当前页
     * @param allpage   总页数
     * @return
     * @see 是否需要刷新
     */
    private boolean noRefreshData(int page, int allpage) {
        // True only for a page other than 1 past a known last page: page 3 with allpage 2 gives
        // true, page 2 with allpage 2 gives false, and page 1 or an allpage of 0 always gives
        // false.
        if (page != 1 && allpage != 0) {
            if (page <= allpage) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void gotoHttp(final ResultDatas<Agent> resultDatas) {
        if (!App.isNetworkConnected(this)) {
            // Ending the refresh here stops the pull indicator from spinning when no request is
            // sent; no callback runs.
            if (pullToRefreshlistView.isRefreshing()) {
                pullToRefreshlistView.onRefreshComplete();
            }
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // The page number goes in the query string, so the same request is repeated until
            // mPage changes.
            String url = App.getUrl() + "person/myagentcollection.json?page=" + mPage;
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    if (pullToRefreshlistView.isRefreshing()) {
                        pullToRefreshlistView.onRefreshComplete();
                    }
                    showToast("加载数据失败");
                }

                @Override
                public void onSuccess(String result) {
                    // The pull ends with its reply, so no second pull asks for the same page
                    // meanwhile.
                    if (pullToRefreshlistView.isRefreshing()) {
                        pullToRefreshlistView.onRefreshComplete();
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        String msg = object.optString("msg");
                        boolean success = object.optBoolean("success");
                        // The reply's object must hold both the dtolist array of entries and the
                        // dto with the paging counts.
                        JSONObject jsonobject = object.optJSONObject("object");
                        JSONArray array = jsonobject.optJSONArray("dtolist");
                        // 拿一个JSONObject的对象，用来解析dto
                        JSONObject dto = jsonobject.optJSONObject("dto");

                        // When success is false nothing is shown, no data is delivered and mPage
                        // stays the same.
                        if (success) {

                            // 总记录数
                            allcount = dto.optInt("allcount");
                            // 总页数
                            allpage = dto.optInt("allpage");

                            // When past the last page, this returns early without incrementing
                            // mPage, so further pulls keep asking for the same page.
                            if (noRefreshData(mPage, allpage)) {
                                return;
                            }

                            Log.e("noRefreshData", "noRefreshData(mPage, allpage)");

                            List<Agent> agents = new ArrayList<Agent>();

                            // agentId is read from the entry itself and the display fields from
                            // its nested zdtAgentVO. favorableRate, isreservation and iscollected
                            // also come from the outer entry but are only set when zdtAgentVO is
                            // present, so an entry without it yields an Agent with just its id.
                            for (int i = 0; i < array.length(); i++) {
                                Agent agent = new Agent();
                                JSONObject obj = array.optJSONObject(i);
                                agent.setId(obj.optInt("agentId"));

                                JSONObject obj1 = obj.optJSONObject("zdtAgentVO");
                                if (obj1 != null) {
                                    agent.setHeadImg(obj1.optString("headImg"));
                                    agent.setName(obj1.optString("name"));
                                    agent.setLevel(obj1.optString("creditLevel"));
                                    agent.setCommentNum(obj1.optString("commentNum"));
                                    agent.setOrderNum(obj1.optString("orderNum"));
                                    agent.setWorkingLife(obj1.optString("workingLife"));
                                    agent.setType(obj1.optString("type"));
                                    agent.setRemark(obj1.optString("remark"));
                                    agent.setFavorableRate(obj.optString("favorableRate"));
                                    agent.setIsreservation(obj.optBoolean("isreservation"));
                                    agent.setIscollected(obj.optBoolean("iscollected"));
                                }

                                agents.add(agent);
                            }

                            // The callback runs before the increment, so mPage moves on only after
                            // a parsed page has been handed over; for example, after page 1 is
                            // delivered the next pull asks for page 2.
                            resultDatas.setData(agents);
                            mPage++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it just closes the screen.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    public void refreshList() {
        // Redraws the rows from the list already held, without fetching again.
        adapter.notifyDataSetChanged();
    }

    private void initPullToRefreshListView() {
        pullToRefreshlistView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                gotoHttp(new ResultDatas<Agent>() {

                    @Override
                    public void setData(List<Agent> data) {
                        adapter.addAgents(data);
                    }
                });
            }
        });
        // With PULL_FROM_END only a pull at the bottom triggers onRefresh, which fetches the page
        // in mPage and appends it; scrolling is blocked while that fetch runs.
        pullToRefreshlistView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * Holds the agents shown in the list. getAgents and getItems return the same list object,
     * which the item click handler indexes into.
     */
    private class Adapter extends BaseAdapter<Agent> {
        private List<Agent> agents = new ArrayList<Agent>();
        private Context mContext;

        public Adapter(Context context) {
            mContext = context;
        }

        public void addAgents(List<Agent> agents) {
            // A null or empty page is ignored, leaving the list and the display unchanged.
            if (agents != null && agents.size() != 0) {
                this.agents.addAll(agents);
                notifyDataSetChanged();
            }
        }

        public void setAgents(List<Agent> agents) {
            if (agents != null && agents.size() != 0) {
                // Takes the caller's list itself as the backing list; a null or empty list keeps
                // the previous contents.
                this.agents = agents;
                notifyDataSetChanged();
            }
        }

        public List<Agent> getAgents() {
            return agents;
        }

        @Override
        protected View getLayout(int itemViewType, int position) {
            // A fresh row view is inflated for each call, then filled by initView.
            return MyCollectionActivity.this.inflate(R.layout.agent_list_item, null);
        }

        @Override
        protected void initView(int position, int itemViewType, View v, ViewGroup parent, Agent agent) {
            ImageView agent_photo = (ImageView) v.findViewById(R.id.agent_photo);
            TextView is_reservation = (TextView) v.findViewById(R.id.is_reservation);
            TextView agent_name = (TextView) v.findViewById(R.id.agent_name);
            TextView agent_level = (TextView) v.findViewById(R.id.agent_level);
            TextView commentNum = (TextView) v.findViewById(R.id.commentNum);
            TextView orderNum = (TextView) v.findViewById(R.id.orderNum);
            TextView workingLife = (TextView) v.findViewById(R.id.workingLife);
            TextView agent_type = (TextView) v.findViewById(R.id.agent_type);
            TextView agent_remark = (TextView) v.findViewById(R.id.remark);

            String image = agent.getHeadImg();
            // Each field is set only when non-empty, so an empty field leaves the view showing
            // whatever it already held.
            if (StringUtils.noEmpty(image)) {
                Glide.with(MyCollectionActivity.this).load(image).into(agent_photo);
            }
            String name = agent.getName();
            if (StringUtils.noEmpty(name)) {
                agent_name.setText(name);
            }
            String level = agent.getLevel();
            if (StringUtils.noEmpty(level)) {
                Resources resources = mContext.getResources();
                agent_level.setText(level);
                // Each of the four level names picks its own background; any other level keeps its
                // text but gets no new background.
                switch (level) {
                    case "普通":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level4));
                        break;
                    case "银牌":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level3));
                        break;
                    case "金牌":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level2));
                        break;
                    case "白金":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level1));
                        break;
                }
            }

            String comment = agent.getCommentNum();
            if (StringUtils.noEmpty(comment)) {
                // A count of "12" is shown as "(12)".
                commentNum.setText("(" + comment + ")");
            }

            String order = agent.getOrderNum();
            if (StringUtils.noEmpty(order)) {
                orderNum.setText("已完成" + order + "单");
            }

            String life = agent.getWorkingLife();
            if (StringUtils.noEmpty(life)) {
                workingLife.setText(life + "年工作经验");
            }
            String agentType = agent.getType();
            if (StringUtils.noEmpty(agentType)) {
                // The raw type value is shown as the text that StringUtils.getAgentType returns
                // for it.
                String type = StringUtils.getAgentType(agentType);
                agent_type.setText(type);
            }
            String remark = agent.getRemark();
            if (StringUtils.noEmpty(remark)) {
                agent_remark.setText(remark);
            }
            boolean isreservation = agent.isreservation();
            // The reservation label is made visible when the flag is true; a false flag leaves its
            // visibility as it was.
            if (isreservation) {
                is_reservation.setVisibility(View.VISIBLE);
                is_reservation.setText("上一次已经预约过");
            }
        }

        @Override
        public List<Agent> getItems() {
            return agents;
        }
    }

}
