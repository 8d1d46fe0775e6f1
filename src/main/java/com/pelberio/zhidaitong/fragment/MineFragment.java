/*
 * Shows the signed-in user's nickname, account and avatar in the mine tab, or a login/register
 * prompt, and routes taps on its menu rows. initView finds the views and registers a broadcast
 * receiver. initData opens the "UserInfo" preferences and draws the header once through
 * refreshData, which the receiver calls again on each head-image refresh broadcast. refreshData
 * needs both the views from initView and sp from initData. onDestroy unregisters the receiver.
 */
package com.pelberio.zhidaitong.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.activity.LoginActivity;
import com.pelberio.zhidaitong.activity.MyAboutUsActivity;
import com.pelberio.zhidaitong.activity.MyAccountActivity;
import com.pelberio.zhidaitong.activity.MyCollectionActivity;
import com.pelberio.zhidaitong.activity.MyOpinionActivity;
import com.pelberio.zhidaitong.activity.MyOrdersActivity;
import com.pelberio.zhidaitong.activity.WebViewActivity;
import com.pelberio.zhidaitong.util.CommonUtil;
import com.pelberio.zhidaitong.widget.CircleImageView;

/**
 * onClick picks the action by the tapped view's id, and ids it does not list are ignored.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView avatar;
    private TextView mine_name;
    private TextView mine_phone;
    private LinearLayout mine_order;
    private LinearLayout mine_collection;
    private LinearLayout mine_opinion;
    private LinearLayout mine_about_us;
    private LinearLayout mine_employment_agent;
    /**
     * Set once in initData; refreshData reads through it each time, so values written to
     * "UserInfo" elsewhere show up on the next refresh.
     */
    private SharedPreferences sp;
    private String account;
    private String nickname;
    private String token;
    /**
     * Holds the stored flag; refreshData tests it for "yes" and onClick tests it for "no", and
     * both read "no" when the key is absent.
     */
    private String isLogin;
    /**
     * Non-null only while registered; unRegisterReceivers sets it back to null so a repeated call
     * does nothing.
     */
    protected BroadcastReceiver receiver;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Registered on the host activity rather than on the fragment, so it stays active until
        // onDestroy unregisters it.
        registerReceivers();
        avatar = (CircleImageView) v.findViewById(R.id.avatar);
        mine_name = (TextView) v.findViewById(R.id.mine_account);
        mine_phone = (TextView) v.findViewById(R.id.mine_phone);
        mine_order = (LinearLayout) v.findViewById(R.id.mine_order);
        mine_collection = (LinearLayout) v.findViewById(R.id.mine_collection);
        mine_opinion = (LinearLayout) v.findViewById(R.id.mine_opinion);
        mine_about_us = (LinearLayout) v.findViewById(R.id.mine_about_us);
        mine_employment_agent = (LinearLayout) v.findViewById(R.id.mine_employment_agent);

    }
    //注册广播
    private void registerReceivers() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshData();
            }
        };
        IntentFilter filter = new IntentFilter(MyAccountActivity.ACTION_HEADIMAGE_REFRESH);
        getActivity().registerReceiver(receiver, filter);

    }

    //注销广播
    private void unRegisterReceivers() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        isLogin = sp.getString("isLogin", "no");
        account = sp.getString("account", "");
        // The nickname falls back to the account, so a user with account "alice" and no saved
        // nickname sees "alice" on both header lines.
        nickname = sp.getString("nickname", account);
        token = sp.getString("token", "");

        refreshData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //刷新数据
    public void refreshData() {
        // Read again on every refresh so that onClick, which relies on this field, sees a login or
        // logout that happened after initData.
        isLogin = sp.getString("isLogin", "no");
        if ("yes".equals(isLogin)) {            //如果用户已登陆
            String headphoto = CommonUtil.getHeadPortrait();
            // A null path from CommonUtil means there is no saved portrait, so the bundled default
            // head image is shown instead.
            if (headphoto != null) {
                avatar.setImageBitmap(BitmapFactory.decodeFile(headphoto));
            } else {
                avatar.setImageResource(R.drawable.mine_head);
            }
            account = sp.getString("account", "");
            nickname = sp.getString("nickname", account);

            // Set back to VISIBLE because the logged-out branch hides this line.
            mine_phone.setVisibility(View.VISIBLE);
            mine_name.setText(nickname);
            mine_phone.setText(account);
        } else {
            mine_name.setText("登录/注册");
            mine_name.setTextColor(getResources().getColor(R.color.blue));
            mine_phone.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // The account, order, opinion and collection rows send a logged-out user to LoginActivity,
        // while about-us and employment-agent open without a login.
        switch (v.getId()) {
            case R.id.mine_fragment_info:
                if ("no".equals(isLogin)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyAccountActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_order:
                if ("no".equals(isLogin)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyOrdersActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_opinion:
                if ("no".equals(isLogin)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyOpinionActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_collection:
                if ("no".equals(isLogin)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                } else {
                    intent = new Intent(getActivity(), MyCollectionActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.mine_about_us:
                intent = new Intent(getActivity(), MyAboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_employment_agent:
                intent = new Intent(getActivity(), WebViewActivity.class);
                // The "from" extra tells WebViewActivity which page to open: the employment-agent
                // page, as from the home tab.
                intent.putExtra("from", WebViewActivity.FROM_EMPLOYMENT_AGENT);
                startActivity(intent);
                break;
        }

    }

    /**
     * Undoes the registration made in initView, since the receiver is held by the activity and
     * would otherwise outlive this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        unRegisterReceivers();
    }
}
