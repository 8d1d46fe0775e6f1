/*
 * Hosts the app's four main pages in a ViewPager that is driven by a bottom RadioGroup; the
 * subscribe button opens SubscribeFilterActivity instead of showing a page. initView must run
 * before initData, because initData attaches the adapter to the pager found in initView. Tab
 * changes flow one way: checking a radio button calls onCheckedChanged, which records the page
 * index on App and moves the pager without animation. replaceFragment and banner clicks enter that
 * same path by checking a button. Back presses use lastTime to require a second press within two
 * seconds before the app exits.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.fragment.AgentFragment;
import com.pelberio.zhidaitong.fragment.MainFragment;
import com.pelberio.zhidaitong.fragment.MineFragment;
import com.pelberio.zhidaitong.fragment.OrderFragment;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MainFragment.OnBannerClickListener {

    private ViewPager vpPager;
    private RadioGroup rgTab;
    private Adapter adapter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint.
     */
    private long lastTime = 0;
    private Toast toast;
    private SharedPreferences sp;
    private String isLogin;
    private RadioButton rbSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        isLogin = sp.getString("isLogin", "no");

        vpPager = (ViewPager) findViewById(R.id.main_pager);
        rgTab = (RadioGroup) findViewById(R.id.main_tab);
        rgTab.setOnCheckedChangeListener(this);
        rbSubscribe = (RadioButton) findViewById(R.id.main_subscribe);

    }

    @Override
    protected void initData() {
        super.initData();
        adapter = new Adapter(getSupportFragmentManager());
        vpPager.setAdapter(adapter);
        // A limit equal to the page count (4) keeps every fragment alive while switching, so
        // leaving a tab does not destroy its view.
        vpPager.setOffscreenPageLimit(adapter.getCount());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Maps a tab position to its radio button; checking the button fires onCheckedChanged, which
     * also moves the pager, so the explicit setCurrentItem here repeats that move. Position 2 only
     * checks the subscribe button, which has no page, so positions 3 and 4 are pager pages 2 and 3.
     */
    public void replaceFragment(int position) {
        switch (position) {
            case 0:
                rgTab.check(R.id.main_main);
                // If this button is already checked, check() does not fire the listener, so this
                // call is what still moves the pager.
                vpPager.setCurrentItem(position, false);
                break;
            case 1:
                rgTab.check(R.id.main_agent);
                vpPager.setCurrentItem(position, false);
                break;
            case 2:
                // Checking the subscribe button falls into the default branch of onCheckedChanged,
                // which sets index 0 and shows page 0.
                rgTab.check(R.id.main_subscribe);
                break;
            case 3:
                rgTab.check(R.id.main_tool);
                vpPager.setCurrentItem(position - 1, false);
                break;
            case 4:
                rgTab.check(R.id.main_mine);
                vpPager.setCurrentItem(position - 1, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void showProgress(CharSequence message) {
        super.showProgress(message);
    }

    @Override
    public void onBackPressed() {
        toast = Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT);
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 ms gives
        // 1500, which is not over 2000, so the activity finishes and the app exits. A press at
        // 12500 ms would instead show the hint again and restart the window.
        if (System.currentTimeMillis() - lastTime > 2000) {
            toast.show();
            lastTime = System.currentTimeMillis();
        } else {
            toast.cancel();
            MainActivity.this.finish();
            getApp().exit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Pager pages 0 to 3 are main, agent, tool and mine; any other id, including the subscribe
        // button, falls back to page 0, and the index stored on App always mirrors the page shown.
        switch (checkedId) {
            case R.id.main_main:
                App.getApp().setIndex(0);
                vpPager.setCurrentItem(0, false);
                break;
            case R.id.main_agent:
                App.getApp().setIndex(1);
                vpPager.setCurrentItem(1, false);
                break;
            case R.id.main_tool:
                App.getApp().setIndex(2);
                vpPager.setCurrentItem(2, false);
                break;
            case R.id.main_mine:
                App.getApp().setIndex(3);
                vpPager.setCurrentItem(3, false);
                break;
            default:
                App.getApp().setIndex(0);
                vpPager.setCurrentItem(0, false);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.main_subscribe:
                Intent intent = new Intent(this, SubscribeFilterActivity.class);
                startActivity(intent);
                break;
            // Forwards a tap on this icon to the subscribe radio button's own click handling, so
            // both views behave the same.
            case R.id.iv_subscribe:
                rbSubscribe.performClick();
                break;
        }
    }

    /**
     * Builds the four page fragments once in the constructor and returns those same instances from
     * getItem, so positions must stay within 0 to 3.
     */
    private class Adapter extends FragmentPagerAdapter {
        private Fragment[] fragments = new Fragment[4];

        public Adapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new MainFragment();
            fragments[1] = new AgentFragment();
            fragments[2] = new OrderFragment();
            fragments[3] = new MineFragment();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void OnBannerClickListener(String url) {
        // A banner tap switches to the agent tab (pager page 1) through the normal radio-button
        // path.
        replaceFragment(1);
    }
}
