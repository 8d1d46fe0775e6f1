/*
 * Shows one agent's profile screen. The agent id and an Agent object from the launching intent
 * seed it, then three independent requests load the full details, the case list and a first page
 * of service items; each response is parsed from JSON and handed to a callback that fills its own
 * views. The loaded agent is kept in mAgent, and the call, message, services and grid clicks check
 * it first, so they do nothing or show a notice until the details request has succeeded. Scrolling
 * fades the title bar from transparent with white icons to opaque white with dark icons, and
 * iscollected decides which collection icon each state shows. Toggling the collection posts to an
 * add or remove endpoint and flips that flag through a Handler message; the share icon opens a
 * popup that shares a fixed web page to one of three platforms through the Umeng share SDK.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.adapter.GridAdapter;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Case;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.interFace.ResultData;
import com.pelberio.zhidaitong.interFace.ResultDatas;
import com.pelberio.zhidaitong.util.HttpxUtils;
import com.pelberio.zhidaitong.util.StringUtils;
import com.pelberio.zhidaitong.widget.AgentGridView;
import com.pelberio.zhidaitong.widget.CircleImageView;
import com.pelberio.zhidaitong.widget.FlowViewGroup;
import com.pelberio.zhidaitong.widget.ObserveScrollView;
import com.pelberio.zhidaitong.widget.diglog.AgentDetailShareDialog;
import com.pelberio.zhidaitong.widget.diglog.PopupDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wn.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * @描述 专利代理人详情
 */

public class AgentDetailActivity extends BaseActivity {

    /**
     * 获取当前页面的来源fragment, 主页面， 代理人Fragment, 我的收藏， 关注的代理人
     */
    public static final String MAIN_FRAGMENT = "main_fragment";
    public static final String AGENT_FRAGMENT = "agent_fragment";
    public static final String MY_COLLECTION_ACTIVITY = "my_collection_activity";
    public static final String SUBSCRIBE_AGENTS_ACTIVITY = "subscribe_agents_activity";

    private ImageView iv_collection, iv_right;
    private SharedPreferences sharedPreferences;
    private String isLogin; // 是否登录
    private int agentId;    //联系人的id
    /**
     * Whether the agent is in the user's collection. It is set from the intent and flipped only by
     * the handler after a successful request. The scroll listener reads it to pick the plain or
     * chosen icon, and the collection click reads it to pick the endpoint.
     */
    private boolean iscollected;
    /**
     * Null until the details request succeeds; the phone, message, services and grid clicks check
     * it before use.
     */
    private Agent mAgent;
    private String from;
    private RelativeLayout mine_fragment_info;
    private LinearLayout custom_title_bar;
    /**
     * Title bar opacity from 0 to 255, written only by the scroll listener. The starting -1 falls
     * in the "<= 0" checks, so before any scroll both the handler and the listener treat the bar
     * as transparent and use the white icons.
     */
    private int mAlpha = -1;
    private ImageView ib_back;
    private CircleImageView avatar;
    private TextView agent_name, agent_level, agent_type;
    private TextView left_above, middle_above, right_above;
    private TextView agent_remark;
    private TextView service_area;
    private TextView mFlowViewGroupNodata;
    private FlowViewGroup mFlowViewGroup;
    private TextView mGridViewNodata;
    private AgentGridView mGridView;
    private GridAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout linear;
    private LinearLayout mLinearmHorizontalScrollview;
    private ObserveScrollView observescrollview;

    /**
     * Message codes for the handler. Which one is sent depends on the collection state before the
     * request, and the handler then sets iscollected to match.
     */
    public static final int SET_AGENT_COLLECTION = -2;
    public static final int REMOVE_AGENT_COLLECTION = -3;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; the
     * toast, icon swap and flag change run there. The icon is swapped only at the two end states.
     * For a partly faded bar it stays as it is until the next scroll reaches an end and redraws it
     * from iscollected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_AGENT_COLLECTION:
                    showToast("收藏成功！");
                    if (mAlpha <= 0) {
                        iv_collection.setImageResource(R.drawable.agent_collection_white_chose);
                    } else if (mAlpha >= 255) {
                        iv_collection.setImageResource(R.drawable.agent_collection_chose);
                    }
                    iscollected = true; // 已收藏
                    break;
                case REMOVE_AGENT_COLLECTION:
                    showToast("已取消收藏！");
                    if (mAlpha <= 0) {
                        iv_collection.setImageResource(R.drawable.agent_collection_white);
                    } else if (mAlpha >= 255) {
                        iv_collection.setImageResource(R.drawable.agent_collection);
                    }
                    iscollected = false;// 取消收藏
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_agent_detail;
    }

    @Override
    protected void initView() {
        // On Lollipop and later the content is laid out under the status bar, which gets a fixed
        // color, so the header can reach the top behind the transparent title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#2447b8"));
        }
        avatar = (CircleImageView) findViewById(R.id.avatar);
        agent_name = (TextView) findViewById(R.id.agent_name);
        agent_level = (TextView) findViewById(R.id.agent_level);
        agent_type = (TextView) findViewById(R.id.agent_type);
        left_above = (TextView) findViewById(R.id.left_above);
        middle_above = (TextView) findViewById(R.id.middle_above);
        right_above = (TextView) findViewById(R.id.right_above);
        agent_remark = (TextView) findViewById(R.id.agent_remark);
        service_area = (TextView) findViewById(R.id.service_area);
        mFlowViewGroupNodata = (TextView) findViewById(R.id.mFlowViewGroup_nodata);
        mFlowViewGroup = (FlowViewGroup) findViewById(R.id.mFlowViewGroup);
        mGridViewNodata = (TextView) findViewById(R.id.mGridView_nodata);
        mGridView = (AgentGridView) findViewById(R.id.mGridView);
        // The adapter starts with no items; the getAgentProduct callback fills it once the
        // products arrive.
        adapter = new GridAdapter(this);
        mGridView.setAdapter(adapter);

        mLinearmHorizontalScrollview = (LinearLayout) findViewById(R.id.linear_mhorizontalscrollview);
        observescrollview = (ObserveScrollView) findViewById(R.id.agent_scrollview);
        mine_fragment_info = (RelativeLayout) findViewById(R.id.mine_fragment_info);
        custom_title_bar = (LinearLayout) findViewById(R.id.custom_title_bar);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // Maps the vertical scroll offset to a title bar opacity and restyles the bar and its
        // icons at the two ends.
        observescrollview.setOnScrollChangedListener(new ObserveScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // scrollY 获取上下滚动的距离
                int minHeight = 50;
                // diffHeight is 50dp converted to pixels, while minHeight itself is compared with
                // the scroll offset as a raw pixel count. Example at density 3 with a header 600
                // px tall: diffHeight is 150 and maxHeight is 450.
                int diffHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight,
                        getResources().getDisplayMetrics());// 最小下拉高度
                int maxHeight = mine_fragment_info.getHeight() - diffHeight;// 滑动的高度 = RelativeLayout的高度 - LinearLayout的高度

                // With those numbers, a scroll of 250 gives (250 - 50) * 255 / (450 - 50) = 51000
                // / 400 = 127 in integer math. If maxHeight is 50 or less, any offset above 50 is
                // also above maxHeight, so the proportional branch never divides by zero or a
                // negative number.
                if (who.getScrollY() <= minHeight) {
                    mAlpha = 0;
                } else if (who.getScrollY() > maxHeight) {
                    mAlpha = 255;
                } else {
                    // 就是求 比例关系
                    // 255 --- (maxHeight - minHeight)
                    // mAlpha --- who.getScrollY() - minHeight
                    mAlpha = (who.getScrollY() - minHeight) * 255 / (maxHeight - minHeight);
                }
                // Each end state sets a solid background color and swaps all three icons; the
                // collection icon follows iscollected.
                if (mAlpha <= 0) {// 最小的下拉，全透明
                    custom_title_bar.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    ib_back.setImageDrawable(getResources().getDrawable(R.drawable.return_white));
                    iv_collection.setImageDrawable(getResources().getDrawable(iscollected ? R.drawable.agent_collection_white_chose : R.drawable.agent_collection_white));
                    iv_right.setImageDrawable(getResources().getDrawable(R.drawable.agent_share_white));
                } else if (mAlpha >= 255) {// 最大的下拉，不透明，改变图标样式
                    custom_title_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ib_back.setImageDrawable(getResources().getDrawable(R.drawable.back));
                    iv_collection.setImageDrawable(getResources().getDrawable(iscollected ? R.drawable.agent_collection_chose : R.drawable.agent_collection));
                    iv_right.setImageDrawable(getResources().getDrawable(R.drawable.agent_share));

                } else {// 透明度变化,不改变任何样式
                    // Between the ends only the alpha of the bar's current background drawable
                    // changes, which is whatever color was last set on it. The icons keep whatever
                    // the last end state gave them.
                    setViewBackgroundAlpha(custom_title_bar, mAlpha);
                }
            }

            @Override
            public void onScrollStop(boolean isScrollStop) {

            }
        });
        scrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        linear = (LinearLayout) findViewById(R.id.linear);

    }

    /**
     * Changes the alpha of the view's current background drawable in place; a null view or null
     * background is left alone.
     */
    public void setViewBackgroundAlpha(View v, int mAlpha) {
        if (v != null) {
            Drawable mDrawable = v.getBackground();
            if (mDrawable != null) {
                mDrawable.setAlpha(mAlpha);
            }
        }
    }

    /**
     * Inflates one certificate card for the agent passed in the intent, filling only the fields
     * that are not empty. The card is attached to linear when at least one of the two numbers is
     * present; with neither, the scroller row is hidden. The tag joins the id with both numbers.
     */
    private void createChildLinearLayout(Agent agent) {
        // 填充ScrollView的布局
        View view = LayoutInflater.from(this).inflate(R.layout.agent_horizontal_childlview, linear, false);
        // The card is inflated against linear without being attached, so it gets linear's layout
        // params but is added below only when a number exists.
        view.setBackground(getResources().getDrawable(R.drawable.agent_certificate_bg1));
        TextView certificate = (TextView) view.findViewById(R.id.agent_certificate);
        TextView number = (TextView) view.findViewById(R.id.agent_number);
        String certificateNumber = agent.getCertificateNumber();
        String lawyerIdNumber = agent.getLawyerIdNumber();

        // The test is true when either number is present. The two inner checks then set only the
        // field that is present.
        if (StringUtils.noEmpty(certificateNumber) || StringUtils.noEmpty(lawyerIdNumber)) {
            if (StringUtils.noEmpty(certificateNumber)) {
                certificate.setText(certificateNumber);
            }
            if (StringUtils.noEmpty(lawyerIdNumber)) {
                number.setText(lawyerIdNumber);
            }
            // The tag is plain string concatenation. For id 12, certificate "C9" and a null lawyer
            // number it reads "12号C9null".
            view.setTag(agent.getId() + "号" + certificateNumber + lawyerIdNumber);
            linear.addView(view);
        } else {
            // Hides the whole certificate row, and the inflated card is never added.
            mLinearmHorizontalScrollview.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // Login state is stored as a string in the "UserInfo" preferences; a missing key reads as
        // "no", which means logged out.
        sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        isLogin = sharedPreferences.getString("isLogin", "no");
        // agentId defaults to 0 when the extra is missing, and that value then goes into all three
        // request URLs and the case screen intent.
        agentId = getIntent().getIntExtra("agentId", 0);
        iscollected = getIntent().getBooleanExtra("iscollected", false);
        // Only the chosen state needs setting here. The white chosen icon matches the transparent
        // bar state that mAlpha's starting -1 stands for.
        if (iscollected) {
            iv_collection.setImageResource(R.drawable.agent_collection_white_chose);
        }
        // The Agent from the intent only feeds the certificate card; every other header field
        // comes from the details request.
        Agent agent = (Agent) getIntent().getSerializableExtra("mAgent");
        from = getIntent().getStringExtra("from");   //获取当前页面的来源fragment

        // Built from the intent before any request, so the certificate card does not wait for the
        // network.
        createChildLinearLayout(agent);

        //获取代理人详情信息
        getagentinfo(agentId, new ResultData<Agent>() {
            @Override
            public void setData(Agent agent) {
                // The three requests are independent, and their callbacks can arrive in any order.
                // Storing the agent here is what makes the phone, message, services and grid
                // clicks work.
                mAgent = agent;
                // 头像
                String image = agent.getHeadImg();
                // Each field is shown only when non-empty. Otherwise the view keeps its layout
                // text, or, for name, level and type, becomes INVISIBLE, which still keeps its
                // space.
                if (StringUtils.noEmpty(image)) {
                    Glide.with(AgentDetailActivity.this).load(image).into(avatar);
                }
                // 名字
                String name = agent.getName();
                if (StringUtils.noEmpty(name)) {
                    agent_name.setText(name);
                } else {
                    agent_name.setVisibility(View.INVISIBLE);
                }
                // 等级
                String level = agent.getLevel();
                if (StringUtils.noEmpty(level)) {
                    agent_level.setText(level);
                    // Four level names get their own badge background. Any other non-empty level
                    // shows its text on the layout's default background.
                    switch (level) {
                        case "白金":
                            agent_level.setBackground(getResources().getDrawable(R.drawable.agent_item_level1));
                            break;
                        case "金牌":
                            agent_level.setBackground(getResources().getDrawable(R.drawable.agent_item_level2));
                            break;
                        case "银牌":
                            agent_level.setBackground(getResources().getDrawable(R.drawable.agent_item_level3));
                            break;
                        case "普通":
                            agent_level.setBackground(getResources().getDrawable(R.drawable.agent_item_level4));
                            break;
                    }

                } else {
                    agent_level.setVisibility(View.INVISIBLE);
                }
                // 类型
                String type = agent.getType();
                if (StringUtils.noEmpty(type)) {
                    // The raw type is turned into display text by StringUtils.getAgentType.
                    String agentType = StringUtils.getAgentType(type);
                    agent_type.setText(agentType);
                } else {
                    agent_type.setVisibility(View.INVISIBLE);
                }
                // 执业年限
                String life = agent.getWorkingLife();
                if (StringUtils.noEmpty(life)) {
                    left_above.setText(life);
                }
                // 成单量
                String orders = agent.getOrderNum();
                if (StringUtils.noEmpty(orders)) {
                    middle_above.setText(orders);
                }
                // 好评率
                String rate = agent.getFavorableRate();
                if (StringUtils.noEmpty(rate)) {
                    right_above.setText(rate);
                }
                // 备注
                String remark = agent.getRemark();
                if (StringUtils.noEmpty(remark)) {
                    agent_remark.setText(remark);
                }
                // 服务区域
                String area = agent.getServiceArea();
                if (StringUtils.noEmpty(area)) {
                    service_area.setText(area);
                }
            }
        });

        //获取代理人案例
        getAgentcase(agentId, new ResultDatas<Case>() {
            @Override
            public void setData(List<Case> data) {
                // Each case becomes one flow chip showing the customer name. Tapping a chip opens
                // the case detail screen with that case's name and introduction.
                for (int i = 0; i < data.size(); i++) {
                    final Case mcase = data.get(i);
                    // Inflated with the flow group as parent so its layout params apply, then
                    // added explicitly below.
                    final TextView tv = (TextView) LayoutInflater.from(AgentDetailActivity.this).inflate(R.layout.item_flow,
                            mFlowViewGroup, false);
                    tv.setText(mcase.getCustomerName());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AgentDetailActivity.this, AgentCaseDetailActivity.class);
                            intent.putExtra("customerName", mcase.getCustomerName());
                            intent.putExtra("caseIntroduction", mcase.getCaseIntroduction());
                            startActivity(intent);
                        }
                    });
                    mFlowViewGroup.addView(tv);
                }
            }
        });

        /**
         * 服务项目
         */
        getAgentProduct(agentId, new ResultDatas<Product>() {
            @Override
            public void setData(final List<Product> data) {
                // Takes focus off the grid inside the scroll view before the items are set.
                mGridView.setFocusable(false);
                adapter.setProjects(data);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The service screens need the loaded agent, as the services row does.
                        if (mAgent == null) {
                            return;
                        }
                        // position indexes the same list handed to the adapter, and the detail
                        // screen is chosen by the product's productId rather than its row id.
                        Product product = data.get(position);
                        int productId = product.getProductId();
                        // 服务项目详情
                        Intent intent = new Intent(AgentDetailActivity.this, AgentProjectDetailActivity.class);
                        intent.putExtra("productId", productId);
                        intent.putExtra("mAgent", mAgent);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取代理人详情信息
     *
     * @param agentId
     * @param resultData
     */
    private void getagentinfo(int agentId, final ResultData<Agent> resultData) {
        // When offline the request is not sent and the callback never runs, so the header keeps
        // its layout values and mAgent stays null.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // The id travels in the query string; the params carry nothing but this URL.
            String url = App.getUrl() + "agent/getagentinfo.json?id=" + agentId;
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        // A response whose success flag is false or missing (optBoolean then gives
                        // false) calls nothing and shows the user nothing; a JSONException is only
                        // printed.
                        Agent agent = new Agent();
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONObject obj = object.optJSONObject("object");
                        if (success) {
                            agent.setId(obj.optInt("id"));
                            agent.setHeadImg(obj.optString("headImg"));
                            agent.setName(obj.optString("name"));
                            // The server's creditLevel field becomes the agent's level, which the
                            // badge switch in initData reads.
                            agent.setLevel(obj.optString("creditLevel"));
                            agent.setType(obj.optString("type"));
                            agent.setPhone(obj.optString("phone"));
                            agent.setWorkingLife(obj.optString("workingLife"));
                            agent.setOrderNum(obj.optString("orderNum"));
                            agent.setFavorableRate(obj.optString("favorableRate"));
                            agent.setCertificateNumber(obj.optString("certificateNumber"));
                            agent.setLawyerIdNumber(obj.optString("lawyerIdNumber"));
                            agent.setRemark(obj.optString("remark"));
                            agent.setServiceArea(obj.optString("serviceArea"));
                            resultData.setData(agent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("加载数据失败");
                }
            });
        }
    }

    public void getAgentcase(int agentId, final ResultDatas<Case> resultDatas) {
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // Cases are requested with type=1 and read from the response's object.dtolist array.
            String url = App.getUrl() + "agent/getcase.json?agentId=" + agentId + "&type=1";
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONObject obj = object.optJSONObject("object");
                        if (success) {
                            List<Case> cases = new ArrayList<>();
                            JSONArray array = obj.optJSONArray("dtolist");
                            // An empty list shows the no-data text and skips the callback, so the
                            // flow group stays empty.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    Case mcase = new Case();
                                    JSONObject subObj = array.optJSONObject(i);
                                    mcase.setAgentId(subObj.optInt("agentId"));
                                    mcase.setCustomerId(subObj.optInt("customerId"));
                                    mcase.setCustomerName(subObj.optString("customerName"));
                                    mcase.setCaseName(subObj.optString("caseName"));
                                    mcase.setCaseImage(subObj.optString("caseImage"));
                                    mcase.setCaseIntroduction(subObj.optString("caseIntroduction"));
                                    cases.add(mcase);
                                }
                                resultDatas.setData(cases);
                            } else {
                                mFlowViewGroupNodata.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("加载数据失败");
                }
            });
        }
    }

    public void getAgentProduct(int agentId, final ResultDatas<Product> resultDatas) {
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(this, "网络未连接");
        } else {
            // Asks for page 1 with rows=4, so the grid receives only what that first page returns.
            String url = App.getUrl() + "agent/getproduct.json?agentId=" + agentId + "&page=1&rows=4";
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONObject obj = object.optJSONObject("object");
                        if (success) {
                            List<Product> products = new ArrayList<>();
                            JSONArray array = obj.optJSONArray("dtolist");
                            // An empty list shows the grid's no-data text instead of calling back,
                            // so the adapter keeps no items.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    Product product = new Product();
                                    JSONObject subobj = array.optJSONObject(i);
                                    product.setId(subobj.optInt("id"));
                                    product.setName(subobj.optString("name"));
                                    product.setAgentId(subobj.optInt("agentId"));
                                    product.setProductName(subobj.optString("productName"));
                                    product.setProductId(subobj.optInt("productId"));
                                    product.setAgentFree(subobj.optInt("agentFree"));
                                    product.setOfficialFree(subobj.optInt("officialFree"));
                                    product.setOfficialFreeType(subobj.optString("officialFreeType"));
                                    product.setDetail(subobj.optString("detail"));
                                    product.setAlreadyPaid(subobj.optString("alreadyPaid"));
                                    products.add(product);
                                }
                                resultDatas.setData(products);
                            } else {
                                mGridViewNodata.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    showToast("加载数据失败");
                }
            });
        }
    }

    /**
     * 设置代理人收藏
     *
     * @param url
     */
    private void setAgentCollection(String url) {
        // Offline, nothing is sent, so the flag and icon stay as they are.
        if (!App.isNetworkConnected(this)) {
            ToastUtils.showLong(AgentDetailActivity.this, "当前网络状况不佳");
        } else {
            // The caller picks the add or remove URL; this method only reports success through the
            // handler.
            RequestParams params = new RequestParams(url);
            HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {

                @Override
                public void onSuccess(String result) {
                    // 设置代理人收藏
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("success");
                        String msg = object.optString("msg");
                        JSONObject obj = object.optJSONObject("object");

                        if (success) {
                            // iscollected still holds the state from before this request, so true
                            // means the request just removed the agent. The handler then flips the
                            // flag.
                            if (iscollected) { // 已收藏，此次操作为取消收藏
                                handler.sendEmptyMessage(REMOVE_AGENT_COLLECTION);
                            } else {
                                // 收藏成功
                                handler.sendEmptyMessage(SET_AGENT_COLLECTION);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable ex, boolean isOnCallback) {
                    // On failure only a toast shows and iscollected is unchanged, so the next tap
                    // sends the same operation again.
                    showToast("操作失败");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case either leaves intent null or builds one, and the single startActivity at the
        // end launches it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_right:
                showDialog();
                break;
            case R.id.agent_phone:
                // Without a loaded agent or a phone number the user is told so and nothing is
                // dialed. ACTION_CALL dials without the confirming dialer screen.
                String phone = mAgent == null ? null : mAgent.getPhone();
                if (!StringUtils.noEmpty(phone)) {
                    showToast("该代理人暂无联系电话");
                    break;
                }
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                break;
            case R.id.agent_consult:
                // Same checks as the call button. sms_body pre-fills the message with the agent's
                // name followed by a greeting.
                String sms_phone = mAgent == null ? null : mAgent.getPhone();
                if (!StringUtils.noEmpty(sms_phone)) {
                    showToast("该代理人暂无联系电话");
                    break;
                }
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sms_phone));//给谁发短信
                intent.putExtra("sms_body", mAgent.getName() + "你好：");
                break;
            case R.id.historical_case:
                // Uses agentId from the intent rather than mAgent, so this works before the
                // details load.
                intent = new Intent(this, AgentCaseActivity.class);
                intent.putExtra("agentId", agentId);
                break;
            case R.id.service_project:
                // The services screen needs the loaded agent.
                if (mAgent == null) {
                    break;
                }
                intent = new Intent(this, AgentProjectActivity.class);
                intent.putExtra("mAgent", mAgent);
                break;
            case R.id.iv_collection:
                // Read again here, so a login made while this screen is open counts.
                isLogin = sharedPreferences.getString("isLogin", "no");
                // Logged-out users get a notice and an early return; here return and break end the
                // same way, since intent is still null.
                if ("no".equals(isLogin)) {
                    showToast("当前用户未登录,请先登录");
                    return;
                }
                String url;
                // The endpoint depends on the current flag: delete when collected, add otherwise.
                // The flag itself changes only when the response reports success.
                if (iscollected) { // 已收藏
                    url = App.getUrl() + "person/delagentcollection.json?agentId=" + agentId;
                    setAgentCollection(url);
                } else { // 未收藏
                    url = App.getUrl() + "person/operateagentcollection.json?agentId=" + agentId;
                    setAgentCollection(url);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so its callbacks can run for shares that went
        // through another app's screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaced on each showDialog call; the item click listener dismisses through this field.
     */
    private PopupDialog dialog;

    //分享dialog
    private void showDialog() {
        // The popup spans the display width and opens below the title bar, shifted down by a third
        // of the display height.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        dialog = new AgentDetailShareDialog(this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.showAsDropDown(custom_title_bar, 0, height / 3, 0);
        dialog.setPopupDialogListener(new PopupDialog.PopupDialogInterface() {
            @Override
            public void onPopupDialogItemClicked(View view) {
                // Every item click builds the same web media with title, logo thumbnail and
                // description; the three share items differ only in platform.
                UMWeb web = new UMWeb("http://www.share-site.example/index.html?1=1&from=singlemessage&isappinstalled=1");
                UMImage image =  new UMImage(AgentDetailActivity.this, R.drawable.logo);
                web.setTitle("知代通");
                web.setThumb(image);  //缩略图
                web.setDescription("知代通专利申请");//描述
                switch (view.getId()) {
                    case R.id.share_wechat:
                        new ShareAction(AgentDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.share_sina_weibo:
                        new ShareAction(AgentDetailActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    case R.id.circle_of_friends:
                        new ShareAction(AgentDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(umShareListener).share();
                        break;
                    // This item shares nothing. Every click, this one included, ends by dismissing
                    // the popup.
                    case R.id.share_chacha:
                        dialog.dismiss();
                        break;
                }
                dialog.dismiss();
            }

            @Override
            public void onDialogDismiss() {
                // Restores the full window opacity that was lowered when the popup opened.
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // The popup is shown with the window at 0.7 alpha and the dim-behind flag set;
        // onDialogDismiss resets the alpha to 1 but leaves the flag.
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    //友盟分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            Toast.makeText(AgentDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AgentDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AgentDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
