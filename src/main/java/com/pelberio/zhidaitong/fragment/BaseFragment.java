/*
 * Base for the app's fragments, adding access to the user database and the App, a login and bind
 * gate driven by two overridable flags, and a helper that sizes a ListView to its full content.
 * verify reacts to a missing login by opening LoginActivity for a result; isVerify only answers.
 */
package com.pelberio.zhidaitong.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.activity.BaseActivity;
import com.pelberio.zhidaitong.activity.LoginActivity;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseFragment extends com.obmevo.framework.fragment.BaseFragment {

	//数据库
	protected SQLiteDatabase getUserDatabase() {
		return App.getUserDatabase();
	}

	protected App getApp() {
		// Needs the fragment to be attached, since getActivity() returns null otherwise.
		return (App) getActivity().getApplication();
	}

	/**
	 * Both flags default to false, so a subclass that overrides neither always passes verify and
	 * isVerify.
	 */
	protected boolean isNeedLogin() {
		return false;
	}

	protected boolean isNeedBind() {
		return false;
	}

	/**
	 * Bind implies login: an unlogged user is sent to LoginActivity with request code
	 * REQUEST_VERIFY, while a logged-in but unbound user is refused without any screen being
	 * opened.
	 */
	public boolean verify() {
		if(isNeedBind()) {
			if(!getApp().isLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(intent, BaseActivity.REQUEST_VERIFY);
				return false;
			} else if(!getApp().isBind()) {
				return false;
			}
		} else if(isNeedLogin()) {
			if(!getApp().isLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivityForResult(intent, BaseActivity.REQUEST_VERIFY);
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts no activity; with both flags on, a bound user passes here without the login being
	 * checked.
	 */
	public boolean isVerify() {
		if(isNeedBind() && !getApp().isBind()) {
			return false;
		} else if(isNeedLogin() && !getApp().isLogin()) {
			return false;
		}
		return true;
	}

	/**
	 * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的时候，ListView显示不全的问题。
	 *
	 * @param listView
	 */
	protected void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is built and measured with unspecified constraints, e.g. 3 rows of 100px with a
		// 2px divider give 300 + 2*2 = 304.
		for(int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps an empty adapter at height 0 instead of subtracting one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
