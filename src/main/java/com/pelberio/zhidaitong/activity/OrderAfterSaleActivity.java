/*
 * Lets the user choose one of three reasons by tapping a row. Each tap puts the solid tick on that
 * row and empty ticks on the other two, so after any tap exactly one row looks chosen. The choice
 * lives only in which drawable each row shows. Both the back button and iv_right simply close the
 * screen.
 */
package com.pelberio.zhidaitong.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelberio.zhidaitong.R;

public class OrderAfterSaleActivity extends BaseActivity {

    private TextView reason_notime;
    private TextView reason_unsatisfied;
    private TextView reason_other;
    private Drawable pay_tick_solid;
    private Drawable pay_tick_empty;

    @Override
    protected int getLayout() {
        return R.layout.activity_order_aftersale;
    }

    @Override
    protected void initView() {
        super.initView();

        //1.无时间处理
        reason_notime = (TextView) findViewById(R.id.reason_notime);
        //2.不满意我们的服务
        reason_unsatisfied = (TextView) findViewById(R.id.reason_unsatisfied);
        //3.其它
        reason_other = (TextView) findViewById(R.id.reason_other);

        //实心的小对勾
        pay_tick_solid = getResources().getDrawable(R.drawable.pay_tick);
        //必须设置图片大小，否则不显示
        pay_tick_solid.setBounds(0, 0, pay_tick_solid.getMinimumWidth(), pay_tick_solid.getMinimumHeight());

        //空心的小对勾
        pay_tick_empty = getResources().getDrawable(R.drawable.pay_tick_empty);
        //必须设置图片大小，否则不显示
        pay_tick_empty.setBounds(0, 0, pay_tick_empty.getMinimumWidth(), pay_tick_empty.getMinimumHeight());

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                OrderAfterSaleActivity.this.finish();
                break;
            case R.id.iv_right:
                // iv_right closes without reading the chosen reason, just like back.
                OrderAfterSaleActivity.this.finish();
                break;

            case R.id.reason_notime:
                //显示打勾效果
                reason_notime.setCompoundDrawables(null, null, pay_tick_solid, null);
                reason_unsatisfied.setCompoundDrawables(null, null, pay_tick_empty, null);
                reason_other.setCompoundDrawables(null, null, pay_tick_empty, null);
                break;

            case R.id.reason_unsatisfied:
                //显示打勾效果
                reason_notime.setCompoundDrawables(null, null, pay_tick_empty, null);
                reason_unsatisfied.setCompoundDrawables(null, null, pay_tick_solid, null);
                reason_other.setCompoundDrawables(null, null, pay_tick_empty, null);
                break;
            case R.id.reason_other:
                //显示打勾效果
                reason_notime.setCompoundDrawables(null, null, pay_tick_empty, null);
                reason_unsatisfied.setCompoundDrawables(null, null, pay_tick_empty, null);
                reason_other.setCompoundDrawables(null, null, pay_tick_solid, null);
                break;
        }
    }
}
