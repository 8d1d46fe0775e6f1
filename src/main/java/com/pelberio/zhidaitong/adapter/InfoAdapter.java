/*
 * Builds the rows of an agent list. Each row shows an agent's photo, name, level badge,
 * reservation mark, experience and service area, plus a nested grid of that agent's products
 * backed by HorizontalListAdapter. Tapping a product opens AgentProjectDetailActivity with the
 * product id and the whole Agent. The agent list can be replaced, appended to or cleared, and
 * update and addList ignore null or empty input.
 */
package com.pelberio.zhidaitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.activity.AgentProjectDetailActivity;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.util.MyGridViewtow;
import com.pelberio.zhidaitong.util.StringUtils;
import com.pelberio.zhidaitong.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends BaseAdapter {

	private Context          context;
	/**
	 * update replaces this by reference, so a later clearn empties the caller's list.
	 */
	private List<Agent> list;
	private HorizontalListAdapter adapter;

	public InfoAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<Agent>();  
	}

	public List<Agent> getList() {
		return list;
	}
	public void update(List<Agent>list) {
		if (list != null && list.size() != 0){
			this.list=list;
			notifyDataSetChanged();
		}
	}
	public void addList(List<Agent> list2) {
		if (list2 != null && list2.size() != 0){
			list.addAll(list2 );
			notifyDataSetChanged();
		}
	}
	public void clearn() {
		list.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Agent getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so views left
		// untouched below, such as the name, photo or reservation mark, show the layout defaults
		// and never a previous agent's data.
		View view = LayoutInflater.from(context).inflate(R.layout.homepage_info_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		// Each row gets its own product adapter.
		final HorizontalListAdapter adapter = new HorizontalListAdapter(context);
		final Agent agent = list.get(position);
		String image = agent.getHeadImg();
		if(StringUtils.noEmpty(image)){
			Glide.with(context).load(image).into(holder.head);
		}
		String name = agent.getName();
		if(StringUtils.noEmpty(name)){
			holder.name.setText(name);
		}
		String level = agent.getLevel();
		if(StringUtils.noEmpty(level)){
			holder.level.setText(level);
			// The four level strings map to the level4, level3, level2 and level1 badges in the
			// order listed; any other value keeps its text with the default background, and an
			// empty level hides the badge while keeping its space.
			switch (level){
				case "普通":
					holder.level.setBackground(context.getResources().getDrawable(R.drawable.agent_item_level4));
					break;
				case "银牌":
					holder.level.setBackground(context.getResources().getDrawable(R.drawable.agent_item_level3));
					break;
				case "金牌":
					holder.level.setBackground(context.getResources().getDrawable(R.drawable.agent_item_level2));
					break;
				case "白金":
					holder.level.setBackground(context.getResources().getDrawable(R.drawable.agent_item_level1));
					break;
				default:
					break;
			}
		}else{
			holder.level.setVisibility(View.INVISIBLE);
		}
		// The mark is only ever turned on; because rows are freshly inflated, agents without a
		// reservation need no reset.
		if(agent.isreservation()){
			holder.isreservation.setVisibility(View.VISIBLE);
			holder.isreservation.setText("已预约");
		}
		String life = agent.getWorkingLife();
		String type = agent.getType();
		// Experience reads like "5年工作经验", with "·" and the mapped agent type appended when a type
		// exists; with no working life the type is not shown at all.
		if(StringUtils.noEmpty(life)){
			holder.experience.setText(life+"年工作经验");
			if(StringUtils.noEmpty(type)){
				String agentType = StringUtils.getAgentType(type);
				holder.experience.setText(life+"年工作经验·"+agentType);
			}
		}else {
			holder.experience.setText("暂无描述");
		}
		String area = agent.getServiceArea();
		if(StringUtils.noEmpty(area)){
			holder.serviceArea.setText("专业方向："+area);
		}else {
			holder.serviceArea.setText("暂无描述");
		}

		// The nested grid is bound only when the agent has products; otherwise it is removed from
		// the layout.
		final ArrayList<Product> pros = agent.getProducts();
		if(pros.size()!=0){
				adapter.notifyCaseSetChanged(pros);
				holder.gv_case.setAdapter(adapter);

			holder.gv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long p) {

					// pos indexes pros, the same list the nested adapter shows, so the tapped cell
					// and the product id match.
					int productId = pros.get(pos).getProductId();
					Intent intent = new Intent(context, AgentProjectDetailActivity.class);
					intent.putExtra("productId",productId);
					// The whole Agent goes along as mAgent, next to productId.
					intent.putExtra("mAgent",agent);
					context.startActivity(intent);

				}
			});
		}else{
			holder.gv_case.setVisibility(View.GONE);
		}

		return view;
	}

	private class ViewHolder {
		CircleImageView head;
		TextView name;
		TextView level;
		TextView experience;
		TextView isreservation;
		TextView serviceArea;
		MyGridViewtow gv_case;

		/**
		 * Looks up each child view once per row; the holder is not stored as a tag because rows
		 * are not reused.
		 */
		ViewHolder(View view) {
			head= (CircleImageView) view.findViewById(R.id.head);
			name = (TextView) view.findViewById(R.id.homepage_item_name);
			level = (TextView) view.findViewById(R.id.homepage_item_degree);
			isreservation = (TextView) view.findViewById(R.id.homepage_item_history);
			experience = (TextView) view.findViewById(R.id.homepage_item_experience);
			serviceArea = (TextView) view.findViewById(R.id.homepage_item_field);
			gv_case = (MyGridViewtow) view.findViewById(R.id.gv_processed_case);
		}
	}
}
