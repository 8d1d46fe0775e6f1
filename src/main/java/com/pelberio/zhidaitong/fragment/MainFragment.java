/*
 * Builds the home screen: a banner carousel, an optional reserved-agent card, and a paged list of
 * recommended agents filtered by four tabs. Taps lead to the search, agent detail, web and
 * location screens. Three requests through HttpxUtils feed the screen. The banner and
 * reserved-agent replies are parsed into fields and signalled to the handler by message code, and
 * the handler then fills the views. The agent-list reply is parsed in gotoHttp and handed to a
 * ResultDatas callback, which either replaces the adapter rows or appends to them. Paging state
 * (mPage, mAgentType, allpage) is shared by initData, the pull-to-refresh listener and the tab
 * clicks.
 */
package com.pelberio.zhidaitong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.activity.AgentDetailActivity;
import com.pelberio.zhidaitong.activity.MainAgentSearchActivity;
import com.pelberio.zhidaitong.activity.MainBDLocationActivity;
import com.pelberio.zhidaitong.activity.WebViewActivity;
import com.pelberio.zhidaitong.adapter.InfoAdapter;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.bean.RollItem;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;
import com.pelberio.zhidaitong.widget.CircleImageView;
import com.pelberio.zhidaitong.widget.GlideImageLoader;
import com.pelberio.zhidaitong.widget.ListViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 首页 Fragment
 */
public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    public static final int FRAGMENT_REQUEST_CODE = 4098;//请求打开地址选择Activity
    /**
     * Host activity, cast in onAttach; the banner click handler calls it with null for items of
     * type "2".
     */
    OnBannerClickListener mListener;
    /**
     * Message codes posted to the handler once the banner reply and the reserved-agent reply have
     * been parsed.
     */
    public static final int INIT_BANNER_SUCESS = -1;
    public static final int INIT_RESERVATION_AGENT = -2;
    /**
     * Totals from the dto of the last successful agent-list reply; allpage bounds paging in
     * noRefreshData, where 0 refuses no page.
     */
    private int allpage, allcount;
    private Banner banner;
    /**
     * Banner items in reply order; the handler builds the image urls from this list in the same
     * order, so a click position indexes the matching item.
     */
    private List<RollItem> list;
    private RadioButton radioBtn1, radioBtn2, radioBtn3, radioBtn4;
    private ViewPager vpPager;
    private EditText mSearchEdit;
    private InfoAdapter infoAdapter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Read once in initView from the private UserInfo preferences; isLogin defaults to "no", and
     * only "yes" makes initReservationAgent send its request.
     */
    private String isLogin, token;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ListViewUtils mListViewUtils;
    private ScrollView mScrollView;
    /**
     * mPage is the next page number to request, starting at 1. mPageItemSize is the
     * number of rows per page.
     */
    private int mPage = 1, mPageItemSize = 4;
    private LinearLayout mReservationAgent;
    private TextView tv_reservation;
    private TextView mHomepageAddress;
    private CircleImageView head;
    private TextView name;
    private TextView record_level;
    /**
     * Reserved agent built from the getreservationagent reply; the handler and the archives_state
     * click read it.
     */
    private Agent agent;
    /**
     * Current tab: 0 requests agents with no type parameter, while 1 to 3 are sent as type;
     * gotoHttp drops a successful reply whose type no longer equals this.
     */
    private int mAgentType = 0;
    private TextView archives_state;
    private ImageView swipeIcon;

    /**
     * 绑定 Activity，获取 Banner 点击回调
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnBannerClickListener makes this cast throw; it is
            // rethrown as a ClassCastException naming the activity, so the fragment cannot attach
            // to such a host.
            mListener = (OnBannerClickListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement OnButton2ClickListener");
        }
    }

    /**
     * 返回布局文件
     *
     * @return
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_main;

    }

    /**
     * 初始化组件
     *
     * @param v
     */
    @Override
    protected void initView(View v) {
        super.initView(v);
        initPTRScrollView();
        initBanner(v);
        // The login flag and token are read here; initReservationAgent checks isLogin later,
        // during initData.
        sharedPreferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isLogin = sharedPreferences.getString("isLogin", "no");
        token = sharedPreferences.getString("token", "");


        radioBtn1 = (RadioButton) v.findViewById(R.id.radioBtn1);
        radioBtn2 = (RadioButton) v.findViewById(R.id.radioBtn2);
        radioBtn3 = (RadioButton) v.findViewById(R.id.radioBtn3);
        radioBtn4 = (RadioButton) v.findViewById(R.id.radioBtn4);

        vpPager = (ViewPager) v.findViewById(R.id.main_pager);
        mListViewUtils = (ListViewUtils) v.findViewById(R.id.mListViewUtils);
        mSearchEdit = (EditText) v.findViewById(R.id.homepage_search_edit);
        mHomepageAddress = (TextView) v.findViewById(R.id.homepage_address);
        mSearchEdit.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the search screen at most the first five loaded agents: with 12 loaded
                    // it gets indices 0 to 4, with 3 loaded it gets all 3, and with none it gets
                    // the adapter list itself.
                    List<Agent> agents = infoAdapter.getList();
                    int size = agents.size();
                    if (size > 0) {
                        if (size > 5) {
                            agents = agents.subList(0, 5);
                        } else {
                            agents = agents.subList(0, size);
                        }
                    }
                    ArrayList<Agent> arrayList;
                    // The Intent extra needs a Serializable type, which List is not; an ArrayList
                    // is passed as it is, and any other List is copied into a new ArrayList first.
                    if (agents instanceof ArrayList) {
                        arrayList = (ArrayList<Agent>) agents;
                    } else {
                        arrayList = new ArrayList<Agent>();
                        arrayList.addAll(agents);
                    }
                    Intent mIntent = new Intent(getActivity(), MainAgentSearchActivity.class);
                    mIntent.putExtra("subAgents", arrayList);
                    startActivity(mIntent);
                }
            });

        // initData and the click listeners use this adapter, so initView must have run before any
        // of them.
        infoAdapter = new InfoAdapter(getActivity());
        mListViewUtils.setAdapter(infoAdapter);
        mListViewUtils.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the adapter's current list, which tab clicks replace
                        // and pulls extend; the detail screen gets the id, the collected flag and
                        // the whole agent, tagged as coming from this fragment.
                        List<Agent> agents = infoAdapter.getList();
                        Agent agent = agents.get(position);
                        int agentId = agent.getId();
                        boolean iscollected = agent.iscollected();
                        Intent intent = new Intent(getActivity(), AgentDetailActivity.class);
                        intent.putExtra("agentId", agentId);
                        intent.putExtra("iscollected", iscollected);
                        intent.putExtra("mAgent", agent);
                        intent.putExtra("from", "main_fragment");
                        startActivity(intent);
                    }
                });
    }

    //默认推荐代理
    private void initReservationAgent() {
        // Finds the reserved-agent card views; the handler fills them only after a successful
        // reply.
        mReservationAgent = (LinearLayout) v.findViewById(R.id.lv_reservation_agent);
        head = (CircleImageView) v.findViewById(R.id.head);
        name = (TextView) v.findViewById(R.id.name);
        record_level = (TextView) v.findViewById(R.id.record_level);
        tv_reservation = (TextView) v.findViewById(R.id.tv_reservation);
        archives_state = (TextView) v.findViewById(R.id.archives_state);
        archives_state.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the reserved agent with the same extras that a
                    // list item click sends.
                    boolean iscollected = agent.iscollected();
                    int agentId = agent.getId();
                    Intent intent = new Intent(getActivity(), AgentDetailActivity.class);
                    intent.putExtra("from", "main_fragment");
                    intent.putExtra("iscollected", iscollected);
                    intent.putExtra("agentId", agentId);
                    intent.putExtra("mAgent", agent);
                    startActivity(intent);
                }
            }
        );
        swipeIcon = (ImageView) v.findViewById(R.id.swipe_icon);
        swipeIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the card; only a later reserved-agent message makes it visible
                        // again.
                        mReservationAgent.setVisibility(View.GONE);
                    }
                }
        );
        // Only a logged-in user gets a request; otherwise the card is hidden and agent stays null.
        if ("yes".equals(isLogin)) {
            String url = App.getUrl() + "getreservationagent.json";
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String msg = object.optString("msg");
                        boolean success = object.optBoolean("success");
                        // On success the object's fields become an Agent and the view update is
                        // posted to the handler; an unsuccessful or unparsable reply, or a failed
                        // request, leaves the card as it is.
                        if (success) {
                            agent = new Agent();
                            JSONObject obj = object.optJSONObject("object");
                            agent.setHeadImg(obj.optString("headImg"));
                            agent.setLevel(obj.optString("creditLevel"));
                            agent.setName(obj.optString("name"));
                            agent.setId(obj.optInt("id"));
                            agent.setReservation(obj.optString("reservation"));
                            agent.setIscollected(obj.optBoolean("iscollected"));
                            handler.sendEmptyMessage(INIT_RESERVATION_AGENT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, boolean isOnCallback) {

                }
            });
        } else {
            mReservationAgent.setVisibility(View.GONE);
        }
    }

    private void initPTRScrollView() {
        mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_scrollview);
        // BOTH lets a pull at either end start onRefresh, and both directions load the next page;
        // scrolling is disabled while a refresh runs.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
        mPullRefreshScrollView.setOnRefreshListener(
            new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Requests page mPage of the current tab and appends the rows; gotoHttp
                    // advances mPage only after a page is delivered, so a failed pull asks for the
                    // same page again.
                    gotoHttp(mAgentType, mPage,
                            new ResultDatas<Agent>() {
                                @Override
                                public void setData(List<Agent> data) {
                                    //加载数据
                                    infoAdapter.addList(data);
                                    setListViewHeight(mListViewUtils);
                                }
                            });
                }
            });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
    }

    //初始化轮播图
    private void initBanner(View v) {
        banner = (Banner) v.findViewById(R.id.banner);
        list = new ArrayList<RollItem>();
        // The query state=1&type=1 is fixed; for each item, bannerImg becomes the image url and
        // name becomes the title.
        String url = App.getUrl() + "getbanner.json" + "?state=1&type=1";
        RequestParams params = new RequestParams(url);
        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.optString("msg");
                    boolean success = object.optBoolean("success");
                    if (success) {
                        JSONArray array = object.optJSONArray("object");
                        // Items are appended in reply order, and the handler is signalled only
                        // after the whole array is read; nothing is posted when success is false.
                        for (int i = 0; i < array.length(); i++) {
                            RollItem rollitem = new RollItem();
                            JSONObject obj = array.optJSONObject(i);
                            rollitem.setId(obj.optString("id"));
                            rollitem.setType(obj.optString("type"));
                            rollitem.setTitle(obj.optString("name"));
                            rollitem.setUrl(obj.optString("bannerImg"));
                            rollitem.setTypeCode(obj.optString("typeCode"));
                            list.add(rollitem);
                        }
                        handler.sendEmptyMessage(INIT_BANNER_SUCESS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
            }
        });
    }

    /**
     * 判断是否重复刷新数据
     *
     * @param page
     * @param allPage
     * @return
     */
    private boolean noRefreshData(int page, int allPage) {
        // True only past the last known page: page 3 with allPage 2 is refused, page 1 is never
        // refused so a freshly chosen tab always loads, and allPage 0 refuses nothing.
        if ((page != 1) && (allPage != 0) && (page > allPage)) {
            return true;
        }
        return false;
    }

    private void gotoHttp(final int type, int page, final ResultDatas<Agent> resultDatas) {
        // With type 2 and page 3 this builds agent/recommend.json?flag=1&page=3&rows=4&type=2;
        // type 0, or any value outside 1 to 3, adds no type parameter.
        String url = App.getUrl() + "agent/recommend.json?flag=1&page=" + page + "&rows=" + mPageItemSize;
        if (type == 1 || type == 2 || type == 3) {
            url = url + "&type=" + type;
        }
        RequestParams params = new RequestParams(url);

        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
                // A failure ends any running pull and shows a toast; mPage is not advanced, and no
                // callback runs.
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                MainFragment.this.showToast("数据加载失败");
            }

            @Override
            public void onSuccess(String result) {
                // The pull ends with its reply, so no second pull asks for the same page meanwhile.
                if (mPullRefreshScrollView.isRefreshing()) {
                    mPullRefreshScrollView.onRefreshComplete();
                }
                // A reply for a tab that is no longer chosen is dropped.
                if (type != mAgentType) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    boolean success = object.optBoolean("success");
                    JSONObject mObject = object.optJSONObject("object");
                    String msg = object.optString("msg");
                    JSONArray array = mObject.optJSONArray("dtolist");
                    JSONObject dto = mObject.optJSONObject("dto");
                    List<Agent> agents = new ArrayList<Agent>();
                    if (success) {
                        // The totals are stored before the paging check, so allpage always holds
                        // the latest reply's value even when the page is refused.
                        allcount = dto.optInt("allcount");
                        allpage = dto.optInt("allpage");
                        //判断是否重复刷新数据
                        if (noRefreshData(mPage, allpage)) {
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            ArrayList<Product> products = new ArrayList<Product>();
                            Agent agent = new Agent();
                            JSONObject obj = array.getJSONObject(i);
                            JSONArray arr = obj.optJSONArray("productRelationList");
                            // Each agent's productRelationList becomes its products list, with
                            // fees read as ints and the paid flag as a string.
                            for (int j = 0; j < arr.length(); j++) {
                                Product pro = new Product();
                                JSONObject product = arr.optJSONObject(j);
                                pro.setId(product.optInt("id"));
                                pro.setProductId(product.optInt("productId"));
                                pro.setProductName(product.optString("productName"));
                                pro.setCategoryName(product.optString("categoryName"));
                                pro.setAgentId(product.optInt("agentId"));
                                pro.setAgentFree(product.optInt("agentFree"));
                                pro.setOfficialFree(product.optInt("officialFree"));
                                pro.setOfficialFreeType(product.optString("officialFreeType"));
                                pro.setAlreadyPaid(product.optString("alreadyPaid"));
                                products.add(pro);
                            }
                            agent.setProducts(products);
                            agent.setId(obj.optInt("id"));
                            agent.setHeadImg(obj.optString("headImg"));
                            agent.setName(obj.optString("name"));
                            agent.setLevel(obj.optString("creditLevel"));
                            agent.setPhone(obj.optString("phone"));
                            agent.setIsreservation(obj.optBoolean("isreservation"));
                            agent.setWorkingLife(obj.optString("workingLife"));
                            agent.setType(obj.optString("type"));
                            agent.setServiceArea(obj.optString("serviceArea"));
                            agents.add(agent);
                        }
                        // The callback decides what happens to the rows: initData and the tab
                        // clicks replace the list, while a pull appends to it.
                        resultDatas.setData(agents);
                        //页数加一，供下次刷新加载下一页
                        mPage = mPage + 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The reserved-agent request and the first page of tab 0 start together; this page
        // replaces whatever the adapter holds.
        initReservationAgent();
        gotoHttp(mAgentType, mPage,
                new ResultDatas<Agent>() {
                    @Override
                    public void setData(List<Agent> data) {
                        infoAdapter.update(data);
                    }
                });
        // setChecked marks the first tab without firing its click listener, so no second request
        // is made for tab 0.
        radioBtn1.setChecked(true);

    }

    /**
     * 启动
     */
    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only while the fragment is started; onStop halts it.
        banner.startAutoPlay();
    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 停止
     */
    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        List<Agent> data = new ArrayList<Agent>();
        switch (view.getId()) {
            case R.id.homepage_address:
                // Opens the location picker for a result; onActivityResult shows the chosen
                // address.
                Intent intent = new Intent(getActivity(), MainBDLocationActivity.class);
                startActivityForResult(intent,FRAGMENT_REQUEST_CODE);
                break;
            case R.id.radioBtn1:
                // Each tab resets to page 1 and sets mAgentType before its request, so a pending
                // reply for the previous tab is dropped and the new first page replaces the list.
                mPage = 1;
                mAgentType = 0;
                gotoHttp(mAgentType, mPage,
                        new ResultDatas<Agent>() {
                            @Override
                            public void setData(List<Agent> data) {
                                // Focus moves from the scroll view to the list as the rows are
                                // replaced.
                                mPullRefreshScrollView.setFocusable(false);
                                mListViewUtils.setFocusable(true);
                                radioBtn1.setFocusable(true);
                                infoAdapter.update(data);
                            }
                        });

                break;
            case R.id.radioBtn2:
                mPage = 1;
                mAgentType = 1;
                gotoHttp(mAgentType, mPage,
                        new ResultDatas<Agent>() {
                            @Override
                            public void setData(List<Agent> data) {
                                mPullRefreshScrollView.setFocusable(false);
                                mListViewUtils.setFocusable(true);
                                infoAdapter.update(data);
                            }
                        });

                break;
            case R.id.radioBtn3:
                mPage = 1;
                mAgentType = 2;
                gotoHttp(mAgentType, mPage,
                        new ResultDatas<Agent>() {
                            @Override
                            public void setData(List<Agent> data) {
                                mPullRefreshScrollView.setFocusable(false);
                                mListViewUtils.setFocusable(true);
                                infoAdapter.update(data);
                            }
                        });

                break;
            case R.id.radioBtn4:
                mPage = 1;
                // The fourth tab sends type 3; its callback leaves the scroll view's focus as it
                // is.
                mAgentType = 3;
                gotoHttp(mAgentType, mPage,
                        new ResultDatas<Agent>() {
                            @Override
                            public void setData(List<Agent> data) {
                                mListViewUtils.setFocusable(true);
                                infoAdapter.update(data);
                            }
                        });

                break;
            case R.id.homepage_employment_agent:
                // This entry and the picture entry below both open WebViewActivity with the
                // employment-agent source.
                Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                intent1.putExtra("from", WebViewActivity.FROM_EMPLOYMENT_AGENT);
                startActivity(intent1);
                break;
            case R.id.homepage_picture:
                Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
                intent2.putExtra("from", WebViewActivity.FROM_EMPLOYMENT_AGENT);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 接收地址改变请求返回值
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address picker's result code sets the address; other results leave the text
        // unchanged.
        if (requestCode==FRAGMENT_REQUEST_CODE && resultCode==MainBDLocationActivity.FRAGMENT_RESULT_CODE){
            String mLocation = data.getStringExtra("mLocation");
            mHomepageAddress.setText(mLocation);
        }

    }

    /***
     * 处理轮播图和推荐代理数据加载完成的消息
     */
    private Handler handler = new Handler() {
        // Created along with the fragment, so handleMessage runs on the Looper of the thread that
        // built it; the network callbacks only parse data and post a code, and all view changes
        // happen here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //初始化轮播list数据
                case INIT_BANNER_SUCESS:
                    // Image urls follow the order of list, so a click position maps back to the
                    // same RollItem.
                    List<String> images = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        images.add(list.get(i).getUrl());
                    }
                    // Images, loader and auto-play are configured on the banner before start
                    // displays them.
                    banner.setImages(images).setImageLoader(new GlideImageLoader()).isAutoPlay(true).start();
                    banner.setBannerStyle(1);
                    banner.setOnBannerListener(
                            new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    String typeCode = list.get(position).getTypeCode();
                                    // An item with an empty typeCode does nothing; type "1" opens
                                    // the web page for that typeCode, type "2" calls the host with
                                    // null, and any other type does nothing.
                                    if (StringUtils.noEmpty(typeCode)) {
                                        String type = list.get(position).getType();
                                        if ("1".equals(type)) {
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            // The "from" value tells WebViewActivity which page to
                                            // show: the banner's page here, the employment-agent
                                            // page for that entry and the picture entry.
                                            intent.putExtra("from", WebViewActivity.FROM_BANNER);
                                            intent.putExtra("typeCode", typeCode);
                                            startActivity(intent);
                                        } else if ("2".equals(type)) {

                                            mListener.OnBannerClickListener(null);
                                        }
                                    }
                                }
                            }
                    );
                    break;
                case INIT_RESERVATION_AGENT:
                    // Shows the card, loads the head image only when its url is non-empty, then
                    // fills in the name, level and reservation text.
                    mReservationAgent.setVisibility(View.VISIBLE);
                    if (StringUtils.noEmpty(agent.getHeadImg())) {
                        Glide.with(getActivity()).load(agent.getHeadImg()).into(head);
                    }
                    name.setText(agent.getName());
                    String level = agent.getLevel();
                    if (StringUtils.noEmpty(level)) {
                        record_level.setText(level);
                        // The four level names each pick a badge drawable; any other non-empty
                        // name keeps its text over the layout's default background, and an empty
                        // level hides the badge while keeping its space.
                        switch (level) {
                            case "普通":
                                record_level.setBackground(getActivity().getResources().getDrawable(R.drawable.agent_item_level4));
                                break;
                            case "银牌":
                                record_level.setBackground(getActivity().getResources().getDrawable(R.drawable.agent_item_level3));
                                break;
                            case "白金":
                                record_level.setBackground(getActivity().getResources().getDrawable(R.drawable.agent_item_level1));
                                break;
                            case "金牌":
                                record_level.setBackground(getActivity().getResources().getDrawable(R.drawable.agent_item_level2));
                                break;
                        }
                    } else {
                        record_level.setVisibility(View.INVISIBLE);
                    }
                    // The reservation text is set whatever the level was.
                    tv_reservation.setText(agent.getReservation());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * listview 点击事件 暂时不做处理
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Implemented by the host activity; the banner passes null as data for type "2" items.
     */
    public interface OnBannerClickListener {
        void OnBannerClickListener(String data);
    }
}
