/*
 * Shows a paged list of agents filtered by a category id and an optional service area taken from
 * the starting intent, with a name search box that reloads from page one. initData, the text
 * watcher and the Enter key build a query through getUrl and pass it to gotoHttp, which parses the
 * JSON reply into Agent objects and hands them to a ResultDatas callback. First loads and searches
 * replace the adapter's rows, while a pull from the list's end appends the next page. mPage,
 * allpage and mRequest are shared by these paths: a successful reply that is applied moves mPage
 * on, and only the reply to the newest request is applied. Tapping a row opens the agent's detail
 * screen, and each row also has call and SMS buttons.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.pelberio.zhidaitong.widget.diglog.MProgressDialog;
import com.obmevo.framework.widget.BaseAdapter;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 内容描述： 根据条件过滤出的经纪人列表
 */
public class SubscribeFilter2AgentsActivity extends BaseActivity {

    public static final String SUBSCRIBEFILTERACTIVITY = "SubscribeFilterActivity";
    public static final String MAINAGENTSEARCHACTIVITY = "MainAgentSearchActivity";
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * mPage holds the page number starting at 1. mPageItemSize is the number of rows asked per
     * page.
     */
    private int mPage = 1, mPageItemSize = 4;
    /**
     * Holds the rows on screen; the click handler reads the same list by list position minus one.
     */
    private Adapter adapter;
    private String from;
    /**
     * Category id sent in every query; it is 0 when the intent does not carry one.
     */
    private int cateogoryId;
    /**
     * Declared as TextView but filled with the EditText found in the layout.
     */
    private TextView searchEdit;
    private ListView listview;
    /**
     * cleanDrawable is non-null exactly when the box holds text, and the touch listener uses this
     * to tell whether the clear icon is showing.
     */
    private Drawable cleanDrawable;
    private Drawable searchDrawable;
    private MProgressDialog dialog;
    /**
     * Both totals are overwritten by each successful reply; only allpage is read again, by
     * noRefreshData.
     */
    private int allcount;
    private int allpage;
    /**
     * Current name filter; null or empty makes getUrl query by category and service area only.
     */
    private String agentName;
    /**
     * Taken from the intent and may be null, which getUrl treats as no area filter.
     */
    private String mServiceArea;
    /** The newest request; a reply to an older one is dropped. */
    private int mRequest;

    @Override
    protected int getLayout() {
        return R.layout.activity_subscribe_agent;
    }

    @Override
    protected void initView() {
        super.initView();
        searchEdit = (EditText) findViewById(R.id.search_edit);
        initPullToRefreshListView();
        // 真正listView
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new Adapter(this);
        listview.setAdapter(adapter);
        // 经纪人查看详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Agent> agents = adapter.getAgents();
                // The list position runs one ahead of the adapter index, so position 1 maps to
                // agents.get(0).
                Agent agent = agents.get(position - 1);
                int agentId = agent.getId();
                boolean iscollected = agent.iscollected();
                Intent intent = new Intent(SubscribeFilter2AgentsActivity.this, AgentDetailActivity.class);
                // The detail screen gets the id and collected flag as separate extras as well as
                // the whole Agent.
                intent.putExtra("from", "subscribe_agents_activity");
                intent.putExtra("iscollected", iscollected);
                intent.putExtra("agentId", agentId);
                intent.putExtra("mAgent", agent);
                startActivity(intent);
            }
        });
        //设置文本框内容监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With empty text the search icon is shown on the left; with text the clear icon
                // is shown on the right instead.
                if (TextUtils.isEmpty(s.toString())) {
                    cleanDrawable = null;
                    searchDrawable = ContextCompat.getDrawable(
                            SubscribeFilter2AgentsActivity.this, R.drawable.search);
                } else {
                    // 有内容 显示删除按钮
                    cleanDrawable = ContextCompat.getDrawable(
                            SubscribeFilter2AgentsActivity.this, R.drawable.common_delete);
                    searchDrawable = null;
                }
                //设置文本框两边图片
                searchEdit.setCompoundDrawablesWithIntrinsicBounds(
                        searchDrawable, null, cleanDrawable, null);
                // Every non-empty edit starts a fresh search; clearing the text changes only the
                // icons and sends no request.
                if (!TextUtils.isEmpty(s.toString())) {
                    // Old rows are removed at once, so they are not shown while the new reply is
                    // pending.
                    adapter.clearn();
                    // 有内容
                    agentName = s.toString();

                    // Resetting to 1 makes getUrl ask for the first page; the reply then moves
                    // mPage to 2.
                    mPage = 1;
                    String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize, mServiceArea);
                    gotoHttp(url, new ResultDatas<Agent>() {
                        @Override
                        public void setData(List<Agent> data) {
                            // setAgents ignores an empty reply, so a search with no match leaves
                            // the cleared list empty.
                            adapter.setAgents(data);
                        }
                    });
                }
            }
        });
        // 设置清空按钮的点击事件
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // A tap counts as a clear only when it is released inside the band of the right
                // icon: with width 600, total right padding 80 and right padding 20, x must be
                // between 520 and 580.
                boolean isClean = (cleanDrawable != null && action ==
                        MotionEvent.ACTION_UP && (event.getX() > (searchEdit.getWidth() -
                        searchEdit.getTotalPaddingRight())) && (event.getX() <
                        ((searchEdit.getWidth()) - searchEdit.getPaddingRight())));
                if (isClean) {
                    // Emptying the text fires afterTextChanged, which restores the search icon but
                    // sends no request.
                    searchEdit.setText("");
                    // Later pulls then query by category and service area only.
                    agentName = null;
                    // The view's own touch handling receives a cancelled gesture instead of an
                    // ordinary release.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                // Returning false lets the EditText go on handling every touch, the cancelled one
                // included.
                return false;
            }
        });

        searchEdit.setOnKeyListener(onKeyListener);
    }


    /**
     * 监听软键盘回车键，按下时执行搜索
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter runs a search; its key-up and every other key fall
            // through to return false.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden only while the input method is active.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // This search has the same effect as typing: cleared rows, page 1 and rows
                // replaced by the reply.
                String search = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(search)) {
                    adapter.clearn();
                    agentName = search;
                    //搜索条件变化后改变当前页码 为 1
                    mPage = 1;
                    //重新设置URL 进行抓取数据
                    String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize, mServiceArea);
                    gotoHttp(url, new ResultDatas<Agent>() {
                        @Override
                        public void setData(List<Agent> data) {
                            adapter.setAgents(data);
                        }
                    });
                } else {
                    // An empty box gives a toast and sends no request.
                    ToastUtils.showShort(SubscribeFilter2AgentsActivity.this, "搜索不能为空");
                }
                // Returning true consumes the Enter key-down so the field gets no further handling
                // of it.
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back button is handled here; every click is passed to the base class first.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Keeps its own agent list, which getItems and getAgents both return; a row view is inflated
     * and filled for each agent.
     */
    private class Adapter extends BaseAdapter<Agent> {
        private Context mContext;
        private List<Agent> agents = new ArrayList<>();

        public Adapter(Context context) {
            mContext = context;
        }

        public List<Agent> getAgents() {
            return agents;
        }

        /**
         * Empties the list in place and redraws, so the list object stays the same.
         */
        public void clearn() {
            agents.clear();
            notifyDataSetChanged();
        }

        public void addAgents(List<Agent> agents) {
            // A null or empty page is ignored: rows stay as they are and nothing is redrawn.
            if (agents == null || agents.size() == 0) return;
            this.agents.addAll(agents);
            notifyDataSetChanged();
        }

        public void setAgents(List<Agent> agents) {
            if (agents == null || agents.size() == 0) return;
            // The caller's list becomes the adapter's list itself, so later addAgents calls append
            // to that list.
            this.agents = agents;
            notifyDataSetChanged();
        }

        @Override
        protected View getLayout(int itemViewType, int position) {
            // A new row is inflated on each call, with no parent view.
            return LayoutInflater.from(mContext).inflate(
                    R.layout.subscribe_list_item, null);
        }

        @Override
        protected void initView(int position, int itemViewType, View v, ViewGroup viewGroup, Agent agent) {
            ImageView agentPhoto = (ImageView) v.findViewById(R.id.agent_photo);
            TextView isReservation = (TextView) v.findViewById(R.id.is_reservation);
            TextView agent_name = (TextView) v.findViewById(R.id.agent_name);
            TextView agent_level = (TextView) v.findViewById(R.id.agent_level);
            //拨打电话
            ImageView agent_phone = (ImageView) v.findViewById(R.id.agent_phone);
            //发送短信
            ImageView agent_sms = (ImageView) v.findViewById(R.id.agent_sms);
            // Listeners are set on each bind, so each button acts on the agent of the row as last
            // bound.
            agent_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = agent.getPhone();
                    // Without a phone number the user is told so and nothing is dialed.
                    if (!StringUtils.noEmpty(phone)) {
                        showToast("该代理人暂无联系电话");
                        return;
                    }
                    // ACTION_CALL places the call directly rather than opening the dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });
            agent_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = agent.getPhone();
                    if (!StringUtils.noEmpty(phone)) {
                        showToast("该代理人暂无联系电话");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("smsto:" + phone));
                    // The message is prefilled with the agent's name followed by a greeting.
                    intent.putExtra("sms_body", agent.getName() + "你好：");
                    startActivity(intent);
                }
            });
            ImageView agent_star = (ImageView) v.findViewById(R.id.agent_star);
            TextView commentNumber = (TextView) v.findViewById(R.id.commentNumber);
            TextView orderNumber = (TextView) v.findViewById(R.id.orderNumber);
            TextView workingLife = (TextView) v.findViewById(R.id.workingLife);
            TextView agent_type = (TextView) v.findViewById(R.id.agent_type);
            TextView agent_remark = (TextView) v.findViewById(R.id.agent_remark);
            //对应的值
            String image = agent.getHeadImg();
            // The photo is loaded only when the reply gave a non-empty image address.
            if (StringUtils.noEmpty(image)) {
                Glide.with(SubscribeFilter2AgentsActivity.this).load(image).into(agentPhoto);
            }
            String name = agent.getName();
            if (StringUtils.noEmpty(name)) {
                agent_name.setText(name);
            } else {
                agent_name.setText("暂未分配");
            }
            String level = agent.getLevel();
            if (StringUtils.noEmpty(level)) {
                agent_level.setVisibility(View.VISIBLE);
                agent_level.setText(level);
                Resources resources = mContext.getResources();
                // Each of the four known level names picks its own background drawable; any other
                // level text keeps the view's current background.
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
            } else {
                // INVISIBLE keeps the label's space, so the row layout does not shift when an
                // agent has no level.
                agent_level.setVisibility(View.INVISIBLE);
            }
            String comment = agent.getCommentNum();
            if (StringUtils.noEmpty(comment)) {
                commentNumber.setVisibility(View.VISIBLE);
                // A count of "12" is shown as "(12)".
                commentNumber.setText("(" + comment + ")");
            } else {
                commentNumber.setVisibility(View.INVISIBLE);
            }

            String order = agent.getOrderNum();
            if (StringUtils.noEmpty(order)) {
                orderNumber.setVisibility(View.VISIBLE);
                // An order count of "5" is wrapped into the completed-orders text around that
                // number.
                orderNumber.setText("已完成" + order + "单");
            } else {
                orderNumber.setVisibility(View.INVISIBLE);
            }
            String life = agent.getWorkingLife();
            if (StringUtils.noEmpty(life)) {
                // A value of "3" is followed by the years-of-experience suffix.
                workingLife.setText(life + "年工作经验");
            } else {
                workingLife.setText("暂无数据");
            }
            String type = agent.getType();
            if (StringUtils.noEmpty(type)) {
                // The type code from the reply is turned into display text by
                // StringUtils.getAgentType.
                String agentType = StringUtils.getAgentType(type);
                agent_type.setText(agentType);
            } else {
                agent_type.setText("暂无数据");
            }
            String remark = agent.getRemark();
            if (StringUtils.noEmpty(remark)) {
                agent_remark.setText(remark);
            } else {
                agent_remark.setText("暂无描述");
            }
            //设置是否预约
            boolean isreservation = agent.isreservation();
            // Rows are recycled, so the label is shown or hidden again for every agent.
            if (isreservation) {
                isReservation.setVisibility(View.VISIBLE);
                isReservation.setText("已预约过");
            } else {
                isReservation.setVisibility(View.GONE);
            }
        }

        @Override
        public List<Agent> getItems() {
            // Returns the same list as getAgents.
            return agents;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The dialog is created here and dismissed when a request fails.
        dialog = new MProgressDialog();
        from = getIntent().getStringExtra("from");
        cateogoryId = getIntent().getIntExtra("cateogoryId", 0);
        mServiceArea = getIntent().getStringExtra("serviceArea");
        // agentName is still null and mPage is 1, so the first load is page 1 by category and
        // service area.
        String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize, mServiceArea);
        gotoHttp(url, new ResultDatas<Agent>() {
            @Override
            public void setData(List<Agent> data) {
                // The first page replaces the empty list; an empty reply leaves it empty.
                adapter.setAgents(data);
            }
        });
    }

    /**
     * 初始化PullToRefreshListView
     */
    private void initPullToRefreshListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Loading more asks for the next page of the current name search, or by
                        // category and service area when no name is set.
                        String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize, mServiceArea);
                        gotoHttp(url, new ResultDatas<Agent>() {
                            @Override
                            public void setData(List<Agent> agents) {
                                // A pull appends the next page under the rows already shown.
                                adapter.addAgents(agents);
                            }
                        });
                    }
                });
        // The list cannot scroll while the pull is waiting for its reply.
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only a pull from the end fires onRefresh, so pulling loads more rows rather than
        // reloading.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * Every branch adds page and rows, so a name search is paged like the category list.
     */
    public String getUrl(String agentName, int cateogoryId, int page, int rows, String serviceArea) {
        // All four branches use the same endpoint with cateogoryId, page and rows; they differ
        // only in whether serviceArea and name are added.
        String url = "";
        // Uri.encode returns null for null, which TextUtils.isEmpty treats as empty; a name such
        // as "ab c" is sent as "ab%20c".
        serviceArea = Uri.encode(serviceArea);
        agentName = Uri.encode(agentName);
        if (TextUtils.isEmpty(serviceArea) && TextUtils.isEmpty(agentName)) {
            url = App.getUrl() + "agent/getagentsbycateogoryId.json?cateogoryId=" + cateogoryId +
                    "&page=" + page + "&rows=" + rows;
        } else if (TextUtils.isEmpty(agentName)) {
            url = App.getUrl() + "agent/getagentsbycateogoryId.json?cateogoryId=" + cateogoryId +
                    "&serviceArea=" + serviceArea + "&page=" + page + "&rows=" + rows;
        } else if (TextUtils.isEmpty(serviceArea)) {
            url = App.getUrl() + "agent/getagentsbycateogoryId.json?cateogoryId=" + cateogoryId +
                    "&name=" + agentName + "&page=" + page + "&rows=" + rows;
        } else {
            url = App.getUrl() + "agent/getagentsbycateogoryId.json?cateogoryId=" + cateogoryId +
                    "&serviceArea=" + serviceArea + "&name=" + agentName + "&page=" + page + "&rows=" + rows;
        }
        return url;
    }

    /**
     * 是否更新数据
     * 当前页码超过了总页码
     *
     * @return false ：更新 true：不更新
     */
    private boolean noRefreshData(int page, int allpage) {
        boolean flag = false;
        // Page 1, or a total of 0 pages, never blocks a reply.
        if (page == 1 || allpage == 0) {
            flag = false;
        } else {
            // With allpage 3 and mPage 4 this gives true, so gotoHttp returns without passing any
            // rows and mPage stays 4.
            if (page > allpage) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * 获取服务器数据
     */
    private void gotoHttp(String url, final ResultDatas<Agent> resultDatas) {
        // When offline, the pull is ended and a toast is shown, and the request is still sent
        // below.
        if (!App.isNetworkConnected(this)) {
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            ToastUtils.showLong(this, "网络未连接");
        }
        RequestParams params = new RequestParams(url);
        // The counter value is captured at send time; onSuccess applies a reply only if the
        // counter still holds this value.
        final int request = ++mRequest;
        HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }

                // Failure ends the pull and the dialog but leaves rows and mPage unchanged.
                dialog.dismissProgress();
            }

            @Override
            public void onSuccess(String result) {
                // The pull ends with its reply, so no second pull asks for the same page meanwhile.
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
                // A newer search or pull has been sent since; its reply decides the rows and page.
                if (request != mRequest) {
                    return;
                }
                try {
                    // Expected shape: success, msg, and object holding dto with allcount and
                    // allpage, plus the dtolist array of agents.
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    String msg = object.optString("msg");
                    JSONObject objective = object.optJSONObject("object");
                    JSONObject dto = objective.optJSONObject("dto");
                    JSONArray array = objective.optJSONArray("dtolist");
                    List<Agent> agents = new ArrayList<>();
                    if (success) {
                        allcount = dto.optInt("allcount");
                        allpage = dto.optInt("allpage");
                        // mPage still holds the page just fetched here, because it is raised only
                        // after the rows are handed over.
                        if (noRefreshData(mPage, allpage)) return;
                        // Each dtolist entry becomes an Agent; missing keys come back as empty
                        // strings, 0 or false through the opt methods.
                        for (int i = 0; i < array.length(); i++) {
                            Agent agent = new Agent();
                            JSONObject obj = array.getJSONObject(i);

                            agent.setId(obj.optInt("id"));
                            agent.setHeadImg(obj.optString("headImg"));
                            agent.setName(obj.optString("name"));
                            agent.setLevel(obj.optString("creditLevel"));
                            agent.setPhone(obj.optString("phone"));
                            agent.setCommentNum(obj.optString("commentNum"));
                            agent.setOrderNum(obj.optString("orderNum"));
                            agent.setWorkingLife(obj.optString("workingLife"));
                            agent.setIsreservation(obj.optBoolean("isreservation"));
                            agent.setType(obj.optString("type"));
                            agent.setRemark(obj.optString("remark"));
                            //设置是否被收藏
                            agent.setIscollected(obj.optBoolean("iscollected"));
                            agents.add(agent);
                        }
                    }
                    // When success is false an empty list is passed, which setAgents and addAgents
                    // both ignore.
                    resultDatas.setData(agents);
                    // mPage is the next page number to request, and it is bumped after each
                    // successful response. After the first load of page 1 it holds 2, so the next
                    // pull from the end asks for page 2.
                    if (success) {
                        mPage++;
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, and mPage is not raised.
                    e.printStackTrace();
                }
            }
        });
    }
}
