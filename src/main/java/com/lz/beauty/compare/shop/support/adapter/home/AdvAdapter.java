/*
 * Pages through a fixed list of ready-made views. Each page adds its view to the pager and returns
 * that same view as the page key, which is why isViewFromObject compares by identity and
 * destroyItem can remove the key directly.
 */
package com.lz.beauty.compare.shop.support.adapter.home;

import android.support.v4.view.PagerAdapter;
import android.view.*;

import java.util.List;

/** @Description: 首页轮播图 */
public class AdvAdapter extends PagerAdapter {
    private List<View> views;

    public AdvAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
