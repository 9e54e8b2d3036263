/*
 * Base for the app's screens. It sets up the shared title bar, whose left icon closes the screen,
 * and implements HttpCallBack and the cart hooks as empty methods for subclasses to override. It
 * also holds a spec-choice dialog, which looks up the sku for the chosen options and hands the
 * product to HomeGridAdapter.addToCar. The fly-to-car animation that addToCar starts lives here
 * too, and it ends by calling upDateCar.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.adapter.home.HomeGridAdapter;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.interfaces.HttpCallBack;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.model.order.SpecificationModel.Specs.Option;
import com.lz.beauty.compare.shop.support.utils.ToastCtrl;
import com.lz.beauty.compare.shop.support.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 页面基类:标题栏、购物车回调、网络回调
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpCallBack {
    protected ImageView actionLeft, actionRight;
    protected TextView title;

    /**
     * Must run after setContentView with a layout that contains actionLeft, actionRight,
     * actionSpinner and title. Only the left icon gets a click listener.
     */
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

    /**
     * An icon of 0 keeps the view's current image, and hidden views use GONE so they take no
     * space.
     */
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

    /**
     * Hook run after the fly-to-car animation; empty here.
     */
    public void upDateCar() {
    }

    /**
     * Hook through which OrderCarAdapter reports the change in count and money for one cart entry;
     * empty here.
     */
    public void refreshableView(int num, double price, OrderListModel.Order order) {
    }

    /** @Description: 选规格弹框(页面没有自己的弹框时):选齐规格后查sku,放进购物车 */
    public void showSpecsDialog(OrderListModel.Order order) {
        Dialog dialog = Utils.createChooseSpecsDialog(this);
        // order.specs must be non-null. chosen keeps one picked option per spec group and stays
        // null for a group until the user taps one of its options.
        Option[] chosen = new Option[order.specs.size()];
        TextView tvChooseNum = (TextView) dialog.findViewById(R.id.tvChooseNum);
        // Each opening of the dialog starts the count at 1.
        order.chooseNum = 1;
        for (int i = 0; i < chosen.length; i++) {
            View view = View.inflate(this, R.layout.choose_specification_tag, null);
            ((TextView) view.findViewById(R.id.tvChooseTitle)).setText(order.specs.get(i).name);
            ViewGroup lblChoose = (ViewGroup) view.findViewById(R.id.lblChoose);
            // Copies i into an effectively final variable so the click lambda can capture it.
            int k = i;
            for (Option opt : order.specs.get(i).options) {
                View item = View.inflate(this, R.layout.specs_item, null);
                ((TextView) item.findViewById(R.id.tvSpecsName)).setText(opt.name);
                item.setOnClickListener(v -> {
                    // Records the tapped option for its group and highlights it, greying only the
                    // other options in that same group.
                    chosen[k] = opt;
                    for (int j = 0; j < lblChoose.getChildCount(); j++) {
                        View other = lblChoose.getChildAt(j);
                        other.findViewById(R.id.tvSpecsName).setBackgroundResource(
                                other == v ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
                    }
                });
                lblChoose.addView(item);
            }
            ((ViewGroup) dialog.findViewById(R.id.llSpecs)).addView(view);
        }
        // Minus never goes below 1: at 1 it computes max(1, 0) and stays at 1. Plus has no upper
        // bound.
        dialog.findViewById(R.id.ivMinus).setOnClickListener(
                v -> tvChooseNum.setText("" + (order.chooseNum = Math.max(1, order.chooseNum - 1))));
        dialog.findViewById(R.id.ivPlus).setOnClickListener(v -> tvChooseNum.setText("" + ++order.chooseNum));
        dialog.findViewById(R.id.rlConfirm).setOnClickListener(v -> {
            String ids = "", names = "";
            // Stops at the first group with no choice, names it in a toast and leaves the dialog
            // open. Otherwise ids gathers ",12,7" and names gathers " Large Red". substring(1)
            // then drops the leading separator, giving "12,7" and "Large Red".
            for (int i = 0; i < chosen.length; i++) {
                if (chosen[i] == null) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请选择" + order.specs.get(i).name);
                    return;
                }
                ids += "," + chosen[i].option_id;
                names += " " + chosen[i].name;
            }
            order.product_sku_name = names.substring(1);
            Map<String, Object> params = new HashMap<>();
            params.put("product_id", order.product_id);
            params.put("option_ids", ids.substring(1));
            // The sku query runs on the shared HTTP worker. A network failure does nothing,
            // because the other methods of this inline callback are empty.
            HttpRequestClient.doPost(this, "http://shop.example/merchants/api/front/1.9/products/skus/query", params,
                    new HttpCallBack() {
                        @Override
                        public <T> void processData(T object, boolean isTrue, int action) {
                            JSONObject obj = Utils.toJson(object);
                            // A response carrying error_message shows that text and keeps the
                            // dialog open for another try.
                            if (obj.has("error_message")) {
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, obj.optString("error_message"));
                                return;
                            }
                            // The returned sku id and price replace the product's values before it
                            // is added.
                            order.product_sku_id = obj.optString("product_sku_id");
                            order.app_price = obj.optString("price");
                            dialog.dismiss();
                            // The car follows the activity's isWaimai intent extra, and the
                            // shopping car is used when the extra is absent.
                            HomeGridAdapter.addToCar(BaseActivity.this, order,
                                    getIntent().getBooleanExtra("isWaimai", true), v);
                        }

                        public void onHttpStart() {}
                        public void onFinish(int action) {}
                        public void onFailed(int action) {}
                    }, 0);
        });
        dialog.show();
    }

    public void showDialog(Object obj, Object otr) {
    }

    /**
     * The view must currently have a ViewGroup parent.
     */
    public void removeCircleView(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * @Description: 把view从start移到endView的位置,结束后移除并刷新购物车
     */
    public void startAnimForView(final View view, int[] start, View endView) {
        // The offset is end minus start in window coordinates. For example, start (100, 800) and
        // end (600, 60) move the view by (500, -740) over 500 ms.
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
                // Posting defers the removal until the animation callback has returned; the cart
                // display is then refreshed.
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

    /**
     * These HttpCallBack methods do nothing, so screens that pass themselves to doPost override
     * only what they need.
     */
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
