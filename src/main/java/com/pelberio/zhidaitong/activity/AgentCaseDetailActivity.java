package com.pelberio.zhidaitong.activity;

import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;

/**
 * One case of an agent: its customer and its introduction, from the "customerName" and
 * "caseIntroduction" extras.
 */
public class AgentCaseDetailActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_agent_case_detail;
    }

    @Override
    protected void initData() {
        // The extras are read after the layout is set. A missing extra shows as empty text.
        super.initData();
        ((TextView) findViewById(R.id.customer_name)).setText(getIntent().getStringExtra("customerName"));
        ((TextView) findViewById(R.id.case_introduction)).setText(getIntent().getStringExtra("caseIntroduction"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reached through android:onClick in the layout.
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
}
