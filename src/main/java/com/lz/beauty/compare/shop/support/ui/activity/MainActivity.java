/*
 * Hosts the main screen: a five-tab bar whose tabs load fragments into the frame view, with an
 * action bar that changes per tab. onCreate reads the default shop from preferences for the title,
 * builds the tabs, shows the cart badge and requests global settings, whose HTTP reply comes back
 * through processData under action 10. Picking a shop in the chooser returns through
 * onActivityResult with request 301 into refreshData, which retitles the bar, refetches settings
 * and asks the registered back-handling fragment to reload. The two tabs that launch separate
 * activities are switched back to the home tab in onResume.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.interfaces.BackHandledInterface;
import com.lz.beauty.compare.shop.support.model.ScanModel;
import com.lz.beauty.compare.shop.support.model.ShopLocationModel;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.ui.activity.login.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderCarActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.SearchActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.BackHandledFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.EmptyFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.home.HomeGuoRanFunFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.order.OrderCarFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.order.OrderListFragment;
import com.lz.beauty.compare.shop.support.ui.fragment.profile.ProfileFragment;
import com.lz.beauty.compare.shop.support.utils.Jump2Page;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.ToastCtrl;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.meg7.widget.CircleImageView;

import org.json.JSONObject;

/**
 * @Description: 主界面
 */
public class MainActivity extends BaseActivity implements
        BackHandledInterface, View.OnClickListener {
    /**
     * Public static flag set to true every time onCreate runs, so it outlives this instance.
     */
    public static boolean newOnCreate = false;
    /**
     * Tab ids, used both as TabSpec tags and as the values of selTab; selTab only ever holds these
     * constants, so onResume can compare it by reference.
     */
    private static final String HOME = "home";
    private static final String FENLEI = "fenlei";
    private static final String ORDER_CAR = "order_car";
    private static final String DINGDAN = "dingdan";
    private static final String PROFILE = "profile";

    private FragmentTabHost tabHost;
    /**
     * Shop whose name is the home title; it starts as the stored default shop and is replaced by
     * refreshData.
     */
    private ShopLocationModel.ShopInfo chooseInfo;

    private ImageView ivNewMsg;

    /**
     * Fragment registered through setSelectedFragment; back(), refreshData and refreshableView
     * forward to it, and refreshData calls it directly, so a fragment must have registered first.
     */
    private BackHandledFragment mBackHandedFragment;
    /**
     * Starts at HOME because the first tab added is the one shown on creation.
     */
    private String selTab = HOME;
    private RelativeLayout rlToKf;
    private LinearLayout actionCenter;
    /**
     * Cart badge, assigned in initTabView only for the cart tab, so upDateCar can run only after
     * initTab.
     */
    private TextView tvPoint;
    private ImageView actionSpinner;
    private RelativeLayout rlEmpty;
    private Handler handler = new Handler();
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        newOnCreate = true;
        // Uses the same arguments as the HOME case of the tab listener, so the first screen
        // matches returning to that tab.
        initActionBar(R.drawable.scan, true, R.drawable.search, true, 0, false, R.string.home);
        actionRight.setOnClickListener(this);
        actionCenter = (LinearLayout) findViewById(R.id.actionCenter);
        actionSpinner = (ImageView) findViewById(R.id.actionSpinner);
        actionCenter.setOnClickListener(this);
        chooseInfo = PrefController.getShopLocation().getDefShop();
        actionSpinner.setVisibility(View.VISIBLE);
        rlToKf = (RelativeLayout) findViewById(R.id.rlToKf);
        ivNewMsg = (ImageView) findViewById(R.id.ivNewMsg);
        rlToKf.setOnClickListener(this);
        // Requires a stored default shop, since its name is read directly.
        title.setText(chooseInfo.name);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab; each tab's fragment is placed into the frame view.
        tabHost.setup(this, getSupportFragmentManager(), R.id.frame);
        initTab();
        // Must follow initTab, because tvPoint exists only once the cart tab indicator has been
        // inflated.
        upDateCar();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Each case records selTab and reconfigures the action bar and rlToKf; only HOME
                // shows rlToKf and re-enables the shop chooser on actionCenter.
                switch (tabId) {
                    case HOME:
                        selTab = HOME;
                        actionRight.setOnClickListener(MainActivity.this);
                        initActionBar(R.drawable.scan, true, R.drawable.search, true, 0, false, R.string.home);

                        title.setText(chooseInfo.name);
                        actionSpinner.setVisibility(View.VISIBLE);
                        actionCenter.setEnabled(true);
                        rlToKf.setVisibility(View.VISIBLE);

                        break;

                    // This tab holds an EmptyFragment; selecting it launches OrderActivity
                    // instead, and onResume switches back to tab 0 when that activity returns.
                    case FENLEI:
                        selTab = FENLEI;
                        startActivity(new Intent(MainActivity.this,
                                OrderActivity.class));
                        rlToKf.setVisibility(View.GONE);
                        break;
                    // Same pattern as FENLEI, launching OrderCarActivity over an EmptyFragment
                    // tab.
                    case ORDER_CAR:
                        selTab = ORDER_CAR;
                        startActivity(new Intent(MainActivity.this,
                                OrderCarActivity.class));
                        rlToKf.setVisibility(View.GONE);
                        break;
                    // DINGDAN and PROFILE hide the spinner and disable actionCenter, so the shop
                    // chooser cannot be opened from these tabs.
                    case DINGDAN:
                        selTab = DINGDAN;
                        initActionBar(0,false,0,false,0,false, R.string.food_order);
                        actionSpinner.setVisibility(View.GONE);
                        actionCenter.setEnabled(false);
                        rlToKf.setVisibility(View.GONE);
                        break;
                    case PROFILE:
                        selTab = PROFILE;
                        initActionBar(0,false,0,false,0,false, R.string.profile);
                        actionSpinner.setVisibility(View.GONE);
                        actionCenter.setEnabled(false);
                        rlToKf.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Overlay layer into which startAnimForView adds its moving circle.
        rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
        getGlobal();
    }
    /**
     * @Description: 初始化NavigationTab
     */
    private void initTab() {

        // The order of addTab calls fixes the indexes: HOME is index 0, which setCurrentTab(0) in
        // onResume relies on.
        tabHost.addTab(
                tabHost.newTabSpec(HOME).setIndicator(initTabView(R.drawable.tab_home_icon_selector, R.string.home)),
                HomeGuoRanFunFragment.class, null);

        tabHost.addTab(
                tabHost.newTabSpec(FENLEI).setIndicator(initTabView(R.drawable.tab_found_icon_selector, R.string.classify)),
                EmptyFragment.class, null);
        tabHost.addTab(
                tabHost.newTabSpec(ORDER_CAR).setIndicator(initTabView(R.drawable.tab_ordercar_icon_selector, R.string.shopping_car)),
                EmptyFragment.class, null);
        tabHost.addTab(
                tabHost.newTabSpec(DINGDAN).setIndicator(initTabView(R.drawable.tab_dingdan_icon_selector, R.string.order_)),
                OrderListFragment.class, null);
        tabHost.addTab(
                tabHost.newTabSpec(PROFILE).setIndicator(initTabView(R.drawable.tab_profile_icon_selector, R.string.profile)),
                ProfileFragment.class, null);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    public void setCurrentTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /**
     * Inflates one indicator from R.layout.tab with the given icon and label; for the cart label
     * it also keeps that indicator's badge view.
     */
    private View initTabView(int drawabel, int title) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab, null);
        ImageView tabIcon = (ImageView) indicator.findViewById(R.id.tabIcon);
        tabIcon.setImageResource(drawabel);
        TextView tabText = (TextView) indicator.findViewById(R.id.tabText);
        tabText.setText(title);
        if (title == R.string.shopping_car) {
            tvPoint = (TextView) indicator.findViewById(R.id.tvPoint);
        }
        return indicator;
    }

    @Override
    public void upDateCar() {
        // The badge shows whenever the stored cart has any entry: size 1 gives VISIBLE, size 0
        // gives GONE.
        if (PrefController.getShoppingCar().size() > 0) {
            tvPoint.setVisibility(View.VISIBLE);
        } else {
            tvPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    /**
     * Lets the registered fragment consume back first; if none is registered or it returns false,
     * one back-stack entry is popped, or with one or none left the activity finishes and the
     * process exits.
     */
    public void back() {
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            System.out.println("SupportBackStack ===>> " + getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
                System.exit(0);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * @Description: 获取菜单,全局设置
     */
    public void getGlobal() {
        // Skips the request when no user location is known; the reply reaches processData with
        // action 10.
        if (BeautyApplication.getUserLocation() != null) {
            HttpRequestClient.getGlobal(this, this, 10);
        }
    }

    /**
     * @Description: 刷新数据
     */
    public void refreshData(ShopLocationModel.ShopInfo info) {
        chooseInfo = info;
        title.setText(info.name);
        getGlobal();
        // Asks the registered fragment to reload its content for the newly chosen shop.
        mBackHandedFragment.refreshData();
        upDateCar();
    }


    /**
     * 动画
     *
     * @param view    view
     * @param start   start position
     * @param endView end view
     */
    @Override
    public synchronized void startAnimForView(final View view, int[] start, View endView) {
        // A 40dp circle is inflated and placed at the start point inside rlEmpty; the base
        // animation then moves it toward the cart badge tvPoint.
        CircleImageView civCircle = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.round_do, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(40), Utils.dip2px(40));
        params.leftMargin = start[0];
        // The start point is moved up by the circle's size so the circle begins above the touch point.
        params.topMargin = start[1] - Utils.dip2px(40);
        civCircle.setLayoutParams(params);
        civCircle.setImageResource(R.color.A1);
        rlEmpty.addView(civCircle);
        super.startAnimForView(civCircle, start, tvPoint);
    }

    /**
     * @Description: 刷新对应的点击选择
     */
    @Override
    public void refreshableView(int position, double tag, OrderListModel.Order order) {
        // The cast only succeeds when the registered fragment is an OrderCarFragment; otherwise
        // the exception, including a null fragment, is caught and printed and the call does
        // nothing.
        try {
            ((OrderCarFragment) mBackHandedFragment).refreshableView(position, tag, order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from OrderActivity or OrderCarActivity leaves their placeholder tab selected,
        // so the home tab is restored; the badge is refreshed because the cart may have changed
        // meanwhile.
        if (selTab == ORDER_CAR || selTab == FENLEI) {
            setCurrentTab(0);
        }
        upDateCar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this activity directly and returns false, so back() and the
        // fragment's back handling are not reached through this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionLeft://扫描
                Jump2Page.startActivity("3-1-1", this, false, 0);
                break;
            case R.id.actionCenter://选择门店
                // Request code 301 is matched in onActivityResult to apply the chosen shop.
                startActivityForResult(new Intent(this, ChooseAreaActivity.class), 301);
                break;
            case R.id.actionRight://搜索
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.rlToKf:
                // Without a stored account the user is sent to login with a prompt; with one, only
                // the new-message dot is hidden.
                if (PrefController.getAccount() == null) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请登录");
                } else {
                    ivNewMsg.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled chooser or scan changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0xc0de:
                    // 处理扫描结果
                    String urlData = data.getStringExtra("result");

                    // The literal "000" opens search in code-search mode with no code; results
                    // starting with the fixed API prefix take no action here; a result of exactly
                    // 13 characters opens search with it as the code; anything else shows an error
                    // toast.
                    if (urlData.equals("000")) {
                        startActivity(new Intent(this, SearchActivity.class)
                                .putExtra("codeSearch", true));
                    } else if (urlData
                            .startsWith("http://www.shop-api.example/merchants/api/front/1.9/")) {

                    } else if (urlData.length() == 13) {
                        startActivity(new Intent(this, SearchActivity.class)
                                .putExtra("codeSearch", true).putExtra("code",
                                        urlData));
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,
                                "您扫描的二维码有误 :(");
                    }

                    break;
                case 1001:

                    break;
                case 301:
                    // The chooser returns the selected ShopInfo under the "shop_id" extra, which
                    // refreshData then applies.
                    refreshData((ShopLocationModel.ShopInfo) data.getSerializableExtra("shop_id"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onHttpStart() {
        super.onHttpStart();
    }

    @Override
    public <T> void processData(T object, boolean isTrue, int action) {
        // The response is parsed from its toString form; a null object or a parse failure leaves
        // obj null, which both cases below check.
        JSONObject obj = null;
        if (object != null) {
            try {
                obj = new JSONObject(object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (action) {
            case 10://全局设置
                try {
                    if (obj != null) {
                        // Stores the raw settings JSON keyed by the default shop id read from
                        // preferences, not by chooseInfo.
                        Utils.globalDBManager.add(obj.toString(), PrefController.getShopLocation().getDefShop().shop_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0://扫描
                try {
                    if (obj != null) {
                        // The JSON is mapped to ScanModel, whose app page id picks the screen
                        // Jump2Page opens, with the model passed along in the "data" extra.
                        ScanModel scanData = new Gson().fromJson(obj.toString(), ScanModel.class);
                        Intent intent = new Intent();
                        intent.putExtra("data", scanData);
                        Jump2Page.startActivity(scanData.getApp_page_id(), this, intent, false, 0);
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "数据错误,请重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
