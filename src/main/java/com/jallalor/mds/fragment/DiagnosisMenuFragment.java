/*
 * Shows the diagnosis menus read from a menu XML as a three-column grid, locks the functions that
 * are restricted for the current VCI device, and opens DiagnosisActivity with paths built from the
 * tapped item. onCreateView calls initPresenters, which reads the arguments, starts the menu load
 * and reads the device restrictions. The load result comes back in onLoadMenuXmlDataResult, which
 * marks locked items, may prepend an intelligent-recognition item, pads the grid and sets the
 * adapter. Tapping a locked item starts a purchase chain: buy dialog, then showOrderInfo with its
 * payment popup, then placeOrder, then onOrderPlaced to WeChat or Alipay. A successful payment
 * clears the lock flags in the shared menus list.
 */
package com.jallalor.mds.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.jallalor.mds.C90Application;
import com.jallalor.mds.activity.DiagnosisActivity;
import com.jallalor.mds.adapter.DiagnosisMenuAdapter;
import com.jallalor.mds.adapter.decoration.DividerDecoration;
import com.jallalor.mds.base.BaseFragment;
import com.jallalor.mds.dialog.BuyDialog;
import com.jallalor.mds.dialog.ConfirmDialog;
import com.jallalor.mds.dialog.MessageDialog;
import com.jallalor.mds.pay.AliPayTask;
import com.jallalor.mds.pay.PayCallback;
import com.jallalor.mds.pay.PayResultEvent;
import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.common.util.ActivityStack;
import com.jallalor.mds.sdk.util.ToastUtils;
import com.jallalor.mds.sdk.device.vci.VciDeviceHelper;
import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.order.IPlaceOrderView;
import com.jallalor.mds.sdk.order.IQueryOrderView;
import com.jallalor.mds.sdk.order.IValueAddedInfoPresenter;
import com.jallalor.mds.sdk.order.IValueAddedInfoView;
import com.jallalor.mds.sdk.order.PlaceOrderPresenter;
import com.jallalor.mds.sdk.order.QueryOrderPresenter;
import com.jallalor.mds.sdk.order.ValueAddedInfoPresenter;
import com.jallalor.mds.sdk.recyclerview.listener.OnItemEventListener;
import com.jallalor.mds.sdk.title.TitleLeaderCache;
import com.jallalor.mds.sdk.view.ILoadMenuView;
import com.jallalor.mds.sdk.widget.ProgressDialogUtil;
import com.jallalor.mds.sdk.feedback.DiagnoseLogManager;
import com.jallalor.mds.sdk.httpbean.DeviceRestrictTypeBean;
import com.jallalor.mds.sdk.httpbean.GetValueAddedInfoBean;
import com.jallalor.mds.sdk.httpbean.PlaceOrderBean;
import com.jallalor.mds.sdk.httpbean.VciDevice;
import com.jallalor.mds.sdk.httpbean.WeChatAppPayRequestBean;
import com.jallalor.mds.sdk.model.IntentTitleLeader;
import com.jallalor.mds.sdk.okhttp.utils.GsonUtils;
import com.jallalor.mds.sdk.presenter.LoadMenuPresenter;
import com.jallalor.mds.sdk.vin.bean.MatchVin.MatchPathInfo;
import com.jallalor.mds.sdk.vinc.IIntelligentDiagnosisCallback;
import com.jallalor.mds.sdk.vinc.IntelligentDiagnosisPresenter;
import com.jallalor.mds.sdk.xml.model.StrTable;
import com.jallalor.mds.sdk.xml.model.VehicleMenu;
import com.jallalor.mds.utils.AppUtil;
import com.jallalor.mds.view.PayPopupWindow;
import com.jpt.mds.C80.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 诊断菜单列表
 */
public class DiagnosisMenuFragment extends BaseFragment implements
        ILoadMenuView,
        IPlaceOrderView,
        IValueAddedInfoView,
        PayCallback,
        IQueryOrderView,
        IIntelligentDiagnosisCallback {

    /**
     * Base directories for the menu XML and the diagnosis programs. An item's path is appended to
     * them directly, so each must already end with a separator.
     */
    private String loadMenuXmlPath;
    private String diagnosisProgramPath;
    //是否加载完成
    private boolean isLoaded = false;
    /**
     * Compared with two fixed names to decide whether the intelligent-recognition item is
     * prepended to the grid.
     */
    private String functionName;
    private LoadMenuPresenter presenter;
    private RecyclerView recyclerView;
    private DiagnosisMenuAdapter adapter;
    /**
     * The same list instance backs every adapter, so changing its items and then calling
     * notifyDataSetChanged refreshes the grid in place.
     */
    private List<VehicleMenu> menus = new ArrayList<>();
    private IntentTitleLeader titleLeader;
    private Map<Integer, String> mapLeader;
    /**
     * Count of real items before padding; taps at positions at or beyond it hit blank filler cells
     * and are ignored.
     */
    private int realMenuCount = 0;
    /**
     * Cell sizes measured from the RecyclerView on the first load; rowHeight stays 0 until then,
     * which triggers the delayed measure.
     */
    private int columnWidth = 0;
    private int rowHeight = 0;
    private String menuPath;
    private String programPath;
    private VciDevice vciDevice;
    private QueryOrderPresenter queryPresenter;
    private PlaceOrderPresenter payPresenter;
    private IValueAddedInfoPresenter orderPresenter;
    private PayPopupWindow buyPopup;
    /**
     * Set by showOrderInfo, then reused by placeOrder and queryOrder, so all three refer to the
     * same purchase.
     */
    private String orderNumber = null;
    /**
     * Chinese captions of the locked functions; null means nothing is locked.
     */
    private List<String> imposeFunctions = null;
    /**
     * HTML text from the matching restriction entry, shown in the buy dialog's WebView.
     */
    private String restrictHint = null;
    private boolean pendingRefresh = false;//需要刷新权限状态
    /**
     * Set on each tap before any branch runs; startDiagnosis reads the adapter item at this index
     * for the title chain. A value of -1 means no item has been tapped yet.
     */
    private int selectedIndex = -1; //当前选择菜单项机构列表位置索引

    /**
     * Creates the receiver only once but registers it on every call. Marking it not exported means
     * only broadcasts from inside the app with this action reach it.
     */
    private void registerResultReceiver() {
        //注册WX result receiver
        if (resultReceiver == null) {
            resultReceiver = new PayResultReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jallalor.mds.fragment.RequestBroadcast");
        ContextCompat.registerReceiver(getActivity(), resultReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Setting the field to null makes a second call do nothing.
     */
    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            getActivity().unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout returned by getLayoutResId.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initPresenters();
        initRecyclerView(v);

        return v;
    }

    private AliPayTask aliPayTask;
    private IWXAPI wxApi = null; //WeChat API
    private DiagnosisMenuFragment.PayResultReceiver resultReceiver; //支付结果广播
    /**
     * Handles the payment result broadcast. Code -1 or -2 shows a failure toast. Code 0 shows a
     * success toast and asks the server for the status of orderNumber. A missing extra falls back
     * to 10, which matches no case, so nothing happens.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                }
            }

            int nCode = intent.getIntExtra("Code", 10);
            switch (nCode) {
                case -2:
                case -1:
                    ToastUtils.showToast(getActivity(), getString(R.string.weixin_failue), 0);
                    break;
                case 0:
                    //微信支付成功
                    ToastUtils.showToast(getActivity(), getString(R.string.weixin_success), 0);
                    queryPresenter.queryOrder(ApiConfig.baseUrl, preferences.getToken(), orderNumber);
                    break;
            }
        }

    }

    /**
     * Clicks from the payment popup. The close icon asks before closing the popup. The two pay
     * buttons place the same order and differ only in the pay type, "0" for WeChat and "1" for
     * Alipay, which onOrderPlaced reads back.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivShutDown:
                    showQuitDialog(getString(R.string.trial_version_msg_quit)
                            , getString(R.string.confirm), getString(R.string.cancle));
                    break;
                case R.id.btWxPay:
                    //微信支付
                    payPresenter.placeOrder(ApiConfig.baseUrl, "018029", preferences.getToken(), orderNumber,
                            "0", vciDevice.getVcisn());
                    break;
                case R.id.btAliPay:
                    //支付宝支付
                    payPresenter.placeOrder(ApiConfig.baseUrl, "018029", preferences.getToken(), orderNumber,
                            "1", vciDevice.getVcisn());
                    break;
            }
        }
    };

    /**
     * Asks the server again for the status of the current orderNumber.
     */
    @Override
    public void queryOrderStatus() {
        queryPresenter.queryOrder(ApiConfig.baseUrl, preferences.getToken(), orderNumber);
    }

    /**
     * The incoming list is changed in place, then copied into this.menus after clearing it.
     * markPermissions runs before the intelligent-recognition item is inserted, so that item is
     * never matched against the restricted captions and is added unlocked. Example: 7 loaded items
     * plus the inserted one make 8, which padMenus pads to 12 with realMenuCount 8.
     */
    @Override
    public void onLoadMenuXmlDataResult(List<VehicleMenu> menus) {
        this.menus.clear();
        markPermissions(menus); //标记权限状态
        //加载完成,添加智能识别菜单
        if ("汽油车型".equals(functionName)
                || "DIAGNOSIS".equals(functionName)) { //汽车车型加载智能识别
            VehicleMenu intelligentMenu = new VehicleMenu();
            StrTable intelligentCaption = new StrTable();
            intelligentCaption.setId("Function");
            intelligentCaption.setStrChinese("智能识别");
            intelligentCaption.setStrEnglish("IntelligentDiagnosis ");
            intelligentMenu.setCaptionStrTable(intelligentCaption);
            intelligentMenu.setIcon("ZNZD.png");
            intelligentMenu.setPath("ZNZD");
            intelligentMenu.setHavePermission(false);
            menus.add(0, intelligentMenu);
        }
        List<VehicleMenu> list = padMenus(menus, 12);
        this.menus.addAll(list);
        //尚未得到单元格尺寸时延时测量RecyclerView后再设置适配器
        if (0 == rowHeight) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rowHeight = recyclerView.getMeasuredHeight() / 4;
                    columnWidth = recyclerView.getMeasuredWidth() / 3;
                    setupAdapter();
                }
            }, 300);
        } else {
            setupAdapter();
        }
        // Closes the progress shown by showMenuLoading; this runs before the delayed adapter setup
        // finishes.
        ProgressDialogUtil.dismiss();
    }

    private void initRecyclerView(View parent) {
        recyclerView = (RecyclerView) parent.findViewById(R.id.rvSpecilFun);
        // The span of 3 matches the column divisor used in padMenus and in the cell width
        // calculation.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        recyclerView.addItemDecoration(new DividerDecoration(getActivity(), 1
                , getResources().getColor(R.color.list_divider_line_color)));
    }

    //根据权限列表标记禁止使用功能，更新到菜单列表
    private void markPermissions(List<VehicleMenu> menus){
        // For each restricted caption, every menu whose Chinese caption equals it is flagged true,
        // and the tap handler treats true as locked. Duplicate captions just set the same flag
        // again. Each menu needs a non-null caption table here. A null or empty list leaves the
        // flags as loaded.
        if(imposeFunctions != null && imposeFunctions.size() != 0){
            for (int i = 0; i < imposeFunctions.size(); i++) {
                String functionCaption = imposeFunctions.get(i);
                for (int j = 0; j < menus.size(); j++) {
                    if(functionCaption.equals(menus.get(j).getCaptionStrTable().getStrChinese())){
                        menus.get(j).setHavePermission(true);
                    }
                }
            }
        }
    }

    /**
     * Reads the same three keys that startDiagnosis puts into its bundle; getArguments must not be
     * null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        loadMenuXmlPath = bundle.getString("LoadMenuXmlPath");
        diagnosisProgramPath = bundle.getString("DiagnosisProgramPath");
        functionName = bundle.getString("FunctionName");
    }

    /**
     * Holds the last buy dialog; showAlert uses its own local variable of this name, not this
     * field.
     */
    private BuyDialog alertDialog = null;
    private void showAlert(Activity activity,String message) {
        Log.i("AnCheSocket", "activity:" + activity.getClass().toString());
        Log.i("AnCheSocket", "getCurrentActivity:" + ActivityStack.getCurrentActivity().getClass().toString());

        // Shows nothing unless the given activity's class is the class at the top of
        // ActivityStack, so an alert for a screen the user has already left is dropped.
        if (!activity.getClass().equals(ActivityStack.getCurrentActivity().getClass())) return;

        // Built on the current activity, cannot be cancelled, and its only button dismisses it.
        MessageDialog.Builder builder = new MessageDialog.Builder(ActivityStack.getCurrentActivity());

        builder.setTitle(getString(R.string.str_alert_info_caption));
        builder.setMessage(message);
        builder.setMessageGravity(Gravity.CENTER);
        builder.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        Dialog alertDialog = builder.create();
        alertDialog.setOwnerActivity(ActivityStack.getCurrentActivity());
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    private ConfirmDialog confirmDialog = null;
    /**
     * Confirm closes both the payment popup and this dialog; cancel closes only the dialog and
     * keeps the popup open. It is reached only from the popup's close icon, so buyPopup is already
     * set.
     */
    public void showQuitDialog(String message, String confirm, String cancle) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.str_alert_info_caption));
        builder.setMessage(message);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buyPopup.dismiss();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        confirmDialog = builder.create();
        confirmDialog.setOwnerActivity(getActivity());
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void initPresenters() {
        // The arguments must be read first because loadMenu needs both paths.
        readArguments();
        presenter = new LoadMenuPresenter(getContext(), this);
        payPresenter = new PlaceOrderPresenter(this);
        queryPresenter = new QueryOrderPresenter(this);
        orderPresenter = new ValueAddedInfoPresenter(this);
        // The presenters above are created before this call, so later callbacks can use them.
        // markPermissions in the result callback reads imposeFunctions, which loadRestrictions
        // fills only after this load has started.
        presenter.loadMenu(loadMenuXmlPath, diagnosisProgramPath, isLoaded);
        //初始化 WX
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Must run before the menu result is handled so markPermissions sees the restricted
        // captions.
        loadRestrictions();
    }

    private void loadRestrictions(){
        // With no logged-in user the restriction fields keep their current values.
        if(C90Application.getInstance().getLoginUser() == null) return;

        String restrictsJson = preferences.getVciImpose();
        // Empty JSON or an empty array clears any restriction.
        if(TextUtils.isEmpty(restrictsJson) || restrictsJson.equals("[]")){
            restrictHint = null;
            imposeFunctions = null;
            return;
        }

        vciDevice = VciDeviceHelper.getVciDevice(preferences);
        if(vciDevice == null) return;

        List<DeviceRestrictTypeBean> deviceRestricts = GsonUtils
                .fromJson(restrictsJson, new TypeToken<List<DeviceRestrictTypeBean>>() {}.getType());
        // Only entries whose serial equals the connected device's serial count; if several match,
        // the last one wins. An entry with imposeType 0, or with surplusTime greater than 0, means
        // no lock. Example: imposeType 1 and surplusTime 0 locks the functions listed in that
        // entry.
        for (int i = 0; i < deviceRestricts.size(); i++) {
            if(deviceRestricts.get(i).getVcisn().equals(vciDevice.getVcisn())){
                if (deviceRestricts.get(i).getImposeType() <= 0
                        || deviceRestricts.get(i).getSurplusTime() > 0){//若无限制或剩余时间有>0说明不用限制
                    restrictHint = null;
                    imposeFunctions = null;
                }else {
                    restrictHint = deviceRestricts.get(i).getHint();
                    imposeFunctions = deviceRestricts.get(i).getImposeFunctions();
                }
            }
        }
    }

    /**
     * Fills the grid with blank cells, reusing one VehicleMenu instance for all of them, and
     * returns the same list. Up to iCount items are padded to exactly iCount, so 12 fills a 3×4
     * screen. Larger lists are padded to a multiple of 3: 14 items leave 2, so one blank is added
     * to make 15. realMenuCount keeps the unpadded size.
     */
    private List<VehicleMenu> padMenus(List<VehicleMenu> listMenu, int iCount) {
        VehicleMenu menu = new VehicleMenu();
        if (listMenu.size() <= iCount) {
            realMenuCount = listMenu.size();
            for (int i = 0; i <(iCount - realMenuCount); i++) {
                listMenu.add(menu);
            }
        } else if (listMenu.size() > iCount) {
            realMenuCount = listMenu.size();
            int leave = listMenu.size()%3;
            if(leave != 0){
                for (int i = 0; i < (3 - leave); i++) {
                    listMenu.add(menu);
                }
            }
        }
        return listMenu;
    }


    private void startDiagnosis(String strCaption, String menuPath, String programPath, MatchPathInfo pathInfo) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("FunctionName", strCaption);
        bundle.putString("LoadMenuXmlPath", menuPath);
        bundle.putString("DiagnosisProgramPath", programPath);
        // The base program path is given the same value as the program path at this level.
        bundle.putString("BaseDiagnosisProgramPath", programPath);
        // Null for a normal tap; set only when the call comes from intelligent recognition.
        bundle.putParcelable("match_path_info", pathInfo);

        titleLeader = new IntentTitleLeader();
        mapLeader = new HashMap<>();
        if (null == mapLeader) {
            mapLeader = new HashMap<>();
        }
        mapLeader.clear();
        // Clears the shared title cache so the title chain starts again at this menu level before
        // the caption is added.
        TitleLeaderCache.leaderMap.clear();
        TitleLeaderCache.leaderMap = AppUtil.addLeader(TitleLeaderCache.leaderMap, strCaption);
        mapLeader.putAll(TitleLeaderCache.leaderMap);
        // Adds "caption==version" of the item at selectedIndex. On the intelligent path this is
        // the intelligent-recognition item tapped earlier, not the menu that is opened.
        mapLeader = AppUtil.addLeader(mapLeader, adapter.getDatas().get(selectedIndex).getCaption()+ "==" + adapter.getDatas().get(selectedIndex).getVersion());
        titleLeader.setMapLeader(mapLeader);
        titleLeader.setTitleString(strCaption);
        bundle.putSerializable("titleLeader", titleLeader);
        intent.putExtras(bundle);
        // The slide transition is set before the activity starts.
        getActivity().overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);//打开后一个界面左右滑出效果
        launchActivity(intent, DiagnosisActivity.class);

    }

    private void setupAdapter() {
        // A new adapter is built on each call, sharing the menus list and the measured cell sizes.
        adapter = new DiagnosisMenuAdapter(getActivity(), menus, loadMenuXmlPath, columnWidth, rowHeight);
        recyclerView.setAdapter(adapter);
        adapter.setItemEventListener(new OnItemEventListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The lock check runs before the intelligent-recognition check, so a locked item
                // opens the buy dialog whatever its caption.
                if(realMenuCount > pos){ //非空
                    selectedIndex = pos;
                    if(menus.get(pos).isHavePermission()){
                        showBuyDialog(getString(R.string.str_tip_buy_formal)
                                , null, restrictHint, getString(R.string.trial_version_msg_tip1));
                       return;
                       }
                    //开始智能识别
                    if ("智能识别".equals(menus.get(pos).getCaptionStrTable().getStrChinese())) {
                        startIntelligentDiagnosis();
                        return;
                    }
                    String strCaption = adapter.getItem(pos).getCaption();
                    String captionChiness = adapter.getItem(pos).getCaptionStrTable().getStrChinese();
                    // Appends the item path and a separator: with a base of ".../Menu/" and a path
                    // of "A" this gives ".../Menu/A/".
                    menuPath = loadMenuXmlPath + adapter.getItem(pos).getPath() + File.separator;
                    programPath = diagnosisProgramPath + adapter.getItem(pos).getPath() + File.separator;
                    // A global flag that tells the next screen this is a manual entry;
                    // intelligentDiagnosisResult sets it to true instead.
                    ApiConfig.isIntelligentDiagnosis = false; //是否为智能识别跳入诊断界面
                    startDiagnosis(strCaption, menuPath, programPath, null);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int pos) {
                return false;
            }
        });
    }

    /**
     * tip goes into a TextView and strMessage, which may be null, is loaded as HTML into the
     * WebView. The negative button gets the caption passed in, which is null when called from the
     * tap handler. The dialog cannot be cancelled by touching outside it; only its buttons close
     * it.
     */
    private void showBuyDialog(String clickCapion, String cancleCaption, String strMessage, String tip) {
        View layout = View.inflate(getActivity(), R.layout.alert_buy_listview, null);
        WebView webViewBuy = (WebView) layout.findViewById(R.id.webViewBuyInfo);
        TextView buyTip = layout.findViewById(R.id.tvMessage);
        buyTip.setText(tip);
        webViewBuy.loadData(strMessage, "text/html;charset=UTF-8", null);
        BuyDialog.Builder builder = new BuyDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.str_alert_info_caption));
        builder.setContentView(layout);
        builder.setPositiveButton(clickCapion, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //跳转到购买区
                orderPresenter.getValueAddedInfo(ApiConfig.baseUrl, preferences.getToken(), "5", "0", "0", "0", "5");
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(cancleCaption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCloseButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setOwnerActivity(getActivity());
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    @Override
    public void showMenuLoading() {
        // Dismissed by onLoadMenuXmlDataResult or by intelligentDiagnosisResult.
        ProgressDialogUtil.show(getActivity(), getString(R.string.wait_hint), false, false, null);
    }

    @Override
    public Dialog getHttpRequestProgress() {
        // Returns a shown progress dialog for the presenters to use during HTTP requests.
        return ProgressDialogUtil.show(getActivity(), getString(R.string.str_alert_load_data), false, false, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEvent event) {
        // On a successful payment, every item with a caption table is unlocked; blank filler cells
        // are skipped by the null check. adapter must already be set.
        if(event.isSuccess()){
            for (int i = 0; i < menus.size(); i++) {
                if(menus.get(i).getCaptionStrTable() != null){
                    menus.get(i).setHavePermission(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showOrderInfo(GetValueAddedInfoBean.DataBean dataBean) {
        String BuyTitle = dataBean.getBuyTitle();
        // Kept for the placeOrder and queryOrder calls that follow the popup.
        orderNumber = dataBean.getOrderNumber();
        int price = dataBean.getPrice();
        // A newly inflated copy of this fragment's layout, passed only as the anchor to
        // showAtLocation.
        View parent = getLayoutInflater().inflate(getLayoutResId(), null);
        // A new popup replaces any earlier one in buyPopup, the field that showQuitDialog and
        // onOrderPlaced close.
        buyPopup = new PayPopupWindow(getActivity(), payClickListener, BuyTitle, price);
        //showAtLocation(View parent, int gravity, int x, int y) 第一个参数表示参与布局的父控件，用来获取 window view，important!!!
        buyPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void resetPermissions() {
        // Unlocks items the same way onMessageEvent does, skipping items with no caption table.
        for (int i = 0; i < menus.size(); i++) {
            if(menus.get(i).getCaptionStrTable() != null){
                menus.get(i).setHavePermission(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        // Used both by the base onCreateView and as the popup anchor in showOrderInfo.
        return R.layout.fragment_main;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("setUserVisibleHint", ""+isVisibleToUser);
        // Unlocks all items when the page becomes visible, but only while pendingRefresh is true.
        if(isVisibleToUser && pendingRefresh){
            for (int i = 0; i < menus.size(); i++) {
                if(menus.get(i).getCaptionStrTable() != null){
                    menus.get(i).setHavePermission(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the payment receiver, which may have been registered by onOrderPlaced.
        unregisterResultReceiver();
    }

    /**
     * 智能识别诊断
     **/
    private void startIntelligentDiagnosis() {
        // Requires an active VCI connection, otherwise a toast is shown. A new presenter is made
        // on each tap, and its results come back through the three intelligentDiagnosis callbacks
        // below.
        if (AppManager.getInstance().isConnected()) {
            DiagnoseLogManager dml = C90Application.getInstance().getFeedbackService().getDiagnoseLogManager();
            new IntelligentDiagnosisPresenter(getActivity(), preferences,
                    DiagnosisMenuFragment.this, dml, "IMS_C80").startIntelligentDiagnosis();
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.str_tire_connect_vci_hint), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 阿里支付和微信支付返回订单
     */
    @Override
    public void onOrderPlaced(PlaceOrderBean dataBean) {
        // The server's payType picks the channel: 0 for WeChat, 1 for Alipay. Any other value only
        // closes the popup.
        int payType = dataBean.getData().getPayType();
        switch (payType) {
            case 0://微信支付
                // Registered before the request is sent so the result broadcast is not missed;
                // this happens even when WeChat turns out to be unavailable.
                registerResultReceiver();
                // The app must be installed and support the API; otherwise a toast is shown and no
                // request is sent.
                boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
                if (isPaySupported) {
                    WeChatAppPayRequestBean weChatAppPayRequestBean
                            = dataBean.getData().getWechatAppPayRequest();
                    // Each server-signed field is copied one to one into the request.
                    PayReq req = new PayReq();
                    req.appId = weChatAppPayRequestBean.getAppid();
                    req.partnerId = weChatAppPayRequestBean.getPartnerid();
                    req.prepayId = weChatAppPayRequestBean.getPrepayid();
                    req.packageValue = weChatAppPayRequestBean.getAppPackage();
                    req.nonceStr = weChatAppPayRequestBean.getNoncestr();
                    req.timeStamp = weChatAppPayRequestBean.getTimestamp();
                    req.sign = weChatAppPayRequestBean.getSign();
                    wxApi.sendReq(req);
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.weixin_unexit), 0);
                }
                break;
            case 1://支付宝
                // This fragment is passed in as the callback for the Alipay result.
                aliPayTask = new AliPayTask(this);
                aliPayTask.pay(dataBean.getData().getAliAppPayRequest());
                break;
        }

        //关闭支付方式弹窗
        if (null != buyPopup) {
            buyPopup.dismiss();
        }
    }

    @Override
    public void intelligentDiagnosisResult(MatchPathInfo pathInfo) {
        // Closes the progress shown while recognition ran.
        ProgressDialogUtil.dismiss();
        VehicleMenu menu = null;
        // Picks the first item whose Chinese caption is "汽车诊断" and builds its paths the same way a
        // normal tap does. If no such item exists, the no-VIN alert is shown instead.
        for (VehicleMenu m : menus) {
            if (m.getCaptionStrTable() != null && m.getCaptionStrTable().getStrChinese().equals("汽车诊断")) {
                menu = m;
                break;
            }
        }
        if (null != menu) {
            String strCaption = menu.getCaption();
            String menuPath = loadMenuXmlPath + menu.getPath() + File.separator;
            String programPath = diagnosisProgramPath + menu.getPath() + File.separator;
            // Sets the global caption and intelligent flag read by the next screen; pathInfo
            // carries the match result into the bundle.
            ApiConfig.currentMenuCaption = menu.getCaptionStrTable().getStrChinese();
            ApiConfig.isIntelligentDiagnosis = true;
            startDiagnosis(strCaption, menuPath, programPath, pathInfo);
        } else {
            showAlert(getActivity(), getString(R.string.str_intelligent_no_vin));
        }
    }

    @Override
    public void intelligentDiagnosisVinNotFind() {
        // Shows the same no-VIN message as the not-matched case.
        showAlert(getActivity(), getString(R.string.str_intelligent_no_vin));
    }

    @Override
    public void intelligentDiagnosisVinNotMatch() {
        showAlert(getActivity(), getString(R.string.str_intelligent_no_vin));
    }
}
