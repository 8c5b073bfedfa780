/*
 * Base for a channel's fusion implementation: subclasses supply the abstract game-facing calls,
 * and the concrete helpers send reports, logins and orders through Request. Request merges the
 * caller's fields with appId and productNo, signs them with OpenKey and posts them on a new
 * thread. The parsed reply reaches the callback on the main thread. GetLogin stores Uid and tells
 * SDK the outcome, GetOrder returns the reply's data object, and the other helpers ignore the
 * reply or act only on success.
 */
package com.jh.game.sdk.fusion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jh.game.sdk.SdkConfig;
import com.jh.game.sdk.data.JHUserInfo;
import com.jh.game.sdk.data.PayParams;
import com.jh.game.sdk.data.UserExtraObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A channel's side of the fusion layer, with the calls to the fusion backend. Each call POSTs its
 * fields with appId, productNo and sign to the backend address plus the action, off the main
 * thread; the reply {"code":0,"msg":...,"data":{...}} (code 0 is success) comes back on it.
 */
public abstract class FusionInterface {
    private static final String TAG = "JH-Fusion";

    public Activity activity;
    public String AppId;
    public String OpenKey;
    public String ProductNo;
    public String GameName;
    /** The fusion uid, set by a successful login report. */
    public String Uid;

    /** Set by the game before SubmitExtraData and Pay. */
    public UserExtraObject UserInfo;
    public String roleName;
    public long createdTime;

    public abstract void Init();

    public abstract void Login();

    public abstract void Logout();

    public abstract void Exit();

    public abstract void SubmitExtraData();

    public abstract void SubmitUserInfo(String eventType, JHUserInfo userInfo);

    public abstract void Pay(PayParams p);

    public void DeviceActivation(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameName", GameName);
        Request(action, params, null);
    }

    /**
     * Passes no callback, so the reply is only logged.
     */
    public void GetExtraData(HashMap<String, String> params, String action) {
        Request(action, params, null);
    }

    public void GetExtraData(HashMap<String, String> params, String action, final UserExtraObject userExtraObject, final ExtraCallBack callBack) {
        Request(action, params, new PayCallBack() {
            @Override
            public void results(boolean isSuccess, JSONObject reply) {
                // On failure the callback is not called at all, so the caller hears nothing.
                if (isSuccess)
                    callBack.back(userExtraObject);
            }
        });
    }

    public void GetOrder(JSONObject account, String action, PayParams p, final PayCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Each account key is copied as a string via optString. The four order fields are put
        // afterwards and replace any account key of the same name. A price of 600 is sent as
        // "600", in fen.
        Iterator<String> keys = account.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, account.optString(key));
        }
        params.put("cpOrderId", p.getOrderID());
        params.put("productId", p.getProductId());
        params.put("productName", p.getProductName());
        params.put("price", p.getPrice() + "");
        Request(action, params, new PayCallBack() {
            @Override
            public void results(boolean isSuccess, JSONObject reply) {
                // On success the callback gets the reply's data object, which is null when the
                // reply has none; on failure it gets null.
                callBack.results(isSuccess, isSuccess ? reply.optJSONObject("data") : null);
            }
        });
    }

    public void GetLogin(HashMap<String, String> params, String action) {
        Request(action, params, new PayCallBack() {
            @Override
            public void results(boolean isSuccess, JSONObject reply) {
                if (isSuccess) {
                    JSONObject data = reply.optJSONObject("data");
                    // Uid is stored before LoginCallBack, so the game's callback and later reports
                    // such as JHApi.State already see it.
                    Uid = data.optString("uid");
                    SDK.Get().LoginCallBack(Uid, data.optString("token"));
                } else {
                    // A null reply means the request or its parsing failed, so a fixed network
                    // message is used; otherwise the backend's msg is passed on, always with code
                    // 1.
                    SDK.Get().LoginFailCallBack(1, reply == null ? "网络错误" : reply.optString("msg"));
                }
            }
        });
    }

    /**
     * Sends one backend request; back (may be null) gets the whole reply, or null when there is
     * none, on the main thread.
     */
    public void Request(final String action, Map<String, String> params, final PayCallBack back) {
        final HashMap<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty strings, so they are signed and posted as k= instead of
            // being dropped.
            fields.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // appId and productNo go in after the caller's fields and override them. sign is computed
        // last, over everything else, and then stored under sign.
        fields.put("appId", AppId);
        fields.put("productNo", ProductNo);
        fields.put("sign", Sign(fields, OpenKey));
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    // Any failure here leaves reply null: a connection error, a non-2xx status
                    // thrown by getInputStream, a reply that is not JSON, or a null AppId or
                    // ProductNo reaching URLEncoder.
                    reply = new JSONObject(post(SdkConfig.HOST + action, fields));
                } catch (Exception e) {
                    Log.e(TAG, action + " failed", e);
                }
                final JSONObject result = reply;
                // Delivery happens on the main thread whatever the outcome, so callbacks never run
                // on this worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, action + " -> " + result);
                        // Success needs a non-null reply whose code is 0; a missing code reads as
                        // -1 and counts as failure.
                        if (back != null)
                            back.results(result != null && result.optInt("code", -1) == 0, result);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Field order follows the HashMap and is arbitrary; this does not change the signature,
        // because Sign sorts by name.
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Connecting and reading each time out after 10 seconds; a timeout throws, and Request
        // reports it as a failure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        StringBuilder reply = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            // readLine drops line breaks, so a multi-line reply is joined without them, which JSON
            // parsing tolerates.
            while ((line = in.readLine()) != null)
                reply.append(line);
        }
        return reply.toString();
    }

    /**
     * MD5 hex of the fields other than sign, sorted by name as k=v joined by &, followed by the
     * open key.
     */
    public static String Sign(Map<String, String> fields, String openKey) {
        StringBuilder text = new StringBuilder();
        // Example: fields appId=10001, productNo=ttdg and state=1 with open key K give the text
        // appId=10001&productNo=ttdg&state=1K, whose MD5 is written as 32 lowercase hex digits.
        // Values are not URL-encoded here, and the key follows the last value with no separator.
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (entry.getKey().equals("sign"))
                continue;
            if (text.length() > 0)
                text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(openKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface ExtraCallBack {
        void back(UserExtraObject userExtraObject);
    }

    public interface PayCallBack {
        void results(boolean isSuccess, JSONObject jsonObject);
    }
}
