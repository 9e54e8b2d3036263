/*
 * Supplies a bare empty view as a tab placeholder.
 */
package com.lz.beauty.compare.shop.support.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.*;

/** @Description: 分类、购物车标签的空占位,这两个标签打开各自的页面 */
public class EmptyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
