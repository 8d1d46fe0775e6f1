/*
 * Shared base for the app's screens, layered on the framework activity. initView makes the status
 * bar translucent where supported, and every touch-down hides the soft keyboard before normal
 * dispatch. Clicks on the activity are forwarded to each attached BaseFragment, so subclasses that
 * call super.onClick let fragments react to the same view. Helpers add a title-bar action and menu
 * items, inflate views, return the application's encrypted databases and show one alert dialog at
 * a time. Subclasses use the request and result code constants.
 */
package com.pelberio.zhidaitong.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;
import com.pelberio.zhidaitong.fragment.BaseFragment;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseActivity extends com.obmevo.framework.activity.BaseActivity {

    /**
     * Request and result codes shared by subclasses. AgentProjectDetailActivity uses REQUEST_CODE
     * both to start its address picker and as the result code it expects back.
     */
    public static final int REQUEST_VERIFY = 0x1001;//请求码
    public static final int REQUEST_CODE = 0x1002;//请求码
    public static final int RESULT_CODE = 0x1003;//结果码


    private TextView tvTitleRight;
    private BroadcastReceiver receiver = null;

    private AlertDialog.Builder builder = null;
    private AlertDialog dialog = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Needs an action bar whose custom view contains common_title_right. Each call sets a new
     * listener that routes taps to onTitleRightPressed, which does nothing unless overridden.
     */
    protected void setTitleRight(String text) {
        tvTitleRight = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.common_title_right);
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightPressed();
            }
        });
        tvTitleRight.setText(text);
    }

    /**
     * A menu item with its own action view does not deliver its own taps, so the view's click is
     * routed to onOptionsItemSelected with the new item.
     */
    protected MenuItem addResidentMenu(Menu menu, int id, String title) {
        View menuView = inflate(R.layout.president_choose_menu);
        TextView menuName = (TextView) menuView.findViewById(R.id.menu_name);
        menuName.setText(title);
        final MenuItem menuItem = menu.add(0, id, 0, title).setShowAsActionFlags
                (MenuItem.SHOW_AS_ACTION_ALWAYS).setActionView(menuView);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return menuItem;
    }

    protected MenuItem addMenu(Menu menu, int id, String title, int iconResId) {
        return menu.add(0, id, 0, title).setIcon(iconResId).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void onTitleRightPressed() {
    }

    @Override
    protected void initParams(Bundle params) {

    }

    @Override

    protected void initView() {
        super.initView();
        // FLAG_TRANSLUCENT_STATUS exists from KitKat onward. It is OR'd in so flags already on the
        // window are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The null check covers a fragment manager with no fragment list; each BaseFragment gets
        // the click in list order.
        if ((fragmentManager.getFragments()) != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onClick(v);
                }
            }
        }
    }

    @Override
    protected View inflate(int resId) {
        // Inflates with no parent, so the root's layout parameters from XML are not applied.
        return inflate(resId, null);
    }

    @Override
    protected View inflate(int resource, ViewGroup parent) {
        return getLayoutInflater().inflate(resource, parent);
    }

    protected SQLiteDatabase getUserDatabase() {
        return App.getUserDatabase();
    }

    protected SQLiteDatabase getCommonDatabase() {
        return App.getCommonDatabase();
    }

    protected App getApp() {
        return (App) getApplication();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN hides the keyboard, once per gesture. The event still goes to super, so
        // the touch reaches its view as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void registerReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    final String msg = intent.getStringExtra("description");
                    final int mandatory = intent.getIntExtra("mandatory", 0);
                    final String path = intent.getStringExtra("path");
                }
            };
        }
        IntentFilter filter = new IntentFilter();
    }

    /**
     * The builder is created once and reused. A button is set only when its label is non-empty,
     * and the negative button has no listener, so it only closes the dialog.
     */
    private void showDialog(String title, String msg, String negtiveString, String positiveString,
                            DialogInterface.OnClickListener listener) {
        if (builder == null)
            builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(negtiveString))
            builder.setNegativeButton(negtiveString, null);
        if (!TextUtils.isEmpty(positiveString))
            builder.setPositiveButton(positiveString, listener);
        // Cancels a dialog that is still showing, so at most one stays on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        dialog = builder.create();
        // Touches outside do not dismiss it; the user must press a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
