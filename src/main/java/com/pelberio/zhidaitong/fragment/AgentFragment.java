/*
 * Shows the recommended agents in a list and opens a detail screen for the tapped one. initView
 * builds the list and its adapter. initData requests the first page of up to 20 agents, turns the
 * returned dtolist into Agent objects with getAgents, and hands them to the adapter. The adapter
 * is the shared state: click handling reads agents back from it by position. The response callback
 * writes to the adapter that initView creates, so initView must have run before a reply arrives.
 */
package com.pelberio.zhidaitong.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.activity.AgentDetailActivity;
import com.pelberio.zhidaitong.adapter.InfoAdapter;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Product;
import com.pelberio.zhidaitong.interFace.OnNetResultListener;
import com.pelberio.zhidaitong.util.HttpxUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent tab: the agents from the server; a row opens the agent's page.
 */
public class AgentFragment extends BaseFragment {

    /**
     * Created in initView; it is the only place the loaded agents are kept.
     */
    private InfoAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_agent;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        ListView listView = (ListView) v.findViewById(R.id.agent_listview);
        adapter = new InfoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the adapter's item, since no header rows are added
                // to this list.
                Agent agent = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), AgentDetailActivity.class);
                // Besides the whole Agent under mAgent, the extras carry a source tag and,
                // separately, agentId and iscollected.
                intent.putExtra("from", "agent_fragment");
                intent.putExtra("agentId", agent.getId());
                intent.putExtra("iscollected", agent.iscollected());
                // Putting an Agent as an extra serializes it, including its products.
                intent.putExtra("mAgent", agent);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Only page 1 with 20 rows is fetched; no later page is requested here.
        RequestParams params = new RequestParams(App.getUrl() + "agent/recommend.json?flag=1&page=1&rows=20");
        HttpxUtils.getInstance().HttpxUtilsPost(params, new OnNetResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // If the success flag is false or missing, the server's msg is shown and the
                    // list keeps its old rows.
                    if (object.optBoolean("success")) {
                        // A JSONException thrown while building the agents is caught below and
                        // leaves the list as it was.
                        adapter.update(getAgents(object.optJSONObject("object").optJSONArray("dtolist")));
                    } else {
                        showToast(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, boolean isOnCallback) {
                // Every network failure gives the same fixed toast, whatever the cause.
                showToast("数据加载失败");
            }
        });
    }

    /**
     * Turns each dtolist entry into an Agent, in order. Fields are read with opt*, so a missing
     * key gives an empty string, 0 or false instead of an error. Each entry's productRelationList
     * becomes the agent's products, in order.
     */
    private static List<Agent> getAgents(JSONArray array) throws JSONException {
        List<Agent> agents = new ArrayList<Agent>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            Agent agent = new Agent();
            agent.setId(obj.optInt("id"));
            agent.setHeadImg(obj.optString("headImg"));
            agent.setName(obj.optString("name"));
            agent.setLevel(obj.optString("creditLevel"));
            agent.setPhone(obj.optString("phone"));
            agent.setIsreservation(obj.optBoolean("isreservation"));
            agent.setIscollected(obj.optBoolean("iscollected"));
            agent.setWorkingLife(obj.optString("workingLife"));
            agent.setType(obj.optString("type"));
            // Fields not read here, such as remark, favorableRate and certificateNumber, stay null
            // on these agents.
            agent.setServiceArea(obj.optString("serviceArea"));
            JSONArray relations = obj.optJSONArray("productRelationList");
            for (int j = 0; j < relations.length(); j++) {
                JSONObject relation = relations.getJSONObject(j);
                Product product = new Product();
                product.setId(relation.optInt("id"));
                product.setProductId(relation.optInt("productId"));
                product.setProductName(relation.optString("productName"));
                product.setAgentFree(relation.optInt("agentFree"));
                product.setOfficialFree(relation.optInt("officialFree"));
                agent.getProducts().add(product);
            }
            agents.add(agent);
        }
        return agents;
    }
}
