/*
 * Drives a shop's home screen: a banner pager and up to four menu shortcuts, category filters, a
 * paged product grid, a slide-in profile menu and a cart panel with totals, discounts and
 * checkout. Each request goes through HttpRequestClient.doPost with an action code, and
 * processData dispatches the reply by that code. The home reply (0) sets the takeaway or dine-in
 * mode and loads the saved cart, then asks for filters (1) and the first product page (2). Shop
 * settings (10) feed the totals. The checkout button runs a chain: refresh settings, refresh cart
 * prices (7), recheck totals in initNum, then submit (6). Most methods read the shared saveOrders
 * list, globalModel and a set of boolean flags.
 */
package com.lz.beauty.compare.shop.support.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.adapter.home.AdvAdapter;
import com.lz.beauty.compare.shop.support.adapter.home.HomeGridAdapter;
import com.lz.beauty.compare.shop.support.adapter.order.OrderCarAdapter;
import com.lz.beauty.compare.shop.support.adapter.profile.ProfileHomeAdapter;
import com.lz.beauty.compare.shop.support.http.utils.HttpRequestClient;
import com.lz.beauty.compare.shop.support.model.GlobalModel;
import com.lz.beauty.compare.shop.support.model.GlobalModel.PriceReduction;
import com.lz.beauty.compare.shop.support.model.ShopLocationModel.ShopInfo;
import com.lz.beauty.compare.shop.support.model.home.HomeModel;
import com.lz.beauty.compare.shop.support.model.order.OrderListModel;
import com.lz.beauty.compare.shop.support.model.order.SpecificationModel;
import com.lz.beauty.compare.shop.support.model.order.TakeOutHeaderModel;
import com.lz.beauty.compare.shop.support.model.profile.ProfileModel;
import com.lz.beauty.compare.shop.support.ui.activity.login.LoginActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.GroupDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderAlertActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.OrderDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.SaleDetailActivity;
import com.lz.beauty.compare.shop.support.ui.activity.order.SearchActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.ContactWayActivity;
import com.lz.beauty.compare.shop.support.ui.activity.profile.PersonalDetailActivity;
import com.lz.beauty.compare.shop.support.utils.ArithUtil;
import com.lz.beauty.compare.shop.support.utils.Jump2Page;
import com.lz.beauty.compare.shop.support.utils.PrefController;
import com.lz.beauty.compare.shop.support.utils.StringUtils;
import com.lz.beauty.compare.shop.support.utils.ToastCtrl;
import com.lz.beauty.compare.shop.support.utils.Utils;
import com.lz.beauty.compare.shop.support.utils.res.ResLoader;
import com.lz.beauty.compare.shop.support.utils.widget.GridViewWithHeaderAndFooter;
import com.lz.beauty.compare.shop.support.utils.widget.LineBreakLayout;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView;
import com.lz.beauty.compare.shop.support.utils.widget.RefreshableView.PullToRefreshListener;
import com.lz.beauty.compare.shop.support.utils.widget.SyncHorizontalScrollView;
import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeCakeActivity extends BaseActivity{
	private ProgressBar carLoading,progress_bar;
	private TextView description;
	private GlobalModel globalModel;
	private JSONObject resStr;
	private ViewPager bannerPager;
	private ShopInfo shopInfo;
	private AdvAdapter advAdapter;
	private List<View> advPics;
	/**
	 * handler posts work back to the main thread. viewHandler is created in onCreate and receives
	 * the banner index from BannerThread.
	 */
	private Handler handler = new Handler() , viewHandler;
	private Gson gson = new Gson();
	private RefreshableView rvRefresh;
	/**
	 * onRefresh makes onFinish stop the pull-to-refresh spinner. onLoading blocks a second page
	 * request until the current one answers. noData stops paging after an empty page. isProfile is
	 * true while the profile menu is shown.
	 */
	private boolean onRefresh = false, onLoading = false, noData = false, isProfile;
	/**
	 * 1-based page number sent to the product list request. It is reset to 1 on refresh, filter
	 * change and shop change.
	 */
	private int page = 1;
	private GridViewWithHeaderAndFooter gvHome;
	private SyncHorizontalScrollView hsvFilterHome,hsvFilter;
	private RadioGroup rgFilterHome,rgFilter;
	private HomeModel hModel;
	private HomeGridAdapter adapter;
	private List<OrderListModel.Order> list;
	/**
	 * threadRun keeps BannerThread looping until onDestroy clears it. isContinue pauses banner
	 * advancing between onPause and onResume.
	 */
	private boolean threadRun = true, isContinue = true;
	private Thread bThread;
	/**
	 * Index of the banner page to show next. It is written by the banner thread and wraps around
	 * the number of banner pictures.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Category filter whose name and value are added to product list requests. It is null until
	 * the filter header has loaded.
	 */
	private TakeOutHeaderModel.Filter.FilterInFilter selFilter;
	private OrderListModel orderModel;
	private LinearLayout actionCenter;
	private LinearLayout llProfile,llAccount, llMenuOne, llMenuTwo, llMenuThree, llMenuFour;
	private LinearLayout llHideProfile;
	private CircleImageView civAvatar;
	private TextView tvName;
	private ImageView ivOne,ivTwo,ivThree,ivFour;
	private TextView tvOne, tvTwo, tvThree, tvFour;
	private TextView tvMjZk;
	private ListView lvOrderCar,lvProfile;
	private LinearLayout llEdit;
	private TextView tvAll;
	private LinearLayout llGetOrder;
	private TextView tvAmount, tvNotEnough, tvGetOrder, tvDetailContent;
	private TextView tvTips,tvShopClosed;
	private View rlToKf, actionSpinner;
	/**
	 * True while the cart panel is expanded. The back key, the left action button and upDateCar
	 * close the panel when this is set.
	 */
	private boolean isScale;
	private RelativeLayout rlCar,rlEmpty,rlShowWhite;
	private ImageView ivCarIcon;
	private TextView tvCarNum;
	private LinearLayout llCar;
	private OrderCarAdapter carAdapter;
	/**
	 * Cart lines for the current mode, read from preferences. Every total, the checkout request
	 * and the cart adapter work from this list.
	 */
	private List<OrderListModel.Order> saveOrders;
	private CheckBox cbCheckAll;
	private int chooseNumber;
	private double allAmount;
	private Animation rotateStart, rotateEnd,showAnim,closeAnim,showProfile,hideProfile;
	/**
	 * isWaimai selects the takeaway endpoints and cart store over the dine-in ones. hasInit makes
	 * initGrid run once. isSended tells closeAnim to forward the checkout reply. clickRlCar makes
	 * the cart reply open the panel.
	 */
	private boolean isWaimai = false, hasInit = false, isSended = false, clickRlCar = false;
	private TextView tvCarAmount, tvOrderNum;
	private LinearLayout llSpecs;
	private ImageView ivPlus,ivMinus;
	private RelativeLayout rlConfirm;
	private TextView tvChooseNum;
	private LinearLayout llOrderCarDetail;
	private SpecificationModel specificationModel;
	private OrderListModel.Order tagOrder;
	/**
	 * Chosen option per spec row, keyed by row index with the option id as value. The confirm
	 * button requires an entry for each index below specsSize.
	 */
	private Map<Integer, Integer> chooseSpecs;
	private int specsSize;
	private Dialog specsDialog,dialog,shopAlert;
	/**
	 * Guards the one-time lookup of cart panel views in initOrderCar.
	 */
	private boolean alreadyInitOrderCar = false;
	/**
	 * mjzk holds the full-cut discount label. startAmountMj is the discounted total minus the
	 * items that do not count toward the shipping minimum, and it is compared with that minimum.
	 */
	private String mjzk = "";
	private double startAmountMj = 0d;
	private LinearLayout llNotWaimai;
	private ProfileHomeAdapter profileAdapter;
	private ProfileModel profileModel;
	private List<ProfileModel.ProfileItem> profileList;
	private TakeOutHeaderModel takeOutHeaderModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_cake);

		// Switches the banner pager to the page index carried in the message.
		viewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					bannerPager.setCurrentItem(msg.what);
				}catch (Exception e){
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
			};

		initActionBar(R.drawable.menu, true, R.drawable.search, true, 0, false, R.string.app_n);
		findViewById(R.id.vActionLine).setVisibility(View.GONE);
		shopInfo = PrefController.getShopLocation().getDefShop();
		// The default shop stored in preferences names the title, and its id goes into nearly
		// every request below.
		title.setText(shopInfo.name);

		dialog = Utils.createOneBtnDiolog(this, "您当前不在分店配送范围");
		// in_scope is compared as the text "false", so any other value, including a missing flag,
		// shows no out-of-range dialog.
		if (shopInfo.in_scope.equals("false")) {
			dialog.show();
		}

		// Views must be looked up before the requests at the end of onCreate, because their
		// replies write into these views.
		init();
		initProfile();

		// Both rotations pivot on the icon's centre. With fillAfter the left action icon stays at
		// 90 degrees while the profile menu is open, and rotateEnd returns it to 0.
		rotateStart = new RotateAnimation(0f, 90f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateEnd = new RotateAnimation(90f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateStart.setFillAfter(true);
		rotateStart.setFillEnabled(true);
		rotateStart.setDuration(300);
		rotateEnd.setFillAfter(true);
		rotateEnd.setFillEnabled(true);
		rotateEnd.setDuration(300);

		// The panel's white backdrop and item list appear only after the scale-up finishes. The
		// list then runs its own layout animation.
		showAnim = AnimationUtils.loadAnimation(this,R.anim.order_car_show_scale);
		showAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlShowWhite.setVisibility(View.VISIBLE);
				llCar.setVisibility(View.VISIBLE);
				lvOrderCar.startLayoutAnimation();
			}
		});

		closeAnim = AnimationUtils.loadAnimation(this,R.anim.order_car_close_scale);
		// On close, the backdrop is hidden and the cart totals are refreshed at the start. When
		// the animation ends, a pending checkout reply is passed to sendRes, so the next screen
		// opens only after the panel has shut.
		closeAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rlShowWhite.setVisibility(View.GONE);
				upDateCar();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llOrderCarDetail.setVisibility(View.VISIBLE);
				if (isSended){
					isSended = false;
					sendRes(resStr);
				}
			}
		});

		showProfile = AnimationUtils.loadAnimation(this,R.anim.type_list_show_translate);
		hideProfile = AnimationUtils.loadAnimation(this,R.anim.type_list_hide_translate);

		getResponse();
		getGlobal();
		getProfile();
	}

	private void init () {
		actionCenter = (LinearLayout) findViewById(R.id.actionCenter);
		actionCenter.setBackgroundResource(R.drawable.action_mid_bg);
		actionCenter.setOnClickListener(this);

		// The spec chooser dialog is built once and reused for every product. Its minus, plus and
		// confirm views route to this activity's onClick.
		specsDialog = Utils.createChooseSpecsDialog(this);
		llSpecs = (LinearLayout) specsDialog.findViewById(R.id.llSpecs);
		ivMinus = (ImageView) specsDialog.findViewById(R.id.ivMinus);
		ivPlus = (ImageView) specsDialog.findViewById(R.id.ivPlus);
		tvChooseNum = (TextView) specsDialog.findViewById(R.id.tvChooseNum);
		rlConfirm = (RelativeLayout) specsDialog.findViewById(R.id.rlConfirm);
		
		ivMinus.setOnClickListener(this);
		ivPlus.setOnClickListener(this);
		rlConfirm.setOnClickListener(this);
		actionRight.setOnClickListener(this);

		rvRefresh = (RefreshableView) findViewById(R.id.rvRefresh);
		gvHome = (GridViewWithHeaderAndFooter) findViewById(R.id.gvHome);
		// These ids belong to the filter bar pinned above the grid. The copy that scrolls inside
		// the grid header is looked up in initGrid under the same ids.
		hsvFilterHome = (SyncHorizontalScrollView) findViewById(R.id.hsvFilter);
		rgFilterHome = (RadioGroup) findViewById(R.id.rgFilter);
		rlCar = (RelativeLayout) findViewById(R.id.rlCar);
		carLoading = (ProgressBar) findViewById(R.id.carLoading);
		llOrderCarDetail = (LinearLayout) findViewById(R.id.llOrderCarDetail);
		tvCarAmount = (TextView) findViewById(R.id.tvCarAmount);
		tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
		rlEmpty = (RelativeLayout) findViewById(R.id.rlEmpty);
		rlShowWhite = (RelativeLayout) findViewById(R.id.rlShowWhite);
		actionSpinner = findViewById(R.id.actionSpinner);
		actionSpinner.setVisibility(View.VISIBLE);
		rlToKf = findViewById(R.id.rlToKf); 
		rlToKf.setOnClickListener(this);

		rlCar.setOnClickListener(this);

		// Pull-to-refresh reloads the settings, home layout and profile menu from page 1. The
		// posted runnable runs on the main thread, and onRefresh lets onFinish stop the spinner.
		rvRefresh.setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						page = 1;
						getGlobal();
						getResponse();
						getProfile();
					}
				});
			}
		});
		
		// Returning true consumes every touch on the cart panel so taps do not fall through to the
		// grid beneath it.
		findViewById(R.id.llOrderCar).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initGrid(){
		// The grid, its headers, footer and adapter are set up once. Later home replies only
		// refresh data.
		hasInit = true;
		list = new ArrayList<OrderListModel.Order>();
		adapter = new HomeGridAdapter(HomeCakeActivity.this, list, isWaimai);
		// After the header scrolls out of view, the back-to-top button and the pinned filter bar
		// appear. The button stays hidden while the cart panel is open, because the panel makes
		// actionRight invisible.
		gvHome.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem >= 1) {
					if (actionRight.getVisibility() == View.VISIBLE) {
						rlToKf.setVisibility(View.VISIBLE);
					}
				} else {
					rlToKf.setVisibility(View.GONE);
				}
				if (firstVisibleItem >= 1) {
					hsvFilterHome.setVisibility(View.VISIBLE);
				} else {
					hsvFilterHome.setVisibility(View.GONE);
				}
				// With an empty list the grid's first and last items always meet, so this return
				// prevents a page request on every scroll.
				if (list.size() == 0) {
					return;
				}
				if (!onLoading) {
					if (!noData) {
						// When the last item is visible, the next page is requested. onLoading is
						// cleared by the product list reply, and noData stays set after an empty
						// page, so each bottom hit asks at most once.
						if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
							onLoading = true;
							page++;
							getOrderData();
						}
					}
				}
			}
		});
		gvHome.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				try {
					// The clicked product is read from the tag on the cell's price view, and it is
					// marked checked before being passed on.
					OrderListModel.Order tagOrder = (OrderListModel.Order) view.findViewById(R.id.tvAmount).getTag();
					tagOrder.isCheck = true;
					Intent intent = new Intent();
					// Group campaigns and flash sales open their own screens. Any other product
					// opens the standard detail screen with a fresh intent. All three get the same
					// extras.
					if (tagOrder.is_group_campaign) {
						intent.setClass(HomeCakeActivity.this, GroupDetailActivity.class);
					} else if (tagOrder.is_flash_sale) {
						intent.setClass(HomeCakeActivity.this, SaleDetailActivity.class);
					} else {
						intent = new Intent(HomeCakeActivity.this, OrderDetailActivity.class);
					}
					intent.putExtra("order", tagOrder);
					intent.putExtra("from", 0);
					intent.putExtra("isWaimai", isWaimai);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The first header holds the banner pager and four menu shortcuts. The second holds the
		// in-grid filter bar, so the grid carries two headers above its products.
		View view = LayoutInflater.from(this).inflate(R.layout.home_header, null);
		llMenuOne = (LinearLayout) view.findViewById(R.id.llMenuOne);
		ivOne = (ImageView) view.findViewById(R.id.ivOne);
		tvOne = (TextView) view.findViewById(R.id.tvOne);

		llMenuTwo = (LinearLayout) view.findViewById(R.id.llMenuTwo);
		ivTwo = (ImageView) view.findViewById(R.id.ivTwo);
		tvTwo = (TextView) view.findViewById(R.id.tvTwo);

		llMenuThree = (LinearLayout) view.findViewById(R.id.llMenuThree);
		ivThree = (ImageView) view.findViewById(R.id.ivThree);
		tvThree = (TextView) view.findViewById(R.id.tvThree);

		llMenuFour = (LinearLayout) view.findViewById(R.id.llMenuFour);
		ivFour = (ImageView) view.findViewById(R.id.ivFour);
		tvFour = (TextView) view.findViewById(R.id.tvFour);

		bannerPager = (ViewPager) view.findViewById(R.id.bannerPager);

		llMenuOne.setOnClickListener(this);
		llMenuTwo.setOnClickListener(this);
		llMenuThree.setOnClickListener(this);
		llMenuFour.setOnClickListener(this);
		
		gvHome.addHeaderView(view);
		
		view = LayoutInflater.from(this).inflate(R.layout.home_section, null);
		hsvFilter = (SyncHorizontalScrollView) view.findViewById(R.id.hsvFilter);
		rgFilter = (RadioGroup) view.findViewById(R.id.rgFilter);
		
		gvHome.addHeaderView(view);
		
		View footerView = LayoutInflater.from(this)
				.inflate(R.layout.footer_view, null);
		progress_bar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		description = (TextView) footerView.findViewById(R.id.description);
		gvHome.addFooterView(footerView);

		// Each filter scroll view is linked to the other so that scrolling one bar moves its twin.
		hsvFilter.setScrollView(hsvFilterHome);
		hsvFilterHome.setScrollView(hsvFilter);
		gvHome.setAdapter(adapter);

		// The banner height is the first value from Utils.getDensity scaled by 193/300. For
		// example, 1080 gives 694 after the int cast.
		bannerPager.getLayoutParams().height = (int) (Utils.getDensity(this)[0] * 193f / 300f);

		advPics = new ArrayList<View>();
	}

	private void initProfile () {
		llProfile = (LinearLayout) findViewById(R.id.llProfile);
		llAccount = (LinearLayout) findViewById(R.id.llAccount);
		civAvatar = (CircleImageView) findViewById(R.id.civAvatar);
		tvName = (TextView) findViewById(R.id.tvName);
		lvProfile = (ListView) findViewById(R.id.lvProfile);
		llHideProfile = (LinearLayout) findViewById(R.id.llHideProfile);
		llHideProfile.setOnClickListener(this);
		
		// Shop settings cached for the default shop decide whether a contact footer is added. The
		// footer is added before setAdapter.
		GlobalModel globalModel = Utils.globalDBManager.getGlobalResponse(PrefController.getShopLocation().getDefShop().shop_id);
		if (globalModel.isShow_tech_support()){
			View view = LayoutInflater.from(this).inflate(R.layout.footer_contact_us, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(HomeCakeActivity.this, ContactWayActivity.class));
				}
			});
			lvProfile.addFooterView(view);
		}
		
		profileList = new ArrayList<>();
		profileAdapter = new ProfileHomeAdapter(this, profileList);
		lvProfile.setAdapter(profileAdapter);
		lvProfile.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position equal to profileList.size() is the contact footer, which has its
				// own listener, so it is skipped here.
				if (position != profileList.size()){
					TextView tView = (TextView) view.findViewById(R.id.tvProfileItemName);
					Intent intent = new Intent();
					boolean needResult = false;
					int requestCode = -1;
					// The item labelled with this text opens its page for a result with code
					// 11011. Every other item opens without a result. The page id comes from the
					// ProfileItem tagged on the name view.
					if (tView.getText().toString().equals("设置")){
						needResult = true;
						requestCode = 11011;
					}
					Jump2Page.startActivity(((ProfileModel.ProfileItem)tView.getTag()).app_page_id, HomeCakeActivity.this, intent, needResult, requestCode);
				}
			}
		});

		llAccount.setOnClickListener(this);
	}

	private void initOrderCar () {
		// View lookups and one-time setup run on the first call only. Later calls refresh the
		// check-all box, the shop state and the totals.
		if (!alreadyInitOrderCar) {
			alreadyInitOrderCar = true;
			findViewById(R.id.llCarTop).setOnClickListener(this);
			
			llCar = (LinearLayout) findViewById(R.id.llCar);
			llNotWaimai = (LinearLayout) findViewById(R.id.llNotWaimai);
			llEdit = (LinearLayout) findViewById(R.id.llEdit);
			tvAll = (TextView) findViewById(R.id.tvAll);
			tvGoClearing = (TextView) findViewById(R.id.tvGoClearing);
			llGetOrder = (LinearLayout) findViewById(R.id.llGetOrder);
			lvOrderCar = (ListView) findViewById(R.id.lvOrderCar);
			cbCheckAll = (CheckBox) findViewById(R.id.cbCheckAll);
			tvTips = (TextView) findViewById(R.id.tvTips);
			tvShopClosed = (TextView) findViewById(R.id.tvShopClosed);
			ivCarIcon = (ImageView) findViewById(R.id.ivCarIcon);
			tvCarNum = (TextView) findViewById(R.id.tvCarNum);
			tvAmount = (TextView) findViewById(R.id.tvAmount);
			tvNotEnough = (TextView) findViewById(R.id.tvNotEnough);
			tvDetailContent = (TextView) findViewById(R.id.tvDetailContent);
			tvGetOrder = (TextView) findViewById(R.id.tvGetOrder);
			tvGetOrder.setOnClickListener(this);

			View footerView = LayoutInflater.from(this).inflate(R.layout.footer_order_car, null);
			tvMjZk = (TextView) footerView.findViewById(R.id.tvMjZk);
			lvOrderCar.addFooterView(footerView);

			llNotWaimai.setVisibility(View.GONE);
			llEdit.setVisibility(View.GONE);
			cbCheckAll.setVisibility(View.VISIBLE);
			tvAll.setVisibility(View.VISIBLE);
			tvGoClearing.setText(ResLoader.getString(R.string.settle_accounts));
		}

		// The check-all box is ticked only when every saved line is checked, and also when the
		// cart is empty.
		boolean checkAll = true;
		for (OrderListModel.Order save:saveOrders) {
			if (!save.isCheck) {
				checkAll = false;
				break;
			}
		}
		cbCheckAll.setChecked(checkAll);
		cbCheckAll.setOnClickListener(this);
		lvOrderCar.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}

		});

		llGetOrder.setOnClickListener(this);


		// Settings are read from the local cache. A failure leaves globalModel null, which skips
		// the closed label, the notice and initNum.
		try{
			globalModel = Utils.globalDBManager
					.getGlobalResponse(PrefController.getShopLocation().getDefShop().shop_id);
		}catch (Exception e){
			globalModel = null;
			e.printStackTrace();
		}

		if (globalModel != null) {
			if (globalModel.getIs_closed().equals("true")) {
				tvShopClosed.setVisibility(View.VISIBLE);
			}else {
				tvShopClosed.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(globalModel.getGlobal_notice())) {
				tvTips.setText(globalModel.getGlobal_notice());
			}else {
				tvTips.setText("暂无提示");
			}

			initNum();
		}
		
	}

	private void getGlobal () {
		// Settings are requested only once a user location is known, so the reply (action 10)
		// never comes without it.
		if (BeautyApplication.getUserLocation() != null) {
			HttpRequestClient.getGlobal(this, this, 10);
		}
	}

	private void getProfile (){
		HttpRequestClient.doPost(this,
				"http://shop.example/merchants/api/front/1.9/features", null,
				HomeCakeActivity.this, 8);
	}
	
	/**
	 * amout is the gross total of checked lines. notEnough is the part of it that does not count
	 * toward the shipping minimum. Both are rebuilt by initNum.
	 */
	private double amout = 0,notEnough = 0;
	private TextView tvGoClearing;
	private int orderNum = 0;
	/**
	 * Set when the checkout button is tapped. initNum then acts once on fresh data, by showing a
	 * dialog, toast or submit, and clears it.
	 */
	private boolean reCheck = false;

	private void initNum () {
		try{
			orderNum = 0;
			amout = notEnough = 0;
			if (saveOrders.size() != 0) {
				for (OrderListModel.Order order:saveOrders) {
					if (order.isCheck) {
						amout = ArithUtil.add(amout, ArithUtil.mul(order.chooseNum, Double.parseDouble(order.app_price)));
						orderNum += order.chooseNum;
						if (!order.attend_shipping_start_amount) {
							notEnough = ArithUtil.add(notEnough, ArithUtil.mul(order.chooseNum, Double.parseDouble(order.app_price)));
						}
					}
				}
			}

			if (isWaimai) {
				ivCarIcon.setImageResource(R.drawable.gwc);
			} else {
				ivCarIcon.setImageResource(R.drawable.dcc);
			}
			tvCarNum.setText("" + orderNum);
			tvAmount.setText("" + amout);
			// mjzk sets startAmountMj. The reset keeps a stale value from surviving when mjzk
			// throws.
			startAmountMj = 0d;
			mjzk(amout);
			
			double startAmount = 0;
			try {
				// The shipping minimum comes from the cached settings and stays 0 if they cannot
				// be read or parsed.
				startAmount = Double.parseDouble(Utils.globalDBManager.getGlobalResponse(PrefController.getShopLocation().getDefShop().shop_id).getShipping_start_amount());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Takeaway below the minimum shows the shortfall. With a minimum of 20 and
			// startAmountMj 15, it reads 5. The settings decide whether ordering under the minimum
			// is blocked.
			if (isWaimai && startAmountMj < startAmount) {
				tvDetailContent.setText("还差￥" + ArithUtil.sub(startAmount, startAmountMj) + "起送");
				tvGetOrder.setTextColor(ResLoader.getColor(R.color.E));
				if (globalModel.getIs_closed().equals("true")&&globalModel.getIs_orderable().equals("false")) {
					tvGetOrder.setText("商家休息");
				}
				try{
					if (globalModel.getOrderable_when_under_shipping_start_amount().equals("false")) {
						tvGetOrder.setBackgroundResource(R.color.B2);
						tvGetOrder.setEnabled(false);
					}else {
						tvGetOrder.setBackgroundResource(R.color.A2);
						tvGetOrder.setEnabled(true);
						// On a checkout tap under the minimum, a closed shop shows its close
						// notice. An open shop shows a dialog with the extra shipping fee.
						// Confirming either one calls check.
						if (reCheck) {
							reCheck = false;
							tvGetOrder.setEnabled(false);
							if (globalModel.getIs_closed().equals("true")) {
								shopAlert = Utils.createShopCloseDialog(this, globalModel.getClose_notice());
								shopAlert.findViewById(R.id.btnIKnow).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										check();
										shopAlert.dismiss();
									}
								});
								shopAlert.show();
							}else {
								final Dialog dialog = Utils.createTwoBtnDiolog(this, "未满"+startAmount+"元起送金额，加收"+globalModel.getShipping_fee_under_shipping_start_amount()+"元的配送费");
								dialog.findViewById(R.id.btnRight).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										check();
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				tvDetailContent.setText("");
				// Either the minimum is met or this is dine-in. Ordering is allowed when the shop
				// is open, or when it is closed but still orderable.
				if (globalModel.getIs_closed().equals("false") || (globalModel.getIs_closed().equals("true")&&globalModel.getIs_orderable().equals("true"))) {
					tvGetOrder.setBackgroundResource(R.color.A2);
					tvGetOrder.setTextColor(ResLoader.getColor(R.color.E));
					tvGetOrder.setEnabled(true);
					if (reCheck) {
						reCheck = false;
						
						// This compares the gross total minus excluded items with the minimum. A
						// shortfall here only shows a toast, and the button stays enabled.
						if ((amout - notEnough) < startAmount) {
							ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"商家起送价格有变");
						}else {
							tvGetOrder.setEnabled(false);
							if (globalModel.getIs_closed().equals("true")) {
								shopAlert = Utils.createShopCloseDialog(this, globalModel.getClose_notice());
								shopAlert.findViewById(R.id.btnIKnow).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										check();
										shopAlert.dismiss();
									}
								});
								shopAlert.show();
							}else {
								check();
								
							}
						}
					}
				}else {
					// The shop is closed and not orderable, and the button state follows the
					// under-minimum setting. A pending checkout tap shows the close notice as a
					// toast.
					try {
						if(globalModel.getOrderable_when_under_shipping_start_amount().equals("false")) {
							tvGetOrder.setBackgroundResource(R.color.B2);
							tvGetOrder.setText("商家休息");
							tvGetOrder.setTextColor(ResLoader.getColor(R.color.E));
							tvGetOrder.setEnabled(false);
						}else {
							tvGetOrder.setBackgroundResource(R.color.A2);
							tvGetOrder.setTextColor(ResLoader.getColor(R.color.E));
							tvGetOrder.setEnabled(true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (reCheck) {
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,globalModel.getClose_notice());
						reCheck = false;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		try{
			adapter.notifyDataSetChanged();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the discounted total into tvAmount, the discount label into tvMjZk and startAmountMj.
	 * Any mode other than "0" uses full-cut rules plus an optional overall percentage. Mode "0"
	 * uses a per-item percentage. It reads the notEnough field as last set by initNum.
	 */
	public void mjzk (double amount) {
		if (!globalModel.getShop_discount_mode().equals("0")) {
			// Only lines marked for full cut count toward a rule's threshold. The reduction itself
			// is then taken from the whole amount passed in.
			double fullCut = 0;
			for (OrderListModel.Order o:saveOrders) {
				if (o.attend_full_cut) {
					try {
						fullCut += ArithUtil.mul(Double.parseDouble(o.app_price), o.chooseNum);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
			boolean has = false;
			// Rules are tried in list order, and the first whose start amount is reached applies.
			// Example: amount 100, a rule with start 80 and reduce 10, and level 90 give (100 -
			// 10) x 0.9 = 81.00, and a red packet label of 90 - 81 = 9.0.
			for (PriceReduction priceR:globalModel.getPrice_reductions()) {
				if (fullCut >= Double.parseDouble(priceR.start_amount)) {
					try {
						String xthb = "";
						// The red packet part of the label is added only when the level is
						// non-empty and is neither "0" nor "100".
						if (!StringUtils.isEmpty(globalModel.getPrice_reduction_discount_level()) && !globalModel.getPrice_reduction_discount_level().equals("0") && !globalModel.getPrice_reduction_discount_level().equals("100")) {
							xthb += " 系统红包：￥" + new BigDecimal(
									ArithUtil.sub(
											ArithUtil.sub(amount, Double.parseDouble(priceR.reduce_amount)),
											ArithUtil.mul(
													ArithUtil.sub(amount, Double.parseDouble(priceR.reduce_amount)),
													ArithUtil.div(Double.parseDouble(globalModel.getPrice_reduction_discount_level()),100)
													)
											)
									).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						}
						mjzk = "满减：￥" + priceR.reduce_amount + xthb;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// An empty level means no percentage, so 100 keeps the amount unchanged.
					// Results are rounded half-up to two decimals.
					double level = 100;
					try {
						if (!StringUtils.isEmpty(globalModel.getPrice_reduction_discount_level())) {
							level = Double.parseDouble(globalModel.getPrice_reduction_discount_level());
						}
						startAmountMj = ArithUtil
								.sub(new BigDecimal(ArithUtil
										.mul(ArithUtil.sub(amount, Double.parseDouble(priceR.reduce_amount)),
												ArithUtil.div(level, 100))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(),
										notEnough);
						tvAmount.setText("" + new BigDecimal(ArithUtil
								.mul(ArithUtil.sub(amount, Double.parseDouble(priceR.reduce_amount)),
										ArithUtil.div(level, 100))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					try {
						// The small cart badge shows the whole-number part. An empty level makes
						// the parse throw, so the badge keeps its previous text.
						tvCarAmount.setText("" + (int)ArithUtil.mul(ArithUtil.sub(amount, Double.parseDouble(priceR.reduce_amount)), ArithUtil.div(Double.parseDouble(globalModel.getPrice_reduction_discount_level()),100)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					has = true;
					break;
				}
			}

			if (has) {
				tvMjZk.setText(mjzk);
			} else {
				// No rule was reached, so only the overall percentage applies. For example, amount
				// 50 at level 80 gives 40.00.
				double level = 100;
				try {
					if (!StringUtils.isEmpty(globalModel.getPrice_reduction_discount_level())) {
						level = Double.parseDouble(globalModel.getPrice_reduction_discount_level());
					}
					startAmountMj = ArithUtil
							.sub(new BigDecimal(ArithUtil.mul(amount, ArithUtil.div(level, 100))).setScale(2, BigDecimal.ROUND_HALF_UP)
									.doubleValue(), notEnough);
					tvAmount.setText("" + new BigDecimal(ArithUtil.mul(amount, ArithUtil.div(level, 100))).setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					tvCarAmount.setText("" + (int)ArithUtil.mul(amount, ArithUtil.div(Double.parseDouble(globalModel.getPrice_reduction_discount_level()),100)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				try {
					if (!StringUtils.isEmpty(globalModel.getPrice_reduction_discount_level()) && !globalModel.getPrice_reduction_discount_level().equals("0") && !globalModel.getPrice_reduction_discount_level().equals("100")) {
						tvMjZk.setText(" 系统红包：￥" + new BigDecimal(
								ArithUtil.sub(
										amount,
										ArithUtil.mul(
												amount,
												ArithUtil.div(Double.parseDouble(globalModel.getPrice_reduction_discount_level()),100)
												)
										)
								).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Per-item mode sums price x (100 - level)/100 x quantity over lines marked for
			// discount. A level of 85 with a 20.00 line taken twice gives 6.00. An empty level,
			// "0" or "100" means no discount.
			double xthb = 0d;
			try {
				double zkld = 100;
				if (!StringUtils.isEmpty(globalModel.getDiscount_level()) && !globalModel.getDiscount_level().equals("0") && !globalModel.getDiscount_level().equals("100")) {
					zkld = Double.parseDouble(globalModel.getDiscount_level());
				}
				for (final OrderListModel.Order o : saveOrders) {
					if (o.attend_discount) {
						try {
							xthb = ArithUtil.add(
									xthb, 
									ArithUtil.mul(
											ArithUtil.mul(
													Double.parseDouble(o.app_price), 
													ArithUtil.div(ArithUtil.sub(100, zkld), 100)
													), 
										o.chooseNum
										)
									);
						} catch (NumberFormatException e) {
							System.out.println("===========================================" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if (xthb > 0) {
					tvMjZk.setText(" 系统红包：￥" + new BigDecimal(xthb).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				} else {
					tvMjZk.setText("");
				}
				
				// The total shown is the amount minus that sum. The minimum check subtracts the
				// excluded items as well.
				tvAmount.setText("" + new BigDecimal(ArithUtil.sub(amount, xthb)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				startAmountMj = new BigDecimal(ArithUtil.sub(ArithUtil.sub(amount, xthb), notEnough)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void refreshableView (int num, double price, OrderListModel.Order order) {
		orderNum += num;
		amout = ArithUtil.add(amout, price);
		tvCarNum.setText("" + orderNum);
		tvAmount.setText("" + amout);
		mjzk(amout);
		if (!order.attend_shipping_start_amount) {
			tvNotEnough.setText("" + (notEnough + price));
		}
		// In takeaway mode, the check-all box is re-evaluated after a line changes.
		if (isWaimai) {
			boolean checkAll = true;
			for (OrderListModel.Order save : saveOrders) {
				if (!save.isCheck) {
					checkAll = false;
					break;
				}
			}
			cbCheckAll.setChecked(checkAll);
		}
		if (saveOrders.size() == 0) {
			llCar.setVisibility(View.GONE);
		}
		initNum();
	}

	private void check(){
		// An empty selection does nothing. Without a stored account a toast is shown and login
		// opens instead of the request.
		if (orderNum != 0) {
			if (PrefController.getAccount() == null) {
				ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请先登录！");
				Intent intent = new Intent(HomeCakeActivity.this,LoginActivity.class);

				startActivity(intent);
			} else {
				sendRequest();
			}
		}
	}

	/**
	 * Sends the sku ids of every saved line, comma-joined, for example "a,b,c". The reply (action
	 * 7) refreshes prices and flags. An empty cart skips the request and only restores the panel
	 * views.
	 */
	private void getCarResponse () {
		String productIds = "";
		for (int i = 0;i<saveOrders.size();i++) {
			productIds += saveOrders.get(i).product_sku_id;
			if (i < saveOrders.size() - 1) {
				productIds += ",";
			}
		}
		if (StringUtils.isEmpty(productIds)) {
			llOrderCarDetail.setVisibility(View.VISIBLE);
			carLoading.setVisibility(View.GONE);
		}else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
			params.put("product_sku_ids", productIds);
			HttpRequestClient.doPost(this,
					"http://shop.example/merchants/api/front/1.9/cart/items",
					params,
					HomeCakeActivity.this,
					7);
		}
	}

	/**
	 * Submits the checked lines with non-zero quantity as two parallel comma lists, for example
	 * ids "11,12" with quantities "2,1". Dine-in sends the stored meal id and an empty comment.
	 * Takeaway sends the stored order id. The reply is action 6.
	 */
	private void sendRequest() {
		if (PrefController.getAccount() == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), 11011);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("customer_id", PrefController.getAccount().getCustomer_id());
			params.put("shop_id", PrefController.getShopLocation()
					.getDefShop().shop_id);
			if (!isWaimai) {
				params.put("meal_id", PrefController.loadParam("order_car" + PrefController.getShopLocation()
						.getDefShop().shop_id, "meal_id"));
				params.put("comment", "");
			}else {
				params.put("order_id", PrefController.loadParam("Waimai", "order_id"));
			}
			String productArr = "";
			String quantityArr = "";
			for (int i = 0; i < saveOrders.size(); i++) {
				OrderListModel.Order commitOrder = saveOrders.get(i);
				if (commitOrder.isCheck && saveOrders.get(i).chooseNum != 0) {
					productArr += saveOrders.get(i).product_sku_id + ",";
					quantityArr += saveOrders.get(i).chooseNum + ",";
				}
			}
			// The trailing comma is cut only when at least one line was added, so an empty
			// selection sends empty strings.
			if (!StringUtils.isEmpty(productArr)) {
				productArr = productArr.substring(0, productArr.lastIndexOf(","));
				quantityArr = quantityArr.substring(0, quantityArr.lastIndexOf(","));
			}
			params.put("product_sku_ids", productArr);
			params.put("quantity", quantityArr);
			HttpRequestClient.doPost(this,
					isWaimai ? "http://shop.example/merchants/api/front/1.9/customers/takeaway-orders/checkout" : "http://shop.example/merchants/api/front/1.9/meals/orders",
					params, HomeCakeActivity.this,
					6);
		}
	}

	private void initAccount  () {
		if (PrefController.getAccount() != null) {
			ImageLoader.getInstance().displayImage(
					PrefController.getAccount().getAvatar(), civAvatar,
					Utils.getImageOptions(R.drawable.xt_ico27));
			tvName.setText(PrefController.getAccount()
					.getNickname());
		} else {
			civAvatar.setImageResource(R.drawable.profile_avatar);
			tvName.setText("请登录");
		}
	}

	private void initBannerData () {
		try{
			// A main_business of "0" means dine-in, and anything else means takeaway. The mode
			// picks the cart store and the endpoints used from here on.
			if (hModel.getMain_business().equals("0")) {
				isWaimai = false;
			}else {
				isWaimai = true;
			}
			// The grid adapter gets the mode only when it is created, so a later mode change
			// reaches requests and carts but not the adapter.
			if (!hasInit) {
				initGrid();
			}
			saveOrders = isWaimai ? PrefController.getShoppingCar() : PrefController.getOrderCar();
			getFilterData();
			getOrderData();
		}catch (Exception e){
			e.printStackTrace();
		}

		// Regions are matched by name prefix. A nav region fills up to four menu slots and ignores
		// any extra components. A banner region rebuilds the pager's pages and adapter.
		for (final HomeModel.Region region : hModel.getRegions()) {
			if (region.name.startsWith("icon_nav")) {
				for (int i = 0;i<region.components.size();i++) {
					HomeModel.Region.Component component = region.components.get(i);
					if (i == 0) {
						ImageLoader.getInstance().displayImage(component.image,ivOne);
						tvOne.setText(component.title);
						llMenuOne.setTag(component);
					}else if (i == 1) {
						ImageLoader.getInstance().displayImage(component.image,ivTwo);
						tvTwo.setText(component.title);
						llMenuTwo.setTag(component);
					}else if (i == 2) {
						ImageLoader.getInstance().displayImage(component.image,ivThree);
						tvThree.setText(component.title);
						llMenuThree.setTag(component);
					}else if (i == 3) {
						ImageLoader.getInstance().displayImage(component.image,ivFour);
						tvFour.setText(component.title);
						llMenuFour.setTag(component);
					}
				}
			}else if (region.name.startsWith("top_banner")) {
				advPics.clear();
				for (final HomeModel.Region.Component bannerCompontent : region.components) {
					ImageView iView = new ImageView(this);
					iView.setTag(bannerCompontent.image);
					iView.setScaleType(ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(
							bannerCompontent.image, iView,
							Utils.getImageOptions(R.drawable.default300));

					iView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if (bannerCompontent.app_page_id.startsWith("http://")) {
								String url = bannerCompontent.app_page_id;
								intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								startActivity(intent);
							}else if (bannerCompontent.app_page_id.equals("5-3-3-1")) {
								OrderListModel.Order order = new OrderListModel().new Order();
								order.product_id = bannerCompontent.entity_id;
								intent.putExtra("order", order);
								Jump2Page.startActivity(bannerCompontent.app_page_id, HomeCakeActivity.this, intent, false, 0);
							}else {
								intent.putExtra("entityId", bannerCompontent.entity_id);
								Jump2Page.startActivity(bannerCompontent.app_page_id, HomeCakeActivity.this, intent, false, 0);
							}
						}
					});

					advPics.add(iView);
				}
				advAdapter = new AdvAdapter(advPics);
				bannerPager.setAdapter(advAdapter);
			}
		}

		// The banner thread starts once per activity. Refreshes only replace the pager pages it
		// cycles through.
		if (bThread == null) {
			bThread = new BannerThread();
			bThread.start();
		}
	}

	private void initFilterData () {
		try {
			// The first category filter becomes the selection. Both bars are rebuilt with
			// identical buttons whose ids are their indexes. An empty list makes get(0) throw, so
			// both bars are left untouched.
			List<TakeOutHeaderModel.Filter.FilterInFilter> filters = takeOutHeaderModel.getFilters().category_filters;
			selFilter = filters.get(0);
			int i = 0;
			rgFilter.removeAllViews();
			rgFilterHome.removeAllViews();
			for (TakeOutHeaderModel.Filter.FilterInFilter filterInFilter : filters) {
				addFilter(rgFilter, filterInFilter, i);
				addFilter(rgFilterHome, filterInFilter, i);
				i++;
			}
			hsvFilter.scrollTo(0, 0);
			hsvFilterHome.scrollTo(0, 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Using the index as the view id lets a click in one bar find and check the matching button in
	 * the other bar by the same id.
	 */
	private void addFilter (final RadioGroup radioGroup, TakeOutHeaderModel.Filter.FilterInFilter filter, int id) {
		RadioButton rButton = (RadioButton) LayoutInflater.from(HomeCakeActivity.this).inflate(R.layout.radiobutton_filter, null);
		rButton.setText(filter.filter_text);
		rButton.setTag(filter);
		rButton.setId(id);
		if (id == 0) {
			rButton.setChecked(true);
		}
		rButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The grid jumps to position 2 and reloads from page 1 with the tapped filter.
				gvHome.setSelection(2);
				((RadioButton) rgFilter.findViewById(view.getId())).setChecked(true);
				((RadioButton) rgFilterHome.findViewById(view.getId())).setChecked(true);
				selFilter = (TakeOutHeaderModel.Filter.FilterInFilter) view.getTag();
				page = 1;
				getOrderData();
			}
		});
		radioGroup.addView(rButton);
	}
	
	@Override
	public void onResume() {
		// Restarts banner advancing, refreshes the account header and settings, and recomputes
		// totals and the cart from preferences, which other screens may have changed.
		super.onResume();
		initAccount();
		getGlobal();
		isContinue = true;
		threadRun = true;
		try {
			initNum();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			upDateCar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ending the loop lets the banner thread finish after its current three-second sleep.
		threadRun = false;
		isContinue = false;
		bThread = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only banner advancing is paused. The thread keeps looping and sleeping until onResume or
		// onDestroy.
		isContinue = false;
	}

	private void getResponse() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
		// Home layout request for the current shop, answered under action 0.
		HttpRequestClient.doPost(this,
				"http://shop.example/merchants/api/front/1.9/",
				params,HomeCakeActivity.this,
				0);
	}
	
	private void getFilterData () {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
		HttpRequestClient.doPost(this,
				isWaimai ? "http://shop.example/merchants/api/front/1.9/takeaways/products/header" : "http://shop.example/merchants/api/front/1.9/meals/products/header",
				params,HomeCakeActivity.this,
				1);
	}
	
	private void getOrderData () {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Before the filters load, selFilter is null and the exception is swallowed, so the
			// first page is requested without a filter.
			if (!StringUtils.isEmpty(selFilter.filter_value)) {
				params.put(selFilter.filter_name, selFilter.filter_value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		params.put("shop_id", PrefController.getShopLocation().getDefShop().shop_id);
		params.put("page", page);
		HttpRequestClient.doPost(this,
				isWaimai ? "http://shop.example/merchants/api/front/1.9/takeaways/products" : "http://shop.example/merchants/api/front/1.9/meals/products",
				params,HomeCakeActivity.this,
				2);
	}
	
	// Advances the banner every three seconds while the screen is in the foreground.
	private class BannerThread extends Thread {
		@Override
		public void run() {
			// Each tick sends the current index and then advances it. The three-second sleep runs
			// even while paused.
			while (threadRun) {
				if (isContinue) {
					viewHandler.sendEmptyMessage(what.get());
					whatOption();
				}
				try {
					this.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Increments the index and wraps it past the last picture. With three pictures, 2 becomes 3,
	 * and subtracting 3 gives 0.
	 */
	private void whatOption() {
		try {
			what.incrementAndGet();
			if (what.get() > (advPics.size() - 1)) {
				what.getAndAdd(-(advPics.size()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void upDateCar () {
		// The cart is reloaded from preferences, which replaces the in-memory list. Unlike
		// initNum, the count and amount here include unchecked lines.
		saveOrders = isWaimai ? PrefController.getShoppingCar() : PrefController.getOrderCar();
		chooseNumber = 0;
		allAmount = 0;
		for (OrderListModel.Order order:saveOrders) {
			chooseNumber += order.chooseNum;
			try {
				allAmount = ArithUtil.add(
						allAmount, 
						ArithUtil.mul(
								Double.parseDouble(order.app_price),
								order.chooseNum
								)
						);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Above 999 the badge shows "999+" and mjzk is not called, so tvAmount and the discount
		// label keep their earlier values.
		if (allAmount > 999) {
			tvCarAmount.setText("999+");
		}else {
			tvCarAmount.setText("" + (int)allAmount);
			mjzk(allAmount);
		}

		tvOrderNum.setText("" + chooseNumber);


		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Removing the last line while the panel is open closes the panel and restores the
			// shop title, selector, search button and back-to-top button.
			if (saveOrders.size() == 0) {
				if (isScale) {
					isScale = false;
					llCar.setVisibility(View.GONE);
					rlCar.startAnimation(closeAnim);
					actionLeft.setImageResource(R.drawable.menu);
					title.setText(shopInfo.name);
					actionCenter.setEnabled(true);
					actionSpinner.setVisibility(View.VISIBLE);
					actionRight.setVisibility(View.VISIBLE);
					if (gvHome.getFirstVisiblePosition() >= 1) {
						rlToKf.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showSpecsDialog (OrderListModel.Order order) {
		chooseSpecs = new HashMap<Integer, Integer>();
		tagOrder = order;
		tagOrder.chooseNum = 1;
		llSpecs.removeAllViews();
		for (int i = 0;i<tagOrder.specs.size();i++) {
			SpecificationModel.Specs specs = tagOrder.specs.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.choose_specification_tag, null);
			((TextView)view.findViewById(R.id.tvChooseTitle)).setText(specs.name);
			LineBreakLayout lblChoose = (LineBreakLayout) view.findViewById(R.id.lblChoose);
			LayoutInflater inflater = LayoutInflater.from(this);
			final int k = i;
			for (SpecificationModel.Specs.Option opt : specs.options) {
				LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.specs_item, null);
				TextView tView = (TextView) lLayout.findViewById(R.id.tvSpecsName);
				tView.setText(opt.name.length() > 12 ? opt.name.substring(0, 12) + "..." : opt.name);
				tView.setBackgroundResource(opt.selected ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
				tView.setTextColor(opt.selected ? ResLoader.getColor(R.color.E) : (opt.available ? ResLoader.getColor(R.color.B4) : ResLoader.getColor(R.color.B2)));
				lLayout.setTag(opt);
				if (!opt.available) {
					lLayout.setEnabled(false);
				}else {
					lLayout.setEnabled(true);
				}
				// Tapping a selected option sends -1 to clear that row. Any other option sends its
				// id. Both go to showDialog with the row index k.
				lLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SpecificationModel.Specs.Option opt = (SpecificationModel.Specs.Option) v.getTag();
						if (opt.selected) {
							showDialog(new int[]{k, -1}, null);
						}else {
							showDialog(new int[]{k, opt.option_id}, null);
						}
					}
				});
				lblChoose.addView(lLayout);
			}
			llSpecs.addView(view);
		}

		specsSize = order.specs.size();
		tvChooseNum.setText("1");
		specsDialog.show();
	}
	
	@Override
	public void showDialog(Object obj, Object otr) {
		if (obj instanceof int[]) {
			if (chooseSpecs.get(((int[])obj)[0]) == null || chooseSpecs.get(((int[])obj)[0]) != ((int[])obj)[1]) {
				// Clearing a row that has no choice returns without a request.
				if (((int[])obj)[1] == -1) {
					if (chooseSpecs.get(((int[])obj)[0]) == null) {
						return;
					}
					chooseSpecs.remove(((int[])obj)[0]);
				}else {
					chooseSpecs.put(((int[])obj)[0], ((int[])obj)[1]);
				}
				// The chosen ids are comma-joined in HashMap iteration order. No choices requests
				// the full spec list (action 3). Otherwise the request asks which options remain
				// available (action 5).
				String optionIds = "";
				Iterator<Entry<Integer, Integer>> it = chooseSpecs.entrySet().iterator();
				while (it.hasNext()) {
					Entry<Integer, Integer> entry = it.next();
					optionIds += entry.getValue() + ",";
				}
				if (!StringUtils.isEmpty(optionIds)) {
					optionIds = optionIds.substring(0, optionIds.lastIndexOf(","));
				}
				
				if (StringUtils.isEmpty(optionIds)) {
					chooseSpecs = new HashMap<Integer, Integer>();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("product_id", tagOrder.product_id);
					HttpRequestClient.doPost(this,
							"http://shop.example/merchants/api/front/1.9/products/specs",
							params,HomeCakeActivity.this,
							3);
					
				}else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("product_id", tagOrder.product_id);
					params.put("option_ids", optionIds);
					HttpRequestClient.doPost(this,
							"http://shop.example/merchants/api/front/1.9/products/specs/available",
							params,HomeCakeActivity.this,
							5);
				}
			}
		}
	}

	@Override
	public synchronized void startAnimForView (View view, int[] start, View endView) {
		CircleImageView civCircle = (CircleImageView) LayoutInflater.from(this).inflate(R.layout.round_do, null);
		LayoutParams params = new LayoutParams(Utils.dip2px(40), Utils.dip2px(40));
		params.leftMargin = start[0];
		params.topMargin = start[1] - Utils.dip2px(40);
		civCircle.setLayoutParams(params);
		civCircle.setImageResource(R.color.A1);
		rlEmpty.addView(civCircle);
		super.startAnimForView(civCircle, start, tvCarAmount);
	}
	
	@Override
	public void removeCircleView(View view) {
		try {
			rlEmpty.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the profile menu first, then the cart panel, and only then finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isProfile) {
				actionLeft.startAnimation(rotateEnd);
				isProfile = false;
				llProfile.setVisibility(View.GONE);
				llProfile.startAnimation(hideProfile);
				if (gvHome.getFirstVisiblePosition() >= 1) {
					rlToKf.setVisibility(View.VISIBLE);
				}
			}else if (isScale) {
				isScale = false;
				llCar.setVisibility(View.GONE);
				rlCar.startAnimation(closeAnim);
				actionLeft.setImageResource(R.drawable.menu);
				title.setText(shopInfo.name);
				actionCenter.setEnabled(true);
				actionSpinner.setVisibility(View.VISIBLE);
				actionRight.setVisibility(View.VISIBLE);
				if (gvHome.getFirstVisiblePosition() >= 1) {
					rlToKf.setVisibility(View.VISIBLE);
				}
			}else {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Applies a newly chosen shop. The cart for the current mode is reloaded, totals are
	 * recomputed, and paging resets. After 200 ms the grid is scrolled to the top, then the home,
	 * settings and profile requests run again.
	 */
	public void refreshData (ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
		title.setText(shopInfo.name);
		actionCenter.setEnabled(true);
		actionSpinner.setVisibility(View.VISIBLE);
		saveOrders = isWaimai ? PrefController.getShoppingCar() : PrefController.getOrderCar();
		adapter.notifyDataSetChanged();
		initNum();
		upDateCar();
		page = 1;

		gvHome.postDelayed(new Runnable() {
			@Override
			public void run() {
				gvHome.setSelection(0);
			}
		}, 200);

		getResponse();
		getGlobal();
		getProfile();
	}

	private void menuClick (HomeModel.Region.Component component) {
		Intent intent = new Intent();
		// Same routing as banner taps, plus one page id that dials the shop phone from the current
		// settings. A null globalModel there is caught and nothing opens.
		if (component.app_page_id.startsWith("http://")) {
			String url = component.app_page_id;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}else if (component.app_page_id.equals("5-3-3-1")) {
			OrderListModel.Order order = new OrderListModel().new Order();
			order.product_id = component.entity_id;
			intent.putExtra("order", order);
			Jump2Page.startActivity(component.app_page_id, HomeCakeActivity.this, intent, false, 0);
		}else if(component.app_page_id.equals("30-1")) {
			try{
				Intent telIntent = new Intent(
						Intent.ACTION_DIAL, Uri.parse("tel:"+globalModel.getShop_phone()));
				telIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(telIntent);
			}catch (Exception e){
				e.printStackTrace();
			}
		}else {
			intent.putExtra("entityId", component.entity_id);
			Jump2Page.startActivity(component.app_page_id, HomeCakeActivity.this, intent, false, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Code 123 comes back from the takeaway checkout page opened by sendRes and closes the
			// cart panel. Code 301 carries the ShopInfo picked in the area chooser under the
			// "shop_id" key.
			if (requestCode == 123 && isScale) {
				isScale = false;
				llCar.setVisibility(View.GONE);
				rlCar.startAnimation(closeAnim);
				actionLeft.setImageResource(R.drawable.menu);
			}else if(requestCode == 301) {
				refreshData((ShopInfo) data.getSerializableExtra("shop_id"));
			}
		}
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.actionLeft:
				// With the cart open, this button closes the cart. Otherwise it toggles the
				// profile menu with the icon rotation, and the back-to-top button is hidden while
				// the menu shows.
				if (isScale) {
					isScale = false;
					llCar.setVisibility(View.GONE);
					rlCar.startAnimation(closeAnim);
					actionLeft.setImageResource(R.drawable.menu);
					title.setText(shopInfo.name);
					actionCenter.setEnabled(true);
					actionSpinner.setVisibility(View.VISIBLE);
					actionRight.setVisibility(View.VISIBLE);
					if (gvHome.getFirstVisiblePosition() >= 1) {
						rlToKf.setVisibility(View.VISIBLE);
					}
				} else {
					if (!isProfile) {
						actionLeft.startAnimation(rotateStart);
						isProfile = true;
						llProfile.setVisibility(View.VISIBLE);
						llProfile.startAnimation(showProfile);
						rlToKf.setVisibility(View.GONE);
					}else {
						actionLeft.startAnimation(rotateEnd);
						isProfile = false;
						llProfile.setVisibility(View.GONE);
						llProfile.startAnimation(hideProfile);
						if (gvHome.getFirstVisiblePosition() >= 1) {
							rlToKf.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case R.id.actionCenter:
				startActivityForResult(new Intent(
						HomeCakeActivity.this,
						ChooseAreaActivity.class),
						301);
				break;
			case R.id.actionRight:
				startActivity(new Intent(HomeCakeActivity.this,
						SearchActivity.class).putExtra("isWaimai", isWaimai));
				break;
			case R.id.llGetOrder:
				check();
				break;
			case R.id.rlToKf:
				try {
					gvHome.smoothScrollToPosition(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.tvGetOrder:
				// Checkout first refreshes settings. The settings reply requests cart prices,
				// whose reply calls initNum, and initNum acts on reCheck. If no user location is
				// known, getGlobal sends nothing and the chain stops here.
				reCheck = true;
				tvGetOrder.setEnabled(false);
				getGlobal();
				break;
			case R.id.cbCheckAll:
				// Applies the box state to every line and recomputes totals. carAdapter exists
				// only after the cart panel has been opened once.
				for (OrderListModel.Order order:saveOrders) {
					if (cbCheckAll.isChecked()) {
						order.isCheck = true;
					}else {
						order.isCheck = false;
					}
				}
				initNum();
				carAdapter.notifyDataSetChanged();
				break;
			case R.id.llAccount:
				if (PrefController.getAccount() == null) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					startActivity(new Intent(HomeCakeActivity.this, PersonalDetailActivity.class));
				}
				break;
			case R.id.ivMinus:
				// Quantity in the spec chooser never goes below 1.
				if (tagOrder.chooseNum > 1) {
					tagOrder.chooseNum--;
					tvChooseNum.setText("" + tagOrder.chooseNum);
				}
				break;
			case R.id.ivPlus:
				tagOrder.chooseNum++;
				tvChooseNum.setText("" + tagOrder.chooseNum);
				break;
			case R.id.rlConfirm:
				// Every spec row from 0 to specsSize - 1 needs a choice. The toast takes the row
				// name from the server spec list, or from the product's own specs when that list
				// is not loaded.
				for (int i = 0; i < specsSize; i++) {
					if (chooseSpecs.get(i) == null) {
						try {
							ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请选择" + specificationModel.getSpecs().get(i).name);
						} catch (Exception e) {
							try{
								ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,
										"请选择" + tagOrder.specs.get(i).name);
							}catch (Exception e1){
								e1.printStackTrace();
							}
							e.printStackTrace();
						}
						return;
					}
				}

				tagOrder.isCheck = true;
				boolean has = false;
				// A line with the same sku id absorbs the new quantity and takes the latest price.
				// Otherwise the chosen product is appended. Either way the cart for the current
				// mode is saved.
				for (OrderListModel.Order saveOrder:saveOrders) {
					if (tagOrder.product_sku_id.equals(saveOrder.product_sku_id)) {
						has = true;
						saveOrder.chooseNum = saveOrder.chooseNum + tagOrder.chooseNum;
						saveOrder.product_sku_id = tagOrder.product_sku_id;
						saveOrder.app_price = tagOrder.app_price;
						if (isWaimai) {
							PrefController.storageShoppingCar(saveOrders);
						}else {
							PrefController.storageOrderCar(saveOrders);
						}
						break;
					}
				}
				if (!has) {
					saveOrders.add(tagOrder);
					if (isWaimai) {
						PrefController.storageShoppingCar(saveOrders);
					}else {
						PrefController.storageOrderCar(saveOrders);
					}
				}

				// Same badge and total refresh as upDateCar, including all lines whether checked
				// or not.
				chooseNumber = 0;
				allAmount = 0;
				for (OrderListModel.Order order:saveOrders) {
					chooseNumber += order.chooseNum;
					try {
						allAmount = ArithUtil.add(
								allAmount, 
								ArithUtil.mul(
										Double.parseDouble(order.app_price),
										order.chooseNum
										)
								);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (allAmount > 999) {
					tvCarAmount.setText("999+");
				}else {
					tvCarAmount.setText("" + (int)allAmount);
					mjzk(allAmount);
				}
				tvOrderNum.setText("" + chooseNumber);
				tvChooseNum.setText("1");
				specsDialog.dismiss();
				break;
			case R.id.llMenuOne:
				menuClick((HomeModel.Region.Component) v.getTag());
				break;
			case R.id.llMenuTwo:
				menuClick((HomeModel.Region.Component) v.getTag());
				break;
			case R.id.llMenuThree:
				menuClick((HomeModel.Region.Component) v.getTag());
				break;
			case R.id.llMenuFour:
				menuClick((HomeModel.Region.Component) v.getTag());
				break;
			case R.id.llHideProfile:
				actionLeft.startAnimation(rotateEnd);
				isProfile = false;
				llProfile.setVisibility(View.GONE);
				llProfile.startAnimation(hideProfile);
				if (gvHome.getFirstVisiblePosition() >= 1) {
					rlToKf.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rlCar:
				// Hides the panel summary behind a spinner while cart prices are refreshed.
				// clickRlCar makes that reply open the panel.
				llOrderCarDetail.setVisibility(View.GONE);
				carLoading.setVisibility(View.VISIBLE);
				clickRlCar = true;
				getCarResponse();
				break;
		}
	}

	/**
	 * Takeaway stores the new order id, then opens the checkout page for result 123. Dine-in
	 * stores the meal id, shop name and table name under the per-shop key, clears the dine-in cart
	 * and opens the order alert screen.
	 */
	private void sendRes (JSONObject resStr) {
		try {
			if (isWaimai) {
				PrefController.sharedPref("Waimai").edit().putString("order_id", resStr.getString("order_id")).commit();
				Intent intent = new Intent();
				intent.putExtra("order_id", resStr.getString("order_id"));
				intent.putExtra("from", 0);
				Jump2Page.startActivity("7-6-2", HomeCakeActivity.this, intent, true, 123);
			}else {
				PrefController.sharedPref("order_car"+PrefController.getShopLocation()
						.getDefShop().shop_id).edit().putString("meal_id", resStr.getString("meal_id"))
						.putString("shop_name", resStr.getString("shop_name")).putString("table_name", resStr.getString("table_name")).commit();
				PrefController.clearOrderCar();
				Intent intent = new Intent(HomeCakeActivity.this, OrderAlertActivity.class);
				intent.putExtra("order_id", resStr.getString("meal_id"));
				startActivity(intent);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHttpStart() {
		super.onHttpStart();
	}

	@Override
	public <T> void processData(T object, boolean isTrue, int action) {
		// Replies are turned into JSON and dispatched by the action code used when each request
		// was sent.
		JSONObject response = Utils.toJson(object);
		switch (action) {
			case 0:
				// The home reply is cached per shop, clears the paging flags, rebuilds banners and
				// the grid, then sets up and refreshes the cart panel.
				onLoading = false;
				noData = false;
				if (response != null) {
					Utils.homeDBManager.add(response.toString(), PrefController.getShopLocation().getDefShop().shop_id);
					hModel = gson.fromJson(response.toString(), HomeModel.class);
					initBannerData();
					initOrderCar();
					upDateCar();
				}
				break;
			case 1:
				if (response != null) {
					Utils.filterDBManager.add(response.toString(), PrefController.getShopLocation().getDefShop().shop_id);
					takeOutHeaderModel = new Gson().fromJson(response.toString(), TakeOutHeaderModel.class);
					initFilterData();
				}
				break;
			case 2:
				if (response != null) {
					try{
						// Page 1 is cached and replaces the list. Later pages append to it.
						if (page == 1) {
							Utils.orderDBManager.add(response.toString(), PrefController.getShopLocation().getDefShop().shop_id);
							list.clear();
						}
						orderModel = new Gson().fromJson(response.toString(), OrderListModel.class);
						if (orderModel.getAddObj() != null && orderModel.getAddObj().size() != 0) {
							noData = false;
							onLoading = false;

							rvRefresh.setVisibility(View.VISIBLE);
							list.addAll(orderModel.getAddObj());
							adapter.notifyDataSetChanged();
							// When the last visible position equals the list size, the footer
							// shows its end text. Otherwise it shows loading, and page 1
							// immediately asks for page 2.
							if (gvHome.getLastVisiblePosition() == list.size()) {
								progress_bar.setVisibility(View.GONE);
								description.setText(ResLoader.getString(R.string.have_none));
							} else {
								noData = false;
								progress_bar.setVisibility(View.VISIBLE);
								description.setText(ResLoader.getString(R.string.refreshing));
								
								if (page == 1) {
									page = page + 1;
									getOrderData();
								}
							}
						} else {
							// An empty page sets noData, so the scroll listener stops requesting
							// more until page 1 loads again.
							noData = true;
							onLoading = false;
							progress_bar.setVisibility(View.GONE);
							description.setText(ResLoader.getString(R.string.have_none));
							adapter.notifyDataSetChanged();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				break;
			case 3:
				if (response != null) {
					try {
						// Rebuilds the chooser from the server spec list, the same way
						// showSpecsDialog does, then asks for the sku matching the product and any
						// chosen options (action 4).
						specificationModel = new Gson().fromJson(response.toString(), SpecificationModel.class);
						llSpecs.removeAllViews();
						for (int i = 0;i<specificationModel.getSpecs().size();i++) {
							SpecificationModel.Specs specs = specificationModel.getSpecs().get(i);
							View view = LayoutInflater.from(this).inflate(R.layout.choose_specification_tag, null);
							((TextView)view.findViewById(R.id.tvChooseTitle)).setText(specs.name);
							LineBreakLayout lblChoose = (LineBreakLayout) view.findViewById(R.id.lblChoose);
							LayoutInflater inflater = LayoutInflater.from(HomeCakeActivity.this);
							final int k = i;
							for (SpecificationModel.Specs.Option opt : specs.options) {
								LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.specs_item, null);
								TextView tView = (TextView) lLayout.findViewById(R.id.tvSpecsName);
								tView.setText(opt.name.length() > 12 ? opt.name.substring(0, 12) + "..." : opt.name);
								tView.setBackgroundResource(opt.selected ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
								tView.setTextColor(opt.selected ? ResLoader.getColor(R.color.E) : (opt.available ? ResLoader.getColor(R.color.B4) : ResLoader.getColor(R.color.B2)));
								lLayout.setTag(opt);
								if (!opt.available) {
									lLayout.setEnabled(false);
								}else {
									lLayout.setEnabled(true);
								}
								lLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										SpecificationModel.Specs.Option opt = (SpecificationModel.Specs.Option) v.getTag();
										if (opt.selected) {
											showDialog(new int[]{k, -1}, null);
										}else {
											showDialog(new int[]{k, opt.option_id}, null);
										}
									}
								});
								lblChoose.addView(lLayout);
							}
							llSpecs.addView(view);
						}
						specsSize = specificationModel.getSpecs().size();
						tvChooseNum.setText("1");
						specsDialog.show();
						
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("product_id", tagOrder.product_id);
						params.put("product_sku_id", tagOrder.product_sku_id);
						String optionIds = "";
						Iterator<Entry<Integer, Integer>> it =chooseSpecs.entrySet().iterator();
						while (it.hasNext()) {
							Entry<Integer, Integer> entry = it.next();
							if (!StringUtils.isEmpty(String.valueOf(entry.getValue()))) {
								optionIds += entry.getValue() + ",";
							}
						}
						
						if (!StringUtils.isEmpty(optionIds)) {
							optionIds = optionIds.substring(0, optionIds.lastIndexOf(","));
							params.put("option_ids", optionIds);
						}
						HttpRequestClient.doPost(this,
								"http://shop.example/merchants/api/front/1.9/products/skus/query",
								params,HomeCakeActivity.this,
								4);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 4:
				if (response != null) {
					try {
						// The matched sku's price and id go onto the product being chosen, and the
						// confirm button merges on them.
						tagOrder.app_price = response.getString("price");
						tagOrder.product_sku_id = response.getString("product_sku_id");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 5:
				if (response != null) {
					try {
						// The available-options reply is read field by field into spec rows,
						// redrawn, and followed by a sku query that always sends option_ids.
						JSONArray array = response.getJSONArray("addObj");
						List<SpecificationModel.Specs> list = new ArrayList<SpecificationModel.Specs>();
						for (int i = 0;i<array.length();i++) {
							SpecificationModel.Specs specs = new SpecificationModel().new Specs();
							specs.name = array.getJSONObject(i).getString("name");
							List<SpecificationModel.Specs.Option> options = new ArrayList<SpecificationModel.Specs.Option>();
							JSONArray ar = array.getJSONObject(i).getJSONArray("options");
							for (int j = 0;j<ar.length();j++) {
								SpecificationModel.Specs.Option opt = new SpecificationModel().new Specs().new Option();
								JSONObject obj = ar.getJSONObject(j);
								opt.available = obj.getBoolean("available");
								opt.name = obj.getString("name");
								opt.option_id = obj.getInt("option_id");
								opt.selected = obj.getBoolean("selected");
								options.add(opt);
							}
							specs.options = options;
							list.add(specs);
						}

						llSpecs.removeAllViews();
						for (int i = 0;i<list.size();i++) {
							SpecificationModel.Specs specs = list.get(i);
							View view = LayoutInflater.from(this).inflate(R.layout.choose_specification_tag, null);
							((TextView)view.findViewById(R.id.tvChooseTitle)).setText(specs.name);
							LineBreakLayout lblChoose = (LineBreakLayout) view.findViewById(R.id.lblChoose);
							LayoutInflater inflater = LayoutInflater.from(HomeCakeActivity.this);
							final int k = i;
							for (SpecificationModel.Specs.Option opt : specs.options) {
								LinearLayout lLayout = (LinearLayout) inflater.inflate(R.layout.specs_item, null);
								TextView tView = (TextView) lLayout.findViewById(R.id.tvSpecsName);
								tView.setText(opt.name.length() > 12 ? opt.name.substring(0, 12) + "..." : opt.name);
								tView.setBackgroundResource(opt.selected ? R.drawable.radiobutton_bg : R.drawable.edit_gray);
								tView.setTextColor(opt.selected ? ResLoader.getColor(R.color.E) : (opt.available ? ResLoader.getColor(R.color.B4) : ResLoader.getColor(R.color.B2)));
								lLayout.setTag(opt);
								if (!opt.available) {
									lLayout.setEnabled(false);
								}else {
									lLayout.setEnabled(true);
								}
								lLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										SpecificationModel.Specs.Option opt = (SpecificationModel.Specs.Option) v.getTag();
										if (opt.selected) {
											showDialog(new int[]{k, -1}, null);
										}else {
											showDialog(new int[]{k, opt.option_id}, null);
										}
									}
								});
								lblChoose.addView(lLayout);
							}
							llSpecs.addView(view);
						}
						
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("product_id", tagOrder.product_id);
						params.put("product_sku_id", tagOrder.product_sku_id);
						String optionIds = "";
						Iterator<Entry<Integer, Integer>> it =chooseSpecs.entrySet().iterator();
						while (it.hasNext()) {
							Entry<Integer, Integer> entry = it.next();
							optionIds += entry.getValue() + ",";
						}
						
						if (!StringUtils.isEmpty(optionIds)) {
							optionIds = optionIds.substring(0, optionIds.lastIndexOf(","));
						}
						params.put("option_ids", optionIds);
						HttpRequestClient.doPost(this,
								"http://shop.example/merchants/api/front/1.9/products/skus/query",
								params,HomeCakeActivity.this,
								4);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 6:
				if (response!=null) {
					try {
						// On success the left button is clicked, which closes the open cart panel.
						// The stored reply is forwarded by closeAnim when it ends.
						if (response.getBoolean("success")) {
							actionLeft.performClick();
							isSended = true;
							resStr = response;
						}else {
							if (!isWaimai) {
								// A dine-in meal already paid drops the stored meal id, so the
								// next submit creates a new meal.
								if (response.getString("error_code").equals("MEAL_ALREADY_PAID")) {
									ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,response.getString("error_message")+"\n再次点击下单将生成新的订单！");
									PrefController.sharedPref("order_car"+PrefController.getShopLocation()
											.getDefShop().shop_id).edit().remove("meal_id").commit();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 7:
				if (response != null) {
					try {
						JSONArray array = response.getJSONArray("addObj");
						// Each returned item updates the saved line with the same sku id with the
						// server's price, stock and discount flags. Then the cart is saved and
						// totals are recomputed, which also runs a pending checkout.
						for (int i = 0;i<array.length();i++) {
							JSONObject obj = array.getJSONObject(i);
							for (OrderListModel.Order order:saveOrders) {
								if (order.product_sku_id.equals(obj.getString("product_sku_id"))) {
									order.app_price = obj.getString("price");
									order.sold_out = obj.getString("sold_out");
									order.image_url = obj.getString("image_url");
									order.name = obj.getString("name");
									order.product_sku_name = obj.getString("product_sku_name");
									order.attend_credit = obj.getBoolean("attend_credit");
									order.attend_shipping_start_amount = obj.getBoolean("attend_shipping_start_amount");
									order.attend_discount = obj.getBoolean("attend_discount");
									order.attend_full_cut = obj.getBoolean("attend_full_cut");
									order.available = obj.getBoolean("available");
									order.price_changed = obj.getBoolean("price_changed");
									break;
								}
							}
						}
						if (isWaimai) {
							PrefController.storageShoppingCar(saveOrders);
						}else {
							PrefController.storageOrderCar(saveOrders);
						}
						initNum();

						// When the cart button triggered the request, a new adapter is bound and
						// the action bar switches to cart mode. The scale-up animation starts
						// after 200 ms.
						if (clickRlCar) {
							clickRlCar = false;
							lvOrderCar.startLayoutAnimation();
							carAdapter = new OrderCarAdapter(HomeCakeActivity.this, saveOrders, isWaimai);
							lvOrderCar.setAdapter(carAdapter);

							actionLeft.setImageResource(R.drawable.xt_ico44);
							title.setText(R.string.shopping_car);
							actionCenter.setEnabled(false);
							actionSpinner.setVisibility(View.GONE);
							actionRight.setVisibility(View.INVISIBLE);
							rlToKf.setVisibility(View.GONE);
							isScale = true;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									rlCar.startAnimation(showAnim);
									carLoading.setVisibility(View.GONE);
								}
							}, 200);
						}
					} catch (Exception e) {
						// A reply that fails to parse puts the panel summary back in place of the
						// spinner.
						carLoading.setVisibility(View.GONE);
						llOrderCarDetail.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				}
				break;
				
			case 8:
				if (response != null) {
					profileModel = new Gson().fromJson(response.toString(), ProfileModel.class);
					// The profile menu is replaced only by a non-empty list, so an empty reply
					// keeps the previous items.
					if (profileModel.getAddObj() != null && profileModel.getAddObj().size() != 0) {
						profileList.clear();
						profileList.addAll(profileModel.getAddObj());
						profileAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 10:
				if (response != null) {
					try {
						Utils.globalDBManager.add(
								response.toString(),
								PrefController.getShopLocation()
										.getDefShop().shop_id
						);

						// Fresh settings are cached per shop and update the closed label and the
						// notice. The cart labels are null until initOrderCar runs, and the catch
						// absorbs that.
						globalModel = new Gson().fromJson(response.toString(), GlobalModel.class);
						if (globalModel.getIs_closed().equals("true")) {
							tvShopClosed.setVisibility(View.VISIBLE);
						} else {
							tvShopClosed.setVisibility(View.GONE);
						}

						if (!StringUtils.isEmpty(globalModel.getGlobal_notice())) {
							tvTips.setText(globalModel.getGlobal_notice());
						}else {
							tvTips.setText("暂无提示");
						}

						// Continues the checkout chain by refreshing cart prices.
						if (reCheck) {
							getCarResponse();
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFinish(int action) {
		super.onFinish(action);
		try {
			// The first request to finish after a pull stops the refresh spinner.
			if (onRefresh) {
				onRefresh = false;
				rvRefresh.finishRefreshing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int action) {
		// A failed cart request restores the panel summary hidden by the cart button.
		if (action == 7) {
			carLoading.setVisibility(View.GONE);
			llOrderCarDetail.setVisibility(View.VISIBLE);
		}
	}

}
