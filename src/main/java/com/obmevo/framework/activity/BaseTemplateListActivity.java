/*
 * Runs a template-driven form screen. initView finds the list, the optional drawer and its menu,
 * and initData fills the list from the subclass's getTemplateList through a TemplateAdapter. When
 * the layout has a drawer, the menu adapter shares the same template list and list view. A toggle
 * then links the drawer to the action bar's home button, and the lifecycle and menu callbacks
 * below keep it in step.
 */
package com.obmevo.framework.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.view.WindowManager;
import android.widget.ListView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.TemplateList;
import com.obmevo.framework.widget.TemplateAdapter;
import com.obmevo.framework.widget.TemplateListView;
import com.obmevo.framework.widget.TemplateMenuAdapter;

public abstract class BaseTemplateListActivity extends BaseActivity {
    protected DrawerLayout dlDrawer;
    protected ListView lvList;
    protected ListView lvMenu;

    protected ActionBarDrawerToggle drawerToggle;

    protected TemplateList templateList;
    protected TemplateAdapter adapter;

    protected TemplateMenuAdapter menuAdapter;

    @Override
    protected int getLayout() {
        return R.layout.template_list_activity;
    }

    @Override
    protected void initView() {
        super.initView();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A mode of 0 means neither the manifest nor the code chose a soft-input behaviour, so pan
        // is only a default and never overrides an explicit setting.
        if (getWindow().getAttributes().softInputMode == 0) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        dlDrawer = (DrawerLayout) findViewById(R.id.template_drawer);
        lvList = (ListView) findViewById(R.id.template_list);
        lvMenu = (ListView) findViewById(R.id.template_menu);
    }

    @Override
    protected void initData() {
        super.initData();

        templateList = getTemplateList();
        adapter = new TemplateAdapter(this, templateList);
        lvList.setAdapter(adapter);

        // A layout without the drawer id gives null here, so the menu, its click handling and the
        // toggle are all skipped and drawerToggle stays null.
        if (dlDrawer != null) {
            // The cast means the list view in a drawer layout must be a TemplateListView, or this
            // throws ClassCastException.
            menuAdapter = new TemplateMenuAdapter(this, templateList, (TemplateListView) lvList, dlDrawer);
            lvMenu.setAdapter(menuAdapter);
            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    menuAdapter.setContentSelection(position);
                }
            });
            drawerToggle = new ActionBarDrawerToggle(this, dlDrawer, R.string.drawer_open, R.string.drawer_close);
            dlDrawer.addDrawerListener(drawerToggle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the saved state is restored makes the home indicator match whether the
        // drawer is open.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /**
     * Called once from initData; the result backs both the list and the drawer menu.
     */
    protected abstract TemplateList getTemplateList();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A home press the toggle takes opens or closes the drawer and goes no further.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }
}
