/*
 * Shows a paged list of agents from the agent/getsearch.json endpoint, optionally filtered by a
 * name typed into the search box or passed in the launching intent. The initial load, typing and
 * pressing Enter each request page 1 and replace the rows through Adapter.setAgents, while pulling
 * from the list's end requests mPage and appends through addAgents. gotoHttp is the one request
 * path: it numbers each request in mRequest, drops replies that are not the newest, parses the
 * agents and then advances mPage. Tapping a row opens AgentDetailActivity for that agent, and each
 * row's phone and SMS icons call or text the agent.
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
 * 人员明细
 */
public class SubscribeAgentsActivity extends BaseActivity {
    public static final String MAINAGENTSEARCHACTIVITY = "MainAgentSearchActivity";
    public static final String SUBSCRIBEFILTERACTIVITY = "SubscribeFilterActivity";
    //请求条目加1
    private int mPage = 1;
    /**
     * Rows asked for per request; every URL sends it as the rows parameter, so each page holds at
     * most 4 agents.
     */
    private int mPageItemSize = 4;
    /**
     * Held as a TextView but assigned from an EditText cast; only text, drawables, touch and key
     * listeners are used on it.
     */
    private TextView searchEdit;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private Adapter adapter;
    /**
     * Non-null only while the box holds text; the touch listener reacts to the clear icon only in
     * that state.
     */
    private Drawable cleanDrawable;
    private Drawable searchDrawable;
    private MProgressDialog dialog;
    /**
     * Never assigned in this class, so it stays 0 wherever it is passed to getUrl.
     */
    private int cateogoryId;
    /**
     * Read from the launching intent in initData.
     */
    private String from;
    private String agentName;
    /**
     * Both totals are overwritten by every successful reply; allpage feeds noRefreshData.
     */
    private int allcount;
    private int allpage;
    /** The newest request; a reply to an older one is dropped. */
    private int mRequest;


    @Override
    protected int getLayout() {
        return R.layout.activity_subscribe_agent;
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout view is an EditText, so the cast holds; the field's TextView type is enough
        // for what follows.
        searchEdit = (EditText) findViewById(R.id.search_edit);
        initPullToRefreshListView();
        // The pull-to-refresh widget wraps a plain ListView; the adapter and item clicks go on
        // that inner view.
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new Adapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Agent> agents = adapter.getAgents();
                // The subtraction assumes one header row ahead of the agents, so position 1 maps
                // to index 0 of the adapter's list.
                Agent agent = agents.get(position - 1);
                int agentId = agent.getId();
                boolean iscollected = agent.iscollected();
                Intent intent = new Intent(SubscribeAgentsActivity.this, AgentDetailActivity.class);
                // The detail screen gets the id and collected flag as separate extras as well as
                // the whole Agent object.
                intent.putExtra("from", "subscribe_agents_activity");
                intent.putExtra("iscollected", iscollected);
                intent.putExtra("agentId", agentId);
                intent.putExtra("mAgent", agent);
                startActivity(intent);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text shows the search icon on the left; any text swaps it for the delete
                // icon on the right.
                if (TextUtils.isEmpty(editable.toString())) {
                    cleanDrawable = null;
                    searchDrawable = ContextCompat.getDrawable(SubscribeAgentsActivity.this, R.drawable.search);
                } else {
                    cleanDrawable = ContextCompat.getDrawable(SubscribeAgentsActivity.this, R.drawable.common_delete);
                    searchDrawable = null;
                }
                searchEdit.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, cleanDrawable, null);
                // Every edit with text left starts a fresh page-1 search; typing "ab" sends two
                // requests, and the reply for "a" is dropped because mRequest has moved on. An
                // edit that leaves the box empty sends nothing and keeps the current rows.
                if (!TextUtils.isEmpty(editable.toString())) {
                    //查询数据
                    agentName = editable.toString();
                    mPage = 1;
                    String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize);
                    gotoHttp(url, new ResultDatas<Agent>() {
                        @Override
                        public void setData(List<Agent> agents) {
                            adapter.setAgents(agents);
                        }
                    });
                }
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //获取EditText的DRAWABLE_RIGHT图片
                int actionId = motionEvent.getAction();
                // Only a finger lift counts, and only while the clear icon is showing.
                if (cleanDrawable != null && actionId == MotionEvent.ACTION_UP) {
                    // The band between the text area's right edge and the right padding is where
                    // the right drawable sits; with width 300, total right padding 60 and right
                    // padding 10, x must fall between 240 and 290.
                    if (motionEvent.getX() > searchEdit.getWidth() - searchEdit.getTotalPaddingRight() &&
                            motionEvent.getX() < (searchEdit.getWidth() - searchEdit.getPaddingRight())) {
                        //点击清除图标时清空输入
                        searchEdit.setText("");
                        // Emptying the text triggers afterTextChanged, which only swaps icons
                        // back; a null name makes the next pull use the unfiltered URL.
                        agentName = null;
                        // Returning false still lets the EditText see the event, but as a cancel
                        // it does not finish a tap there.
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(onKeyListener);

    }

    private void initPullToRefreshListView() {
        // The list widget is looked up here, and the listener below only loads more; it never
        // reloads from page 1.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);


        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {//上啦刷新
                // Pulling from the end loads the next page of the current search, or of the
                // unfiltered list when no name is set, and appends it to what is shown.
                String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize);
                gotoHttp(url, new ResultDatas<Agent>() {
                    @Override
                    public void setData(List<Agent> agents) {
                        adapter.addAgents(agents);
                    }
                });
            }
        });
        // Scrolling is blocked while a page loads, until gotoHttp calls onRefreshComplete on
        // success or failure.
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        // Only the pull-up-at-the-end gesture is enabled, so there is no pull-down refresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void initData() {
        super.initData();
        // gotoHttp's onFailure calls dismissProgress on this dialog, so it has to exist before a
        // request can fail.
        dialog = new MProgressDialog();
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // A missing extra leaves agentName null, and the first load then pages through all agents.
        agentName = getIntent().getStringExtra("agentName");
        // mPage is still 1 here, so this fetches the first page.
        String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize);
        gotoHttp(url, new ResultDatas<Agent>() {
            @Override
            public void setData(List<Agent> agents) {
                adapter.setAgents(agents);
            }
        });
    }

    public String getUrl(String agentName, int cateogoryId, int page, int rows) {
        String url;
        // Without a name the URL pages through all results; with a name it pages through the
        // matches. The name is URL-encoded.
        if (TextUtils.isEmpty(agentName)) {
            // With page 2 and rows 4 this yields App.getUrl() +
            // "agent/getsearch.json?page=2&rows=4".
            url = App.getUrl() + "agent/getsearch.json?page=" + page + "&rows=" + rows;
        } else {
            url = App.getUrl() + "agent/getsearch.json?name=" + Uri.encode(agentName) + "&page=" + page + "&rows=" + rows;
        }
        return url;
    }

    /**
     * Handles Enter as a search submit from the keyboard.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            // Only the key-down of Enter is handled; the matching key-up falls through and returns
            // false.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before searching so the results are not covered.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                String search = searchEdit.getText().toString();
                // A non-empty query restarts paging at page 1 and replaces the rows; an empty one
                // only shows a toast.
                if (!TextUtils.isEmpty(search)) {
                    agentName = search;
                    mPage = 1;
                    String url = getUrl(agentName, cateogoryId, mPage, mPageItemSize);
                    gotoHttp(url, new ResultDatas<Agent>() {
                        @Override
                        public void setData(List<Agent> agents) {
                            adapter.setAgents(agents);
                        }
                    });
                } else {
                    ToastUtils.showShort(SubscribeAgentsActivity.this, "搜索不能为空");
                }
                // Consuming the key-down keeps Enter from reaching the EditText as input.
                return true;
            }
            return false;
        }
    };

    /**
     * 将要加载的页码超出最大页数时不再加载数据
     * @param page 将要加载的页码
     * @param allpage   加载数据的最大可加载页数
     *
     * @return 是否不再加载
     */
    private boolean noRefreshData(int page, int allpage){
        // Page 1 is always allowed, and allpage of 0 (unknown or missing) never blocks loading;
        // only a page number past a known total stops it, e.g. page 4 with allpage 3 returns
        // true.
        if(page!=1&&allpage!=0&&page>allpage){
            return true;
        }
        return false;
    }
    /**
     * Runs the GET and, on success, hands the parsed agents to resultDatas and then advances
     * mPage by one, so the next pull requests the following page.
     */
    private void gotoHttp(String url, final ResultDatas<Agent> resultDatas) {
        // Without a network the pull spinner is closed and a toast shown; the request below is
        // still built and sent.
        if (!App.isNetworkConnected(this)) {
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            ToastUtils.showLong(this, "网络未连接");
        }

        RequestParams params = new RequestParams(url);
        // The counter is bumped before sending and captured, so each reply can tell whether a
        // later request has started since.
        final int request = ++mRequest;
        HttpxUtils.getInstance().HttpxUtilsGet(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable ex, boolean isOnCallback) {
                // A failed request ends the pull and leaves mPage unchanged, so the next pull asks
                // for the same page again.
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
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
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    String msg = object.optString("msg");
                    // The payload is read from object: dtolist holds the agents, dto holds the
                    // totals.
                    JSONObject objective = object.optJSONObject("object");
                    JSONArray array = objective.optJSONArray("dtolist");
                    JSONObject dto = objective.optJSONObject("dto");
                    List<Agent> agents = new ArrayList<>();
                    // When success is false an empty list is passed on: setAgents then empties the
                    // rows, addAgents leaves them.
                    if (success) {
                        allcount = dto.optInt("allcount");
                        allpage = dto.optInt("allpage");
                        // mPage is still the page just requested here. With allpage 3, after pages
                        // 1 to 3 mPage is 4; the page-4 reply returns early, adds no rows and
                        // leaves mPage at 4, so each further pull asks for page 4 again.
                        if(noRefreshData(mPage,allpage)){
                            return;
                        }
                        // Each array entry becomes one Agent; optString and optBoolean fill
                        // missing fields with defaults instead of throwing.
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
                            agent.setIscollected(obj.optBoolean("iscollected"));
                            agents.add(agent);
                        }
                    }
                    // The callback decides whether the list is replaced or extended.
                    resultDatas.setData(agents);
                    // The page advances after every parsed reply, including one with success
                    // false; after a page-1 search mPage is 2, ready for the first pull.
                    mPage = mPage + 1;
                } catch (JSONException e) {
                    // A parse error leaves the rows and mPage as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow just closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the agents shown in the list; getItems hands the same list to BaseAdapter, which calls
     * getLayout and initView for each row.
     */
    private class Adapter extends BaseAdapter<Agent> {
        private Context mContext;
        /**
         * Starts empty and is swapped for the list given to setAgents.
         */
        private List<Agent> agents = new ArrayList<>();

        public Adapter(Context mContext) {
            this.mContext = mContext;
        }

        public List<Agent> getAgents() {
            return agents;
        }

        /**
         * Empties the list in place and redraws.
         */
        public void clearn() {
            agents.clear();
            notifyDataSetChanged();
        }

        /**
         * A null or empty page adds nothing, so a page with no agents leaves the rows as they are.
         */
        public void addAgents(List<Agent> agents) {
            if (agents == null || agents.size() == 0) {
                return;
            }
            this.agents.addAll(agents);
            notifyDataSetChanged();
        }

        /**
         * A null result is ignored; an empty one clears the list, so a search with no matches
         * shows no rows. The list passed in is kept as the adapter's own list.
         */
        public void setAgents(List<Agent> agents) {
            if (agents == null) {
                return;
            }
            // Later addAgents calls append to this same list object, the one built in gotoHttp.
            this.agents = agents;
            notifyDataSetChanged();
        }

        @Override
        protected View getLayout(int itemViewType, int position) {
            // Each call inflates the row layout with no parent.
            return LayoutInflater.from(mContext).inflate(R.layout.subscribe_list_item, null);
        }

        @Override
        protected void initView(int position, int itemViewType, View view, ViewGroup parent, Agent agent) {
            ImageView agentPhoto = (ImageView) view.findViewById(R.id.agent_photo);
            TextView isReservation = (TextView) view.findViewById(R.id.is_reservation);
            TextView agent_name = (TextView) view.findViewById(R.id.agent_name);
            TextView agent_level = (TextView) view.findViewById(R.id.agent_level);
            ImageView agent_phone = (ImageView) view.findViewById(R.id.agent_phone);
            ImageView agent_sms = (ImageView) view.findViewById(R.id.agent_sms);
            // Listeners are set on every bind, so each icon acts on the agent of the row currently
            // shown.
            agent_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = agent.getPhone();
                    if (!StringUtils.noEmpty(phone)) {
                        // Without a phone number the user is told so and nothing is dialed or
                        // texted.
                        showToast("该代理人暂无联系电话");
                        return;
                    }
                    // ACTION_CALL dials at once instead of opening the dialer, which Android
                    // allows only with the call-phone permission.
                    Intent intent =
                            new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            });
            agent_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = agent.getPhone();
                    if (!StringUtils.noEmpty(phone)) {
                        showToast("该代理人暂无联系电话");
                        return;
                    }
                    // The smsto URI opens a messaging app addressed to the agent, with the body
                    // prefilled as the agent's name plus a greeting.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                    intent.putExtra("sms_body", agent.getName() + "你好：");
                    startActivity(intent);
                }
            });
            ImageView agentStar = (ImageView) view.findViewById(R.id.agent_star);
            TextView commentNumber = (TextView) view.findViewById(R.id.commentNumber);
            TextView orderNumber = (TextView) view.findViewById(R.id.orderNumber);
            TextView workingLife = (TextView) view.findViewById(R.id.workingLife);
            TextView agent_type = (TextView) view.findViewById(R.id.agent_type);
            TextView agent_remark = (TextView) view.findViewById(R.id.agent_remark);
            String image = agent.getHeadImg();
            // Without a URL no image is loaded and the ImageView keeps whatever it held before.
            if (StringUtils.noEmpty(image)) {
                Glide.with(SubscribeAgentsActivity.this).load(image).into(agentPhoto);
            }
            String name = agent.getName();
            if (StringUtils.noEmpty(name)) {
                agent_name.setText(name);
            } else {
                // An empty name shows the "not yet assigned" text.
                agent_name.setText("暂未分配");
            }
            String level = agent.getLevel();
            if (StringUtils.noEmpty(level)) {
                agent_level.setVisibility(View.VISIBLE);
                agent_level.setText(level);
                Resources resources = mContext.getResources();
                // Each of the four known levels gets its own badge background; any other value
                // keeps the current background.
                switch (level) {
                    case "白金":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level1));
                        break;
                    case "金牌":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level2));
                        break;
                    case "银牌":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level3));
                        break;
                    case "普通":
                        agent_level.setBackground(resources.getDrawable(R.drawable.agent_item_level4));
                        break;
                }
            } else {
                // Rows are recycled, so the level, comment, order and reservation views are each
                // shown or hidden again for every agent.
                agent_level.setVisibility(View.INVISIBLE);
            }
            String comment = agent.getCommentNum();
            if (StringUtils.noEmpty(comment)) {
                commentNumber.setVisibility(View.VISIBLE);
                // A count of "12" shows as "(12)".
                commentNumber.setText("(" + comment + ")");
            } else {
                commentNumber.setVisibility(View.INVISIBLE);

            }
            String order = agent.getOrderNum();
            if (StringUtils.noEmpty(order)) {
                orderNumber.setVisibility(View.VISIBLE);
                // An order count of "5" shows as "已完成5单".
                orderNumber.setText("已完成" + order + "单");
            } else {
                orderNumber.setVisibility(View.INVISIBLE);

            }
            String life = agent.getWorkingLife();
            if (StringUtils.noEmpty(life)) {
                // A value of "3" shows as "3年工作经验".
                workingLife.setText(life + "年工作经验");
            } else {
                workingLife.setText("暂无数据");
            }
            String type = agent.getType();
            if (StringUtils.noEmpty(type)) {
                // The raw type value is turned into display text by StringUtils.getAgentType.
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
            boolean isreservation = agent.isreservation();
            if (isreservation) {
                isReservation.setVisibility(View.VISIBLE);
                isReservation.setText("已预约过");
            } else {
                // GONE, not INVISIBLE, so the row gives the badge's space back when there is no
                // reservation.
                isReservation.setVisibility(View.GONE);
            }
        }

        @Override
        public List<Agent> getItems() {
            return agents;
        }
    }

}
