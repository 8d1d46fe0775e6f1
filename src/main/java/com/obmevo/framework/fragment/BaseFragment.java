package com.obmevo.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base for every fragment: the layout is inflated into v, then the views are found and the data
 * loaded. Clicks reach onClick through the hosting activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        v = inflater.inflate(getLayout(), container, false);
        // Views are found before the data loads. v stays set so later code can look up views in
        // it.
        initView(v);
        initData();
        return v;
    }

    protected abstract int getLayout();

    protected void initView(View v) {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
