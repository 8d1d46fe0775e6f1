/*
 * Shared screen base whose hooks subclasses override in place of onCreate. The single
 * ProgressDialog field is created on the first showProgress call and reused after that, so
 * showProgress and dismissProgress work as a pair for the whole life of the screen. The action
 * bar's home item finishes the screen, and the inflate and showToast helpers wrap the activity's
 * own inflater and context.
 */
package com.obmevo.framework.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base for every screen: onCreate reads the extras, sets the layout (when not 0), then finds the
 * views and loads the data. XML android:onClick="onClick" lands in onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent carries no extras, so overrides of initParams
        // must accept a null Bundle.
        initParams(getIntent().getExtras());
        // A layout of 0 skips setContentView, which lets a subclass build its views itself.
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
        // initView runs after setContentView, so findViewById can see the layout's views, and
        // initData runs after initView, so the views exist before they are filled.
        initView();
        initData();
    }

    protected abstract int getLayout();

    protected void initParams(Bundle params) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button: it closes the screen and consumes the
        // event, and every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected View inflate(int resId) {
        return inflate(resId, null);
    }

    /**
     * With attachToRoot false, the parent only supplies layout parameters and the caller adds the
     * view itself; with a null parent the root's layout attributes are not applied.
     */
    protected View inflate(int resId, ViewGroup parent) {
        return getLayoutInflater().inflate(resId, parent, false);
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    protected void showProgress(CharSequence message) {
        // Created once and then reused; because it is not cancelable, only dismissProgress closes
        // it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void dismissProgress() {
        // Does nothing when showProgress never ran or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
