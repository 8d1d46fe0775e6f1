/*
 * Backs a grid of Product cells, each showing the product name and the sum of the official and
 * agent fees as a price. The list can be replaced, appended to or cleared. getView splits names at
 * the first closing parenthesis and reuses recycled cells through a ViewHolder stored as the view
 * tag.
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
import java.util.List;

public class GridAdapter extends BaseAdapter {

    /**
     * Held by reference: setProjects and the first constructor keep the caller's list, so clearn
     * and addProjects also change that list.
     */
    private List<Product> projects;
    private Context mContext;

    public GridAdapter(Context context,List<Product> projects) {
        this.mContext = context;
        this.projects = projects;
        notifyDataSetChanged();
    }
    public GridAdapter(Context context) {
        this.mContext = context;
        this.projects = new ArrayList<Product>();
    }
    public List<Product> getProjects() {
        return projects;
    }
    public void clearn(){
        projects.clear();
        notifyDataSetChanged();
    }
    public void addProjects(List<Product> projects) {
        if(projects==null || projects.size()==0)return;
        this.projects.addAll(projects);
        notifyDataSetChanged();
    }

    public void setProjects(List<Product> projects) {
        // Null or empty input is ignored, so neither setProjects nor addProjects can empty the
        // grid; only clearn does that.
        if(projects==null || projects.size()==0)return;
        this.projects = projects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero when the list is null or empty.
        return projects != null && projects.size() != 0 ? projects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**列表项目*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
           convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project,null);
            viewHolder.grida_text=(TextView) convertView.findViewById(R.id.case_title);
            viewHolder.grida_expend=(TextView) convertView.findViewById(R.id.case_expend);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder)convertView.getTag();

        }
        // A recycled cell may carry a selected state, so it is reset before binding.
        viewHolder.grida_text.setSelected(false);
        Product product = projects.get(position);
        String productName = product.getProductName();
        if(StringUtils.noEmpty(productName)){
            if(productName.contains(")")){
                // The name is split after the first ')': "AB(CD)EF" shows "AB(CD)" on one line and
                // "EF" on the next, and a name ending in ')' gets an empty second line.
                String firstLine = productName.substring(0, productName.indexOf(")")+1);
                String secondLine = productName.substring(productName.indexOf(")")+1,productName.length());
                viewHolder.grida_text.setText(firstLine+"\n"+secondLine);
            }else{
                viewHolder.grida_text.setText(productName);
            }
        } else {
            viewHolder.grida_text.setText("");
        }
        // Both fees are divided by 100 and summed for display, so fees of 12345 and 655 give
        // ¥130.00.
        float officialfree = product.getOfficialFree()/100f;
        float agentfree = product.getAgentFree()/100f;
        viewHolder.grida_expend.setText("¥"+String.format("%.2f", officialfree+agentfree));
        return convertView;
    }

    /**
     * 列表项的控件缓存
     */
    private class ViewHolder {
        private TextView grida_text;
        private TextView grida_expend;
    }
}
