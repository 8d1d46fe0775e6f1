/*
 * Supplies the small product cells shown inside each agent row of InfoAdapter, with the same
 * two-line name and summed-fee price as GridAdapter. The list starts empty and is swapped in whole
 * by notifyCaseSetChanged.
 */
package com.pelberio.zhidaitong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.util.StringUtils;

import java.util.ArrayList;

/**
 * 处理的小项目列表
 */
public class HorizontalListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Product> products;

	public HorizontalListAdapter(Context context) {
		this.mContext = context;
		this.products = new ArrayList<Product>();
	}

	@Override
	public int getCount() {
		// A null list passed to notifyCaseSetChanged shows zero cells.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the parent's layout params for
			// the cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_product_item,parent,false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.category_name);
			holder.fee = (TextView) convertView.findViewById(R.id.agent_free);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product product = products.get(position);
		String title = product.getProductName();
		// The text up to and including the first ')' goes on line one and the rest on line two.
		if(StringUtils.noEmpty(title)){
			if(title.contains(")")){
				String firstLine = title.substring(0, title.indexOf(")")+1);
				String secondLine = title.substring(title.indexOf(")")+1,title.length());
				holder.title.setText(firstLine+"\n"+secondLine);
			}else{
				holder.title.setText(title);
			}
		} else {
			holder.title.setText("");
		}
		// An official fee of 5000 and an agent fee of 0 display as ¥50.00.
		float officialfree = product.getOfficialFree()/100f;
		float agentfree = product.getAgentFree()/100f;
		holder.fee.setText("¥"+String.format("%.2f", officialfree+agentfree));

		return convertView;
	}

	public void notifyCaseSetChanged(ArrayList<Product> products) {
		// Keeps the caller's list itself rather than a copy.
		this.products = products;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title;
		TextView fee;
	}

}
