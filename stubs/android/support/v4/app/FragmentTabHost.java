// Stand-in for the support library's FragmentTabHost, which the support-v4 r7 jar on Maven Central lacks.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final Map<String, Fragment> tabs = new HashMap<>();
    private FragmentManager fm;
    private int containerId;
    private OnTabChangeListener listener;
    private Fragment current;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        fm = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    public void addTab(TabSpec spec, Class<?> cls, Bundle args) {
        // This builds each tab's fragment at once in addTab, whereas the library's FragmentTabHost
        // instantiates a tab's fragment only when that tab is first shown.
        tabs.put(spec.getTag(), Fragment.instantiate(getContext(), cls.getName(), args));
        addTab(spec.setContent(tag -> new View(getContext())));
        if (current == null) onTabChanged(spec.getTag());
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        listener = l;
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment f = tabs.get(tabId);
        if (f != current) {
            FragmentTransaction ft = fm.beginTransaction();
            if (current != null) ft.detach(current);
            if (f.isDetached()) ft.attach(f);
            else ft.add(containerId, f, tabId);
            ft.commit();
            fm.executePendingTransactions();
            current = f;
        }
        if (listener != null) listener.onTabChanged(tabId);
    }
}
