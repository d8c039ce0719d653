package com.system.filetransfer.base.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * Base fragment that inflates its layout once and hands the same view back on every later
 * onCreateView call.
 */
public abstract class OFBaseFragment extends Fragment {

    public static final String TAG = OFBaseFragment.class.getSimpleName();
    public View rootView;
    private final HashMap<Integer, View> rootViewCache = new HashMap<>();

    /**
     * 获取子类fragment对应的xml id
     */
    public abstract int getLayoutId();

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        // The view is kept across view recreations, so onRootViewCreated runs only once per
        // fragment instance.
        if (null == rootView) {
            Log.i(TAG, "inflate root view");
            rootView = inflater.inflate(getLayoutId(), null);
            onRootViewCreated(rootView);
        } else {
            Log.i(TAG, "root view is already created");
            // A reused view may still sit in its old container, and a view with a parent cannot be
            // added again, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                Log.i(TAG, "parent != null");
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onRootViewCreated(View view) {
    }

    // Looks up a view of the fragment's layout once and keeps it for later calls. It searches
    // rootView, which exists from onRootViewCreated on (before getView() does) and is kept for the
    // fragment's whole life, so the cache never goes stale.
    public View findCachedViewById(int id) {
        View view = rootViewCache.get(id);
        if (view == null) {
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            rootViewCache.put(id, view);
        }
        return view;
    }
}
