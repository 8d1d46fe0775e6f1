/*
 * Screen subclass with no behaviour of its own whose getLayout returns 0.
 */
package com.pelberio.zhidaitong.activity;

public class AgentServiceActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return 0;
    }

}
