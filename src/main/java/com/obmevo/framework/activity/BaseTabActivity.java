/*
 * Gives subclasses a tab host whose tabs each show a Fragment. initView finds the host and tab
 * strip in the base_tab layout, makes this activity the tab-change listener and binds the host to
 * the support fragment manager and the tabcontent container. The addTab overloads use the host set
 * there, so they work only after initView has run.
 */
package com.obmevo.framework.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.obmevo.framework.R;

public abstract class BaseTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    protected FragmentTabHost tabHost;
    protected TabWidget tabWidget;

    @Override
    protected int getLayout() {
        return R.layout.base_tab;
    }

    @Override
    protected void initView() {
        super.initView();
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        tabHost.setOnTabChangedListener(this);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
    }

    protected void addTab(Class<? extends Fragment> clss, CharSequence label, Drawable icon) {
        // The tab tag is the fragment class's full name, so two tabs for the same class get the
        // same tag.
        tabHost.addTab(tabHost.newTabSpec(clss.getName()).setIndicator(label, icon), clss, null);
    }

    protected void addTab(Class<? extends Fragment> clss, View view) {
        tabHost.addTab(tabHost.newTabSpec(clss.getName()).setIndicator(view), clss, null);
    }

    protected void addTab(Class<? extends Fragment> clss, CharSequence label) {
        tabHost.addTab(tabHost.newTabSpec(clss.getName()).setIndicator(label), clss, null);
    }
}
