/*
 * Result screen shown after a payment; both the back button and the back-to-main button return to
 * MainActivity and close this screen.
 */
package com.pelberio.zhidaitong.activity;

import android.content.Intent;
import android.view.View;

import com.pelberio.zhidaitong.R;

/**
 * Payment done; the button goes back to the main screen.
 */
public class AgentPaymentResultActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_agent_payment_result;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
            case R.id.back_main:
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP finishes the screens above an existing MainActivity and SINGLE_TOP
                // reuses that instance instead of creating a new one; finish then closes this
                // screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
