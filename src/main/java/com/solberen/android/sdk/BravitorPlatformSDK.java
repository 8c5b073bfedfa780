/*
 * Connects a Unity game's platform layer to the U8 channel SDK. Activity lifecycle calls are
 * forwarded to U8SDK, while login, logout, exit and payment requests go to U8User and U8Pay. U8
 * callbacks become Unity callbacks through UnityPlatformDelegate.getSDK() and become tracking
 * events through BenzEvent and JHAnalysisApi. Server and role details arrive as JSON through stat
 * and are cached in the protected fields. submitRoleData later packs them into a JSON string sent
 * as UserExtraData. Submission is gated by isLoginServer, which stat code 20001 sets and
 * invokeSDKMethod code 20005 clears. onCreate installs the U8 listener, so none of the callbacks
 * below arrive before it has run.
 */
package com.solberen.android.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.jh.analysis.JHAnalysisApi;
import com.jh.game.sdk.JHApi;
import com.u8.sdk.DefaultU8SDKListener;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BravitorPlatformSDK extends UnityPlatformSDK {
    protected static final String TAG = "BJPlatformSDK";

    /**
     * Cached server and role details, overwritten by stat and read by submitRoleData; they hold
     * empty strings until stat first receives them.
     */
    protected String zoneid = "";
    protected String zonename = "";
    protected String roleid = "";
    protected String rolename = "";
    /**
     * The profession, gender, balance id and name, and party-role fields are never reassigned in
     * this class, so every role submission carries these initial values.
     */
    protected String professionid = "0";
    protected String profession = "无";
    protected String gender = "无";
    protected String rolelevel = "";
    protected String power = "";
    protected String vip = "";
    protected String balanceid = "";
    protected String balancename = "钻石";
    protected String balancenum = "";
    protected String partyid = "";
    protected String partyname = "";
    protected String partyroleid = "0";
    protected String partyrolename = "无";

    /**
     * Gate for submitRoleData: true only after stat handles code 20001 with role data, and set
     * back to false by invokeSDKMethod code 20005.
     */
    protected boolean isLoginServer = false;

    @Override
    public void onCreate(BenjieUnityPlayerActivity activity, Bundle bundle) {
        super.onCreate(activity, bundle);

        // The splash is shown before any SDK setup starts.
        super.showSplash(activity);

        // The analytics instance is initialised here, before its first SubmitAction call and
        // before any later calls from callbacks or invokeSDKMethod.
        JHAnalysisApi.getInstance().Init(contextActivity);
        JHAnalysisApi.getInstance().SubmitAction("HEALTH_NOTICE");

        BenzEvent.logEvent(contextActivity, "initSDK");

        // The listener is installed before init so that the callbacks defined below are in place
        // when the SDK starts reporting results.
        U8SDK.getInstance().setSDKListener(getU8SDKListener());
        U8SDK.getInstance().init(activity);
        U8SDK.getInstance().onCreate();
    }

    private IU8SDKListener getU8SDKListener() {
        return new DefaultU8SDKListener() {

            @Override
            public void onInitResult(InitResult result) {
                // If the extension does not parse, jsonInfo stays the empty object, the length
                // check fails, and neither Unity nor a retry is triggered.
                JSONObject jsonInfo = new JSONObject();
                try {
                    jsonInfo = (JSONObject) new JSONTokener(result.getExtension()).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonInfo.length() > 0) {
                    int retCode = jsonInfo.optInt("initCode");
                    Log.e(TAG, "onInitResult----retCode:" + retCode);
                    // A missing initCode reads as 0 through optInt, so it counts as a failure like
                    // any value other than 1. Each failure starts a new init, whose result comes
                    // back through this same method.
                    if (retCode != 1) {
                        U8SDK.getInstance().init(contextActivity);
                        U8SDK.getInstance().onCreate();
                        BenzEvent.logEvent(contextActivity, "initSDKFail");
                    } else {
                        // Unity learns that init finished only on initCode 1, and it is passed
                        // null as the payload.
                        UnityPlatformDelegate.getSDK().U3dSDKInitFinishCallback(null);
                        BenzEvent.logEvent(contextActivity, "initSDKSuccess");
                    }
                }

            }

            @Override
            public void onLoginResult(String result) {
                super.onLoginResult(result);
                // The map is built before branching so every login event, success or failure,
                // carries the channel name and the raw result string.
                Map<String,String> map = new HashMap<>();
                map.put("channel",getThirdChannel());
                map.put("result",result);
                // The literal "fail" is the failure signal; any other string is treated as a JSON
                // object with uid and key.
                if (result.equals("fail")){
                    Log.e(TAG, "login Fail");
                    BenzEvent.logEvent(contextActivity, "loginFail",map);
                    UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                } else {
                    Log.e(TAG, result);
                    try {
                        JSONObject json = new JSONObject(result);

                        // getString throws when uid or key is missing, which sends the login to
                        // the catch block and the failure callback. key is required for that
                        // reason even though only uid is passed on.
                        String id = json.getString("uid");
                        String key = json.getString("key");
                        if(id.isEmpty()){
                            UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                            BenzEvent.logEvent(contextActivity, "loginFail",map);
                        }else {
                            JHAnalysisApi.getInstance().SubmitAction("JIANGHU_LOGIN_FINISH");

                            // The uid is passed to Unity as both arguments of the success
                            // callback.
                            UnityPlatformDelegate.getSDK().U3dLoginSuccessCallback(id, id);
                            BenzEvent.logEvent(contextActivity, "loginSuccess",map);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                        UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                        BenzEvent.logEvent(contextActivity, "loginFail",map);
                    }
                }
            }

            @Override
            public void onLogout() {
                super.onLogout();
                Log.e(TAG, "onLogout success");
                // A logout is reported to Unity through the login-failure callback; there is no
                // separate logout callback here.
                UnityPlatformDelegate.getSDK().U3dLoginFailCallback();
                BenzEvent.logEvent(contextActivity, "logoutSuccess");
                // The exitServer submission is sent only if isLoginServer is still true.
                submitRoleData("exitServer");
            }

            @Override
            public void onPayResult(PayResult result) {
                Log.e(TAG, "result.getRetCode()  " + result.getRetCode());
                // Only the three listed return codes are recognised; any other code is logged on
                // the line above and otherwise ignored. The order number comes from the extension.
                switch (result.getRetCode()) {
                    // 订单支付成功
                    case "sucess":
                        Log.i(TAG, "订购成功，订单号：" + result.getExtension());
                        break;

                    // 支付取消
                    case "quit":
                        Log.i(TAG, "订购取消，订单号：" + result.getExtension());
                        break;

                    // 支付失败
                    case "fail":
                        Log.i(TAG, "订购失败，订单号：" + result.getExtension());
                        break;

                }
            }

            @Override
            public void onSwitchAccount() {
                super.onSwitchAccount();
                // Both switch-account overloads only run the default handling and then submit
                // exitServer, which is again subject to the isLoginServer gate.
                submitRoleData("exitServer");
            }

            @Override
            public void onSwitchAccount(String result) {
                super.onSwitchAccount(result);
                submitRoleData("exitServer");
            }

        };
    }

    /**
     * Routes numeric codes from Unity after the inherited handling. 20005 clears the
     * role-submission gate, 40001 to 40021 and 40050 log funnel events to BenzEvent and/or
     * JHAnalysisApi, and 40022 and 40023 report state 1 and 2 through JHApi.State. Any other code
     * is only logged.
     */
    public void invokeSDKMethod(int sdkType, String content) {
        super.invokeSDKMethod(sdkType, content);
        Log.e(TAG, sdkType + "----------content----:" + content);

        if (20005 == sdkType) {
            isLoginServer = false;
        } else if (40001 == sdkType) {
            BenzEvent.logEvent(contextActivity, "unityStartUp");
        } else if (40002 == sdkType) {
            BenzEvent.logEvent(contextActivity, "beforeLogin");
        } else if (40003 == sdkType) {
            BenzEvent.logEvent(contextActivity, "afterLogin");
        } else if (40004 == sdkType) {
            BenzEvent.logEvent(contextActivity, "startGame");
        } else if (40005 == sdkType) {
            BenzEvent.logEvent(contextActivity, "createRolePage");
        } else if (40006 == sdkType) {
            // Role creation is reported to both trackers.
            JHAnalysisApi.getInstance().SubmitAction("GAME_ROLE_CREATED");
            BenzEvent.logEvent(contextActivity, "createRoleSuccess");
        } else if (40007 == sdkType) {
            BenzEvent.logEvent(contextActivity, "inGame");
        } else if (40008 == sdkType) {
            BenzEvent.logEvent(contextActivity, "showUnitySplash");
            JHAnalysisApi.getInstance().SubmitAction("LAUNCH_IMAGE");
        } else if (40009 == sdkType) {
            BenzEvent.logEvent(contextActivity, "closeUnitySplash");
        } else if (40010 == sdkType) {
            BenzEvent.logEvent(contextActivity, "playCG");
        } else if (40011 == sdkType) {
            BenzEvent.logEvent(contextActivity, "enterGamePage");
            JHAnalysisApi.getInstance().SubmitAction("LOGIN_VIEW");
        } else if (40012 == sdkType) {
            BenzEvent.logEvent(contextActivity, "versionCheck");
        } else if (40013 == sdkType) {
            BenzEvent.logEvent(contextActivity, "versionCheckSuccess");
        } else if (40014 == sdkType) {
            BenzEvent.logEvent(contextActivity, "versionCheckFail");
        } else if (40015 == sdkType) {
            BenzEvent.logEvent(contextActivity, "loginServer");
        } else if (40016 == sdkType) {
            BenzEvent.logEvent(contextActivity, "loginServerSuccess");
        } else if (40017 == sdkType) {
            BenzEvent.logEvent(contextActivity, "loginServerFail");
        } else if (40018 == sdkType) {
            BenzEvent.logEvent(contextActivity, "playCGFail");
        } else if (40019 == sdkType) {
            BenzEvent.logEvent(contextActivity, "accountLoginStateAction");
        } else if (40020 == sdkType) {
            JHAnalysisApi.getInstance().SubmitAction("CP_LOGIN_FINISH");
        } else if (40021 == sdkType) {
            JHAnalysisApi.getInstance().SubmitAction("GAME_LOADING_BEGIN");
        } else if (40050 == sdkType) {
            JHAnalysisApi.getInstance().SubmitAction("GAME_LOADING_FINISH");
        } else if (40022 == sdkType) {
            // 40022 and 40023 differ only in the state value passed, 1 or 2.
            JHApi.State(contextActivity,1);
        } else if (40023 == sdkType) {
            JHApi.State(contextActivity,2);
        }
    }

    /**
     * Logs the login start to both trackers, then runs the U8 login on the main thread; the
     * outcome arrives later in onLoginResult.
     */
    public void login() {
        Log.e(TAG, "login----------");
        BenzEvent.logEvent(contextActivity, "login");
        JHAnalysisApi.getInstance().SubmitAction("JIANGHU_LOGIN_BEGIN");
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });
    }

    public void logout() {
        Log.e(TAG, "logout----------"+"test1111111111");
        // The inherited isLogined flag is cleared even when the SDK has no logout support and the
        // U8 logout call is skipped.
        isLogined = false;
        BenzEvent.logEvent(contextActivity, "logout");
        if (U8User.getInstance().isSupport("logout")) {
            U8User.getInstance().logout();
        }
    }

    public boolean isLogined() {
        Log.e(TAG, "isLogined----------" + isLogined);
        return isLogined;
    }


    /**
     * Reports whether the U8 user plugin supports logout; logout() checks the same capability
     * before calling it.
     */
    public boolean IsSDKSupportLogout() {
        boolean isSupportLogout = U8User.getInstance().isSupport("logout");
        Log.e(TAG, "isSupportLogout:" + isSupportLogout);
        return isSupportLogout;
    }

    /**
     * Uses the SDK's own exit flow on the main thread when supported, and otherwise the inherited
     * exit(). The pos argument is not read.
     */
    public void confirmExit(int pos) {
        boolean isSupportExit = U8User.getInstance().isSupport("exit");
        BenzEvent.logEvent(contextActivity, "exit");
        Log.e(TAG, "isSupportExit-----:" + isSupportExit);
        if (isSupportExit) {

            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    U8User.getInstance().exit();
                }

            });
        } else {
            exit();
        }
        // Runs after either branch has been started, and sends exitServer only while isLoginServer
        // is true.
        submitRoleData("exitServer");

    }

    @Override
    public void onStart(BenjieUnityPlayerActivity activity) {
        // Each lifecycle override forwards to U8SDK first and then to the parent class, keeping
        // the same order for every event.
        U8SDK.getInstance().onStart();
        super.onStart(activity);
    }

    @Override
    public void onResume(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onResume();
        super.onResume(activity);
    }

    @Override
    public void onPause(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onPause();
        super.onPause(activity);
    }

    @Override
    public void onStop(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onStop();
        super.onStop(activity);
    }

    @Override
    public void onDestroy(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onDestroy();
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(BenjieUnityPlayerActivity activity) {
        U8SDK.getInstance().onRestart();
        super.onRestart(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results and new intents go to U8SDK before the parent handles them.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }


    @Override
    public void payConfirm(String cpOrderId, String itemId, double price, String token) {
        Log.e(TAG, "orderId :" + cpOrderId + "  itemId:" + itemId + "  price:" + price + " extra:" + token);
        try {
            // Records a completed purchase with quantity 1, currency CNY, the price in yuan and
            // the cached roleid. Tracking errors are logged and do not propagate.
            BenzEvent.logPaySuccess(itemId, itemId, 1, price, "CNY", cpOrderId, roleid);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void uniPay(String content) {
        Log.e(TAG, "uniPay content: " + content);
        try {
            // Every key read below must be present and of the right type; any failure jumps to the
            // catch, and no payment or place-order event happens.
            JSONObject dataJSON = parseJson(content);
            // Price arrives in yuan and is sent as an integer number of fen, rounded to the nearest
            // fen, so 6.0 becomes 600 and 19.99 becomes 1999.
            int price = (int) Math.round(dataJSON.getDouble("price") * 100);
            String itemId = dataJSON.getString("itemId");
            String itemName = dataJSON.getString("itemName");
            String orderNo = dataJSON.getString("orderNo");
            String roleId = dataJSON.getString("roleId");
            String roleLevel = dataJSON.getString("roleLevel");
            String roleName = dataJSON.getString("roleName");
            // serverId must be an integer here, while stat reads the same key as a string.
            int serverId = dataJSON.getInt("serverId");
            String serverName = dataJSON.getString("serverName");
            String vipLevel = dataJSON.getString("vipLevel");
            String battlePower = dataJSON.getString("battlePower");
            String balanceNum = dataJSON.getString("balanceNum");
            String societyId = dataJSON.getString("societyId");
            String societyName = dataJSON.getString("societyName");

            // Only the item id, order number, price in fen and item name are passed to U8Pay; the
            // role and server values read above do not reach PayParams.
            PayParams params = new PayParams();
            params.setProductId(itemId);
            params.setOrderID(orderNo);
            params.setPrice(price);
            params.setProductName(itemName);

            // Payment starts before the place-order event is logged, so an exception from pay also
            // skips that event.
            U8Pay.getInstance().pay(params);
            // The logged price is in yuan, as in payConfirm, and the role comes from the roleid
            // field set by stat, not from the roleId in this payload.
            BenzEvent.logPlaceOrder(itemName, itemId, 1, price / 100.0, "CNY", orderNo, roleid);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void stat(int sdkType, String content) {
        Log.e(TAG, "sdkType---:" + sdkType + "---content---:" + content);
        try {
            // serverId and serverName are required for every code and update the zone fields
            // before any role check. If either is missing, nothing is cached or submitted.
            JSONObject dataJSON = parseJson(content);
            String serverId = dataJSON.getString("serverId");
            String serverName = dataJSON.getString("serverName");
            zoneid = serverId;
            zonename = serverName;
            boolean hasData = false;
            // The role fields are read only when roleId is present. roleLevel must be an integer
            // and is stored as text, so 12 becomes "12".
            if (dataJSON.has("roleId")) {
                String roleId = dataJSON.getString("roleId");
                String roleName = dataJSON.getString("roleName");
                int roleLevel = dataJSON.getInt("roleLevel");
                String vipLevel = dataJSON.getString("vipLevel");
                String battlePower = dataJSON.getString("battlePower");
                String balanceNum = dataJSON.getString("balanceNum");
                String societyId = dataJSON.getString("societyId");
                String societyName = dataJSON.getString("societyName");

                roleid = roleId;
                rolename = roleName;
                rolelevel = roleLevel + "";
                power = battlePower;
                vip = vipLevel;
                balancenum = balanceNum;
                partyid = societyId;
                partyname = societyName;

                hasData = true;
            }


            // 20001 sets the gate before submitting, so enterServer is sent. 20002 and 20003 call
            // submitRoleData, which sends only if an earlier 20001 already set the gate. The
            // levelUp event is logged to BenzEvent even when the submission is skipped.
            if (hasData) {
                if (20001 == sdkType) {
                    Log.e(TAG, "onEnterGame");
                    isLoginServer = true;
                    submitRoleData("enterServer");
                } else if (20003 == sdkType) {
                    Log.e(TAG, "onLevelUp");
                    submitRoleData("levelUp");
                    BenzEvent.logEvent(contextActivity, "levelUp");
                } else if (20002 == sdkType) {
                    submitRoleData("createRole");
                }

            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void submitRoleData(String type) {
        // Nothing is sent before the player has entered a server, so logout, switch-account and
        // exit calls made earlier are silent.
        if (!isLoginServer) {
            return;
        }
        Log.e(TAG, "submitRoleData    type   :" + type);

        UserExtraData data = new UserExtraData();
        JSONObject jsonInfo = new JSONObject();
        // A put failure is printed, and the partly filled object is still serialised and sent.
        try {
            jsonInfo.put("type", type);
            jsonInfo.put("zoneid", zoneid);
            jsonInfo.put("zonename", zonename);
            jsonInfo.put("roleid", roleid);
            jsonInfo.put("rolename", rolename);
            jsonInfo.put("professionid", professionid);
            jsonInfo.put("profession", profession);
            jsonInfo.put("gender", gender);
            jsonInfo.put("rolelevel", rolelevel);
            jsonInfo.put("power", power);
            jsonInfo.put("vip", vip);
            jsonInfo.put("balanceid", balanceid);
            jsonInfo.put("balancename", balancename);
            jsonInfo.put("balancenum", balancenum);
            jsonInfo.put("partyid", partyid);
            jsonInfo.put("partyname", partyname);
            jsonInfo.put("partyroleid", partyroleid);
            jsonInfo.put("partyrolename", partyrolename);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "param json  :" + jsonInfo.toString());

        // The whole role JSON travels as the server-name field of UserExtraData; no other field of
        // data is set here.
        data.setServerName(jsonInfo.toString());

        U8User.getInstance().submitExtraData(data);
    }

    @Override
    public String getThirdChannel() {
        // If the channel lookup throws, the bare prefix "bravitor_" is returned. Otherwise the
        // sub-channel is appended, e.g. "abc" gives "bravitor_abc".
        String channelName = "bravitor_";
        try {
            // The sub-channel comes from the U8 pay plugin and is appended as returned.
            String subChannel = U8Pay.getInstance().getChannelInfo();
            channelName += subChannel;
        } catch (Exception e) {
            Log.e(TAG, "getThirdChannel fail", e);
        }
        Log.e(TAG, "channel ----:" + channelName);
        return channelName;
    }
}
