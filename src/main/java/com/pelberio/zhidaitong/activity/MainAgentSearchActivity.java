/*
 * Lets the user search agents by name, keeping a search history of up to ten names and showing the
 * names of the agents passed in as popular-search chips. The history is loaded from the "UserInfo"
 * preferences into mAgentNames in initData, shown through an Adapter that holds that same list,
 * and written back to preferences in onDestroy. Every search path, whether the search button, a
 * history row or a chip, opens SubscribeAgentsActivity with the chosen name. The search box shows
 * a search icon when empty and a clear icon when filled, and a tap on the clear icon empties it.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.widget.FlowViewGroup;
import com.obmevo.framework.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class MainAgentSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LinearLayout mHistoricalRecords;
    private ListView mListView;
    private FlowViewGroup mFlowViewGroup;
    private ArrayList<Agent> agents;
    private Adapter adapter;
    private SQLiteDatabase db;
    private ArrayList<String> mAgentNames;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private EditText mSearchEdit;
    private Drawable cleanDrawable;
    private Drawable searchDrawable;


    @Override
    protected int getLayout() {
        return R.layout.activity_main_search;
    }

    @Override
    protected void initView() {
        super.initView();
        mFlowViewGroup = (FlowViewGroup) findViewById(R.id.mFlowViewGroup);
        mListView = (ListView) findViewById(R.id.mListView);
        mSearchEdit = (EditText) findViewById(R.id.homepage_search_edit);
        mHistoricalRecords = (LinearLayout) findViewById(R.id.historical_records);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit: empty text shows only the left search icon, and any text
            // shows only the right clear icon. The touch listener depends on cleanDrawable being
            // non-null only while text is present.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    cleanDrawable = null;
                    searchDrawable = ContextCompat.getDrawable(MainAgentSearchActivity.this, R.drawable.search);
                } else {
                    cleanDrawable = ContextCompat.getDrawable(MainAgentSearchActivity.this, R.drawable.common_delete);
                    searchDrawable = null;
                }
                mSearchEdit.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, cleanDrawable, null);
            }
        });


        mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // The hit zone is the strip between the right edge minus the total right padding,
                // where the right drawable begins, and the right edge minus the plain padding, so
                // only an ACTION_UP over the clear icon counts.
                boolean isClean = (cleanDrawable != null && action == MotionEvent.ACTION_UP
                        && (motionEvent.getX() > (mSearchEdit.getWidth() - mSearchEdit.getTotalPaddingRight()) && (motionEvent.getX() < ((mSearchEdit.getWidth() - mSearchEdit.getPaddingRight())))));
                if (isClean) {
                    mSearchEdit.setText("");
                    // Turning the event into ACTION_CANCEL stops the EditText from treating the
                    // lift as a normal tap; returning false still passes the event on.
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mAgentNames = new ArrayList<>();
        // Fills mAgentNames from preferences before the adapter is built, because the adapter
        // keeps a reference to this same list.
        getAgentNames();
        adapter = new Adapter(this, mAgentNames);
        if (mAgentNames == null || mAgentNames.size() == 0) {
            mHistoricalRecords.setVisibility(View.INVISIBLE);
        } else {
            mHistoricalRecords.setVisibility(View.VISIBLE);
        }

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // The popular-search chips are built from this extra, and initPopularSearches reads its
        // size directly, so the launching screen must supply a "subAgents" list.
        agents = (ArrayList<Agent>) getIntent().getSerializableExtra("subAgents");
        initPopularSearches();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                //点击搜索按钮时
                String agentName = mSearchEdit.getText().toString();
                if (!TextUtils.isEmpty(agentName)) {
                    // Keeps at most ten entries: with ten already stored, the oldest at index 0 is
                    // dropped before appending, so the size stays 10. A name already in the
                    // history is appended again. The list view is refreshed only when the result
                    // for request 4098 comes back.
                    if (mAgentNames.size() < 10) {
                    } else {
                        mAgentNames.remove(0);
                    }
                    mAgentNames.add(agentName);
                    Intent intent = new Intent(this, SubscribeAgentsActivity.class);
                    intent.putExtra("from", "MainAgentSearchActivity");
                    intent.putExtra("agentName", agentName);
                    startActivityForResult(intent, 4098);
                }
                break;
            case R.id.bt_clearn:
                // Clearing the shared list empties both the history and the adapter rows, since
                // they are one list; preferences are rewritten from it on destroy.
                mAgentNames.clear();
                adapter.notifyDataSetChanged();
                if (mAgentNames == null || mAgentNames.size() == 0) {
                    mHistoricalRecords.setVisibility(View.INVISIBLE);
                } else {
                    mHistoricalRecords.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from a search, shows the history block and rebinds the adapter so the name
        // appended before launching becomes visible.
        if (requestCode == 4098) {
            // 根据上面发送过去的请求码来区别
            if (mAgentNames == null || mAgentNames.size() == 0) {
                mHistoricalRecords.setVisibility(View.INVISIBLE);
            } else {
                mHistoricalRecords.setVisibility(View.VISIBLE);
                adapter.setAgentNames(mAgentNames);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mAgentNames directly, which matches the adapter rows because both refer
        // to one list.
        String agentName = mAgentNames.get(position);
        Intent intent = new Intent(this, SubscribeAgentsActivity.class);
        intent.putExtra("from", "MainAgentSearchActivity");
        intent.putExtra("agentName", agentName);
        this.startActivity(intent);
    }

    /**
     * Wraps the history list by reference; setAgentNames ignores null or empty input, so it cannot
     * be used to clear the rows.
     */
    private class Adapter extends BaseAdapter<String> {

        private ArrayList<String> agentNames;

        public Adapter(Context context, ArrayList<String> agentNames) {
            this.agentNames = agentNames;
        }

        public ArrayList<String> getAgentNames() {
            return agentNames;
        }

        public void setAgentNames(ArrayList<String> agentNames) {
            if (agentNames == null || agentNames.size() == 0) {
                return;
            }
            this.agentNames = agentNames;
            notifyDataSetChanged();
        }

        public void addAgentNames(List<String> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            agentNames.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ArrayList<String> getItems() {
            return agentNames;
        }

        @Override
        protected View getLayout(int itemViewType, int position) {
            return inflate(R.layout.search_history_item, null);
        }

        @Override
        protected void initView(final int position, int itemViewType, View v, ViewGroup parent, String agentName) {
            TextView title = (TextView) v.findViewById(R.id.tv_item_title);
            ImageView close = (ImageView) v.findViewById(R.id.iv_close);
            title.setText(agentName);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this row's entry from the shared list, and notifyDataSetChanged
                    // rebinds the rows with fresh positions. The check below sees the removal
                    // because mAgentNames is the same list.
                    agentNames.remove(position);
                    notifyDataSetChanged();
                    if (mAgentNames == null || mAgentNames.size() == 0) {
                        mHistoricalRecords.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Takes the adapter's list, which setAgentNames may have replaced, and persists it before
        // the activity goes away.
        mAgentNames = adapter.getAgentNames();
        saveAgentNames(mAgentNames);
        super.onDestroy();
    }

    private void initPopularSearches() {
        for (int i = 0; i < agents.size(); i++) {
            final String agentName = agents.get(i).getName();
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_flow, mFlowViewGroup, false);
            tv.setText(agentName);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainAgentSearchActivity.this, SubscribeAgentsActivity.class);
                    intent.putExtra("from", "MainAgentSearchActivity");
                    intent.putExtra("agentName", agentName);
                    startActivity(intent);
                }
            });
            mFlowViewGroup.addView(tv);
        }
    }

    /**
     * 保存搜索记录
     */
    public boolean saveAgentNames(ArrayList<String> mAgentNames) {
        // Removes the keys of the previously saved size first, so a shorter list leaves no stale
        // entries: saving 3 names over 5 removes Status_0 to Status_4, then writes Status_0 to
        // Status_2 and sets Status_size to 3.
        cleanAgentNames();
        editor.putInt("Status_size", mAgentNames.size());
        for (int i = 0; i < mAgentNames.size(); i++) {
            editor.remove("Status_" + i);
            editor.putString("Status_" + i, mAgentNames.get(i));
        }
        // commit() writes synchronously and returns whether the write succeeded, which becomes
        // this method's result.
        return editor.commit();
    }

    /**
     * 清除Preferences中保存的搜索记录
     */
    public void cleanAgentNames() {
        // 取得size
        int size = sharedPreferences.getInt("Status_size", 0);
        // 清空数据
        for (int i = 0; i < size; i++) {
            editor.remove("Status_" + i);
            editor.commit();
        }
    }

    public void getAgentNames() {
        mAgentNames.clear();
        // 取得size
        int size = sharedPreferences.getInt("Status_size", 0);
        // 读取数据
        for (int i = 0; i < size; i++) {
            // Entries are read in index order, so the oldest search comes first; a missing key
            // adds null.
            mAgentNames.add(sharedPreferences.getString("Status_" + i, null));
        }
    }
}
