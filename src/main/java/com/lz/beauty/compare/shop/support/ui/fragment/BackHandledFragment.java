/*
 * Base fragment that registers itself on start with any host implementing BackHandledInterface. It
 * supplies do-nothing defaults for back handling, refresh and each HttpCallBack method.
 */
package com.lz.beauty.compare.shop.support.ui.fragment;

import android.support.v4.app.Fragment;

import com.lz.beauty.compare.shop.support.interfaces.*;

/** @Description: 可处理返回键、可刷新的Fragment,显示时登记到宿主;网络回调默认不做事 */
public class BackHandledFragment extends Fragment implements HttpCallBack {
    @Override
    public void onStart() {
        super.onStart();
        // Hosts without the interface are skipped.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * Returning false means the back press was not consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void refreshData() {
    }

    @Override
    public void onHttpStart() {
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
    }

    @Override
    public void onFinish(int action) {
    }

    @Override
    public void onFailed(int action) {
    }
}
