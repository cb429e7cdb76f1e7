/*
 * Subclasses build the root view in createView and have to keep it in a field themselves, because
 * initViews and bindListeners take no arguments.
 */
package com.example.zhangshangchelian.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: onCreateView runs createView, then initViews and bindListeners.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initViews();
        // Runs after initViews, so listeners can be attached to views found there.
        bindListeners();
        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initViews();

    public abstract void bindListeners();
}
