package com.lz.beauty.compare.shop.support.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.interfaces.HttpCallBack;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;

/**
 * @Description: 页面基类:标题栏、购物车回调、网络回调
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpCallBack {
    protected ImageView actionLeft, actionRight;
    protected TextView title;

    protected void initActionBar(int leftIcon, boolean showLeft, int rightIcon, boolean showRight,
                                 int spinnerIcon, boolean showSpinner, int titleRes) {
        actionLeft = (ImageView) findViewById(R.id.actionLeft);
        actionRight = (ImageView) findViewById(R.id.actionRight);
        title = (TextView) findViewById(R.id.title);
        setIcon(actionLeft, leftIcon, showLeft);
        setIcon(actionRight, rightIcon, showRight);
        setIcon((ImageView) findViewById(R.id.actionSpinner), spinnerIcon, showSpinner);
        title.setText(titleRes);
        actionLeft.setOnClickListener(this);
    }

    private void setIcon(ImageView view, int icon, boolean show) {
        if (icon != 0) {
            view.setImageResource(icon);
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionLeft) {
            finish();
        }
    }

    public void upDateCar() {
    }

    public void refreshableView(int num, double price, OrderListModel.Order order) {
    }

    public void showSpecsDialog(OrderListModel.Order order) {
    }

    public void showDialog(Object obj, Object otr) {
    }

    public void removeCircleView(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * @Description: 把view从start移到endView的位置,结束后移除并刷新购物车
     */
    public void startAnimForView(final View view, int[] start, View endView) {
        int[] end = new int[2];
        endView.getLocationInWindow(end);
        TranslateAnimation anim = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        removeCircleView(view);
                        upDateCar();
                    }
                });
            }
        });
        view.startAnimation(anim);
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
