/*
 * Drives a drawer menu built from the sections of a template list. The constructor keeps the full
 * list for content and the subList(SectionTemplate.class) result for menu rows, and each row shows
 * its template's label. Choosing a row closes the left drawer and scrolls the content list to that
 * template's index in the full list.
 */
package com.obmevo.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmevo.framework.R;
import com.obmevo.framework.bean.BaseTemplate;
import com.obmevo.framework.bean.SectionTemplate;
import com.obmevo.framework.bean.TemplateList;

import java.util.List;

public class TemplateMenuAdapter extends BaseAdapter<BaseTemplate> {

	protected Context context;
	protected TemplateList templateList;
	protected TemplateList contentTemplateList;
	protected TemplateListView templateListView;
	protected DrawerLayout drawerLayout;

	public TemplateMenuAdapter(Context context, TemplateList templateList, TemplateListView templateListView, DrawerLayout drawerLayout) {
		this.context = context;
		this.contentTemplateList = templateList;
		this.templateList = templateList.subList(SectionTemplate.class);
		this.templateListView = templateListView;
		this.drawerLayout = drawerLayout;
	}

	@Override
	public List<BaseTemplate> getItems() {
		return templateList;
	}

	protected int getLayoutResource() {
		return R.layout.template_menu_item;
	}

	@Override
	protected View getLayout(int itemViewType, int position) {
		// Inflated with no parent, so a new row is created without attaching it to the list.
		return LayoutInflater.from(this.context).inflate(this.getLayoutResource(), null);
	}

	@Override
	protected void initView(final int position, int itemViewType, View v, ViewGroup parent, BaseTemplate item) {
		TextView tvText = (TextView) v.findViewById(R.id.template_menu_item_text);
		tvText.setText(item.label);
	}

	/**
	 * Maps a menu position to the content position with indexOf; it gives -1 if the template is
	 * not in the full list.
	 */
	public int indexOfContent(int position) {
		return this.contentTemplateList.indexOf(this.templateList.get(position));
	}

	@SuppressLint("RtlHardcoded")
	public void setContentSelection(int position) {
		this.drawerLayout.closeDrawer(Gravity.LEFT);
		this.templateListView.setSelection(this.indexOfContent(position));
	}

}
