/*
 * Bridges the game's fusion layer to the Quick SDK. Init copies configuration, registers Quick
 * notifiers and starts Quick initialization, either at once when phone-state and storage
 * permissions are granted or after the permission prompt returns. A Quick login or account switch
 * stores the channel uid and user name, and FusionLogin reports them to the fusion backend. Pay
 * first requests an order from the fusion backend, then hands Quick an OrderInfo built from that
 * order and the latest role data. Activity lifecycle calls reach Quick through the
 * IActivityCallback registered in Init, and Quick results return to the game through SDK.Get()
 * callbacks.
 */
package com.jh.game.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.data.UserExtraObject;
import com.jh.game.sdk.fusion.FusionInterface;
import com.jh.game.sdk.fusion.SDK;
import com.jh.game.sdk.plugin.IActivityCallback;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose fields are shared between the game-facing calls and the Quick notifier
 * callbacks, so a value stored by one notifier is read later by Login or Pay.
 */
public class FusionSDK extends FusionInterface implements IActivityCallback {

    /**
     * Last role passed to SubmitUserInfo; Pay reads it when the inherited UserInfo field is null.
     */
    JHUserInfo info;
    /**
     * Raised by the switch-account notifier and consumed by the next Login call, which then
     * reports the switched account without opening Quick's login UI again.
     */
    protected boolean floatSwitch = false;
    /**
     * Channel uid and user name from the most recent Quick login or account switch; FusionLogin
     * and Pay send them to the backend, and both are null before any login.
     */
    private String AgentUid;
    private String AgentUserName;

    /**
     * Backend order number from the latest Pay; the pay notifier echoes it, together with CPOrder.
     */
    protected String JHOrder;
    /**
     * Game's order id from the latest Pay; a second Pay before the first result arrives replaces
     * both ids.
     */
    protected String CPOrder;

    /**
     * Configuration changes are not forwarded to Quick.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private static FusionSDK instance;

    private FusionSDK() {
    }

    /**
     * Creates the instance on first call and returns the same object afterwards, so notifiers
     * registered once keep writing to the same fields.
     */
    public static FusionSDK getInstance() {
        if (instance == null)
            instance = new FusionSDK();
        return instance;
    }

    /**
     * 初始化
     */
    @Override
    public void Init() {
        // Every later Quick call passes this activity, so SDK.Get().activity has to be set before
        // Init runs.
        activity = SDK.Get().activity;
        AppId = SdkConfig.JHAppId;
        OpenKey = SdkConfig.JHOpenKey;
        ProductNo = SdkConfig.JHProductNo;
        GameName = SdkConfig.GameName;
        // From here on, host activity lifecycle events and permission results arrive at the
        // overrides below.
        SDK.Get().setActivityCallback(this);

        SdkConfig.Init(activity, SdkConfig.IsTest);
        // The isSuccess flag is ignored, so device activation is reported once the config request
        // finishes, whether or not it succeeded.
        SdkConfig.getHttp(activity, new SdkConfig.InitListener() {
            @Override
            public void results(boolean isSuccess) {
                DeviceActivation(SdkConfig.ACTIONG_DEVICE_ACTIVE);
            }
        });

        // SCREEN equal to "landscape" selects landscape, and any other value portrait; this is set
        // before Quick is initialized below.
        QuickSDK.getInstance().setIsLandScape(SdkConfig.SCREEN.equals("landscape"));

        // Notifiers are installed before Sdk.init is called, so the init result and every later
        // event reach these handlers.
        RegisterCallback();

        try {
            // Quick init runs here only when both permissions are already granted; otherwise a
            // request with code 1 is made and onRequestPermissionResult performs the init after
            // the user answers.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Sdk.getInstance().init(activity, SdkConfig.QuickProductCode, SdkConfig.QuickProductKey);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            // If the permission check throws, the same request is issued so init still happens
            // through the permission callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 登录
     */
    @Override
    public void Login() {
        // After a floating-window account switch the new account is already stored, so Login
        // reports it directly; the flag is cleared first so the following Login opens Quick's UI
        // normally.
        if (floatSwitch){
            floatSwitch = false;
            FusionLogin();
            return;
        }
        // The login screen is opened on the UI thread because Login may be called from elsewhere;
        // the outcome comes back through the LoginNotifier.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(activity);
            }
        });
    }

    /**
     * 注销
     */
    @Override
    public void Logout() {
        // The outcome comes back through LogoutNotifier, which tells the game on success.
        User.getInstance().logout(activity);
    }

    /**
     * 退出
     */
    @Override
    public void Exit() {
        // When Quick shows its own exit dialog, exit is called directly. Otherwise a local confirm
        // dialog calls exit only from the positive button, and the negative button just dismisses
        // it. ExitNotifier reports the result either way.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Sdk.getInstance().exit(activity);
                                }
                            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * 提交游戏角色信息
     */
    @Override
    public void SubmitExtraData() {
        // Role values come from the inherited UserInfo object, so it must be non-null here; the
        // same data goes to the backend and, inside the callback, to Quick.
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", Uid);
        params.put("appId", AppId);
        params.put("channelId", "QUICK");
        params.put("serverId", UserInfo.zoneid + "");
        params.put("serverName", UserInfo.zonename);
        params.put("roleId", UserInfo.roleid + "");
        params.put("roleName", roleName);
        params.put("roleLevel", UserInfo.rolelevel + "");
        params.put("vip", UserInfo.vip + "");
        params.put("eventType", UserInfo.type + "");

        // Quick gets the role only after the backend call returns. The event type is read from
        // userExtraObject, and only createRole, levelUp and enterServer are forwarded, with true
        // marking a newly created role; any other type stops here.
        GetExtraData(params, SdkConfig.ACTIONG_GAME_INFO, UserInfo, new FusionInterface.ExtraCallBack() {
            @Override
            public void back(UserExtraObject userExtraObject) {
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(UserInfo.zoneid + "");
                gameRoleInfo.setServerName(UserInfo.zonename);
                gameRoleInfo.setGameRoleName(UserInfo.rolename);
                gameRoleInfo.setGameRoleID(UserInfo.roleid);
                gameRoleInfo.setGameBalance(UserInfo.balancenum + "");//角色当前游戏币数量
                gameRoleInfo.setVipLevel(UserInfo.vip + "");//vip等级
                gameRoleInfo.setGameUserLevel(UserInfo.rolelevel + "");//角色等级
                gameRoleInfo.setPartyName("无");//帮派，游戏没有为无
                gameRoleInfo.setRoleCreateTime(createdTime + "");//创建角色时间
                gameRoleInfo.setPartyId("1");//帮派id，没有为1
                gameRoleInfo.setGameRoleGender(UserInfo.gender);//角色性别
                gameRoleInfo.setGameRolePower(UserInfo.power + "");//角色战力
                gameRoleInfo.setPartyRoleId("11");//角色所在帮派id
                gameRoleInfo.setPartyRoleName("无");//角色所在帮派名
                gameRoleInfo.setProfessionId("1");//角色职业id，无为1
                gameRoleInfo.setProfession("无");//角色职业名
                gameRoleInfo.setFriendlist("无");//好友关系列表，无填无

                if (userExtraObject.type.equals("createRole")) {
                    User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true); //如果是创建角色，该参数为true
                } else if (userExtraObject.type.equals("levelUp") || userExtraObject.type.equals("enterServer")) {
                    User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false); //如果不是创建角色，而是升级或者进入游戏，则该参数为false
                }
            }
        });
    }

    @Override
    public void SubmitUserInfo(String eventType, JHUserInfo userInfo) {
        // Kept so Pay can fall back to this role when UserInfo is null.
        info = userInfo;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", Uid);
        params.put("appId", AppId);
        params.put("channelId", "QUICK");
        params.put("serverId", userInfo.getZoneId() + "");
        params.put("serverName", userInfo.getZoneName());
        params.put("roleId", userInfo.getRoleId());
        params.put("roleName", userInfo.getRoleName());
        params.put("roleLevel", userInfo.getRoleLevel() + "");
        params.put("vip", userInfo.getVip() + "");
        params.put("eventType", eventType + "");
        Log.e("kk", params.toString());

        // Unlike SubmitExtraData, the backend report does not gate the Quick call; the role is
        // sent to Quick straight away.
        GetExtraData(params, SdkConfig.ACTIONG_GAME_INFO);

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(userInfo.getZoneId() + "");
        gameRoleInfo.setServerName(userInfo.getZoneName());
        gameRoleInfo.setGameRoleName(userInfo.getRoleName());
        gameRoleInfo.setGameRoleID(userInfo.getRoleId());
        gameRoleInfo.setGameBalance(userInfo.getBalanceNumber() + "");//角色当前游戏币数量
        gameRoleInfo.setVipLevel(userInfo.getVip() + "");//vip等级
        gameRoleInfo.setGameUserLevel(userInfo.getRoleLevel() + "");//角色等级
        gameRoleInfo.setPartyName("无");//帮派，游戏没有为无
        gameRoleInfo.setRoleCreateTime(userInfo.getCreateRoleTimestamp() + "");//创建角色时间
        gameRoleInfo.setPartyId("1");//帮派id，没有为1
        gameRoleInfo.setGameRoleGender(userInfo.getRoleGender());//角色性别
        gameRoleInfo.setGameRolePower(userInfo.getPower() + "");//角色战力
        gameRoleInfo.setPartyRoleId("11");//角色所在帮派id
        gameRoleInfo.setPartyRoleName("无");//角色所在帮派名
        gameRoleInfo.setProfessionId("1");//角色职业id，无为1
        gameRoleInfo.setProfession("无");//角色职业名
        gameRoleInfo.setFriendlist("无");//好友关系列表，无填无

        // Every event other than createRole, including unknown strings, reaches Quick with false.
        if (eventType.equals("createRole")) {
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true); //如果是创建角色，该参数为true
        } else {
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false); //如果不是创建角色，则该参数为false
        }
    }

    @Override
    public void Pay(final PayParams p) {
        /**
         * 与咱们自己的后台下单接口
         */
        Log.e("JH  pay", p.toString());
        // If a put throws, the exception is only printed and the order request still goes ahead
        // with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openUserId", AgentUid);
            jsonObject.put("nickName", AgentUserName);
            jsonObject.put("simpleCode", "QUICK");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored before the backend request so both the failure path below and the pay notifier
        // can report the game's order id.
        CPOrder = p.getOrderID();

        GetOrder(jsonObject, SdkConfig.ACTIONG_GETORDER, p, new PayCallBack() {
                    @Override
                    public void results(boolean isSuccess, JSONObject jsonObject) {
                        // A failed backend order ends the flow with code 1 and no backend order
                        // number, and Quick's payment is never opened.
                        if (!isSuccess) {
                            Log.e("U8SDK-pay", "融合下单失败");
                            SDK.Get().PayCallBack(1,CPOrder, null, "融合下单失败");
                            return;
                        }

                        // orderNo is kept as JHOrder and is also given to Quick as the cp order
                        // id, so Quick's server callback carries the backend order number rather
                        // than the game's.
                        String orderNo = jsonObject.optString("orderNo");        //订单号
                        String notifyUrl = jsonObject.optString("notifyUrl");    //支付回调地址
                        JHOrder = orderNo;
                        // Serialized to a string below, it is returned as the extras field of the
                        // server payment callback.
                        JSONObject extrasParams = new JSONObject();
                        try {
                            extrasParams.put("appID", AppId);
                            extrasParams.put("channelID", "QUICK");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        GameRoleInfo gameRoleInfo = new GameRoleInfo();
                        gameRoleInfo.setRoleCreateTime(createdTime + "");
                        // Role data is taken from UserInfo when it is non-null, otherwise from the
                        // JHUserInfo saved by SubmitUserInfo.
                        if (UserInfo != null) {
                            gameRoleInfo.setGameBalance(UserInfo.balancenum + "");//角色当前游戏币数量
                            gameRoleInfo.setVipLevel(UserInfo.vip + "");//vip等级
                            gameRoleInfo.setServerID(UserInfo.zoneid + "");
                            gameRoleInfo.setServerName(UserInfo.zonename);
                            gameRoleInfo.setGameRoleName(UserInfo.rolename);
                            gameRoleInfo.setGameRoleID(UserInfo.roleid);
                            gameRoleInfo.setGameUserLevel(UserInfo.rolelevel + "");//角色等级
                        } else {
                            gameRoleInfo.setGameBalance(info.getBalanceNumber() + "");//角色当前游戏币数量
                            gameRoleInfo.setVipLevel(info.getVip() + "");//vip等级
                            gameRoleInfo.setServerID(info.getZoneId() + "");
                            gameRoleInfo.setServerName(info.getZoneName());
                            gameRoleInfo.setGameRoleName(info.getRoleName());
                            gameRoleInfo.setGameRoleID(info.getRoleId());
                            gameRoleInfo.setGameUserLevel(info.getRoleLevel() + "");//角色等级
                        }

                        gameRoleInfo.setPartyName("无");//帮派，游戏没有为无


                        OrderInfo orderInfo = new OrderInfo();  //订单信息
                        orderInfo.setCpOrderID(orderNo); //cp订单号，该参数回调给CP服务器
                        // For the product named 元宝 the item count is derived from the price
                        // through Goods.config; every other product is sold as one item.
                        if(p.getProductName().equals("元宝")){
                            orderInfo.setGoodsName(p.getProductName());
                            orderInfo.setCount(Goods.config(p.getPrice()));
                        }else{
                            orderInfo.setGoodsName(p.getProductName());
                            orderInfo.setCount(1);
                        }

                        // The price arrives in hundredths of the unit that Quick takes, so a price
                        // of 600 becomes an amount of 6.0; the same value is used for amount and
                        // price.
                        orderInfo.setAmount(p.getPrice() * 0.01d);  //金额
                        orderInfo.setGoodsID(p.getProductId());                               //付费点id
                        orderInfo.setGoodsDesc(p.getProductName());                       //商品描述
                        orderInfo.setPrice(p.getPrice() * 0.01d);
                        orderInfo.setExtrasParams(extrasParams.toString()); //该字段将作为cp服务器支付回调的extras字段
                        // The outcome arrives in PayNotifier, which reports the stored CPOrder and
                        // JHOrder rather than Quick's own order id.
                        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);

                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("U8SDK-LifeCycle", "onActivityResult");
        // This and the lifecycle overrides below forward to the matching Quick call, using the
        // activity captured in Init.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate() {
        Log.e("U8SDK-LifeCycle", "onCreate");
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart() {
        Log.e("U8SDK-LifeCycle", "onStart");
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onPause() {
        Log.e("U8SDK-LifeCycle", "onPause");
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume() {
        Log.e("U8SDK-LifeCycle", "onResume");
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.e("U8SDK-LifeCycle", "onNewIntent");
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        Log.e("U8SDK-LifeCycle", "onStop");
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy() {
        Log.e("U8SDK-LifeCycle", "onDestroy");
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart() {
        Log.e("U8SDK-LifeCycle", "onRestart");
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onBackPressed() {
        // Back presses are only logged, not forwarded to Quick.
        Log.e("U8SDK-LifeCycle", "onBackPressed");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("U8SDK-LifeCycle", "onRequestPermissionResult");
        // Quick is initialized in every branch, whether the result array is empty, the first
        // permission is granted or it is denied, so startup continues regardless of the user's
        // answer.
        if (grantResults.length == 0) {
            Sdk.getInstance().init(activity, SdkConfig.QuickProductCode, SdkConfig.QuickProductKey);
        } else {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Sdk.getInstance().init(activity, SdkConfig.QuickProductCode, SdkConfig.QuickProductKey);
            } else {
                Sdk.getInstance().init(activity, SdkConfig.QuickProductCode, SdkConfig.QuickProductKey);
            }
        }
    }

    /**
     * Sends the stored channel account with the QUICK code to the backend; reached from the login
     * notifier and from Login after an account switch.
     */
    private void FusionLogin(){
        HashMap<String, String> map = new HashMap<>();
        map.put("simpleCode", "QUICK");
        map.put("nickName", AgentUserName);
        map.put("openUserId", AgentUid);
        GetLogin(map, SdkConfig.ACTIONG_REPORTLOGIN);
    }

    /**
     * Installs every Quick notifier on the QuickSDK singleton and translates each result into an
     * SDK.Get() callback; Init calls it before Sdk.init.
     */
    private void RegisterCallback() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Only success reaches the game; a failed init is logged without any callback.
                SDK.Get().InitCallBack();
                Log.e("JH", "Quick 初始化成功");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("JH", "Quick 初始化失败");
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The new account is stored and floatSwitch raised before the game is told to log
                // out, so the game's next Login call reports this account through FusionLogin
                // without showing Quick's UI.
                AgentUid = userInfo.getUID();
                AgentUserName = userInfo.getUserName();
                /**
                 * 浮点切换账号，需要补调SDK登录
                 */
                floatSwitch = true;
                SDK.Get().LogoutCallBack();
                Log.e("JH", "Quick 浮点切换账号成功");
            }

            @Override
            public void onCancel() {
                Log.e("JH", "Quick 浮点切换账号取消");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("JH", "Quick 浮点切换账号失败");
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.e("JH", "Quick 注销成功");
                SDK.Get().LogoutCallBack();
            }

            @Override
            public void onFailed(String code, String message) {
                /**
                 * 注销失败不处理
                 */
                Log.e("JH", "Quick 注销失败，不做处理"+"  "+code + "  " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.e("JH", "Quick 登录成功");
                // The account is stored and reported to the backend; no login callback is raised
                // to the game directly from here.
                AgentUid = userInfo.getUID();
                AgentUserName = userInfo.getUserName();
                FusionLogin();
            }

            @Override
            public void onCancel() {
                Log.e("JH", "Quick 登录取消");
                // Cancel and failure both use code 1; cancel passes a fixed message and failure
                // passes Quick's message.
                SDK.Get().LoginFailCallBack(1,"登录取消");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("JH", "Quick 登录失败" + "  " + code + "  " + message);
                SDK.Get().LoginFailCallBack(1,message);
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.e("JH", "Quick 退出成功");
                // Only a successful exit is reported to the game; failures are logged.
                SDK.Get().ExitCallBack(true);
            }

            @Override
            public void onFailed(String code, String message) {
                Log.e("JH", "Quick 退出失败" + "  " + code + "  " + message);
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderId, String productId, String message) {
                Log.e("JH", "Quick 支付成功");
                // Results map to code 0 for success, 2 for cancel and 1 for failure.
                SDK.Get().PayCallBack(0, CPOrder, JHOrder, "支付成功");
            }

            @Override
            public void onCancel(String message) {
                Log.e("JH", "Quick 支付取消");
                SDK.Get().PayCallBack(2, CPOrder, JHOrder, "支付取消");
            }

            @Override
            public void onFailed(String orderId, String message, String trace) {
                Log.e("JH", "Quick 支付失败" + "  " + orderId + "  " + message + "  " + trace);
                SDK.Get().PayCallBack(1, CPOrder, JHOrder, message);

            }
        });
    }
}
