/*
 * Bridges the game's Lua pay requests to Google Play billing through shared static state. init
 * must run first: it stores the activity and builds the GoogleBillingUtil with the three
 * listeners. pay then records the slot and Lua callback and starts a purchase for the SKU at that
 * slot. The purchase listener answers through the stored callback and luaFuncId, sending
 * "0#data#signature" on success or "1" on failure. HTTP GET/POST helpers and the recharge config
 * fetch stand apart from that flow.
 */
package com.game.hua;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torbebex.common.ILuaCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//充值回调接口
public class PayTool {
    /**
     * Slot of the purchase in progress and the Lua function to answer; each pay call overwrites
     * both, so only the latest request receives a result.
     */
    private static int toolId = 0, luaFuncId;
    private static ILuaCallback callback;
    /**
     * Set by the constructor; the callbacks cast it to Wuxia, so init must be given a Wuxia.
     */
    public static Activity activity;
    private static SharedPreferences config;
    private static PayTool instance;
    private static GoogleBillingUtil googlePlayUtil;
    private static String priceid = "0";
    /**
     * Default recharge config location, used by loadJsonData unless the recharge.config.url system
     * property is set.
     */
    private static String path = "http://203.0.113.10/recharge/RechargeCofig.json";

    /**
     * These listeners exist from class load so that init can register them on the billing helper.
     */
    private static MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    private static MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private static MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();

    private PayTool(Activity act) {
        activity = act;
    }

    /**
     * Only the first call has effect; later calls keep the first activity and billing helper.
     */
    public static void init(Activity act) {
        if (instance == null) {
            instance = new PayTool(act);
            googlePlayUtil = GoogleBillingUtil.getInstance()
                    .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                    .setOnQueryFinishedListener(mOnQueryFinishedListener)
                    .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener).build();
        }
    }

    public static PayTool getInstance() {
        return instance;
    }

    /**
     * Delivers the result on a new thread rather than the billing callback's thread, formatted as
     * 0#purchaseData#sign; for data {"a":1} and sign xyz, Lua receives 0#{"a":1}#xyz.
     */
    private static void paySuccess(int value, String purchaseData, String sign) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.callback((Wuxia) activity, luaFuncId, String.format("%d#%s#%s", 0, purchaseData, sign));
            }
        }).start();
    }

    /**
     * Posts notify_data and sign as a UTF-8 form body with a fresh client and returns the body
     * only for status 200; other statuses yield an empty string, while network errors propagate to
     * the caller.
     */
    public static String getReultForHttpPost(String urlPath, String notify_data, String sign) throws ClientProtocolException, IOException {
        HttpPost httpPost = new HttpPost(urlPath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("notify_data", notify_data));
        params.add(new BasicNameValuePair("sign", sign));

        HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        httpPost.setEntity(entity);
        HttpClient httpClient = new DefaultHttpClient();

        HttpResponse httpResponse = httpClient.execute(httpPost);

        String result = "";
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        }
        return result;
    }

    /**
     * Downloads the recharge config and reads each server entry in it.
     * @param purchaseData
     * @param sign
     * */
    public static void loadJsonData(final String purchaseData, final String sign) {
        // Runs off the calling thread with 5-second connect and read timeouts; non-200 responses
        // end quietly, and every exception ends the thread after printing its stack trace.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(System.getProperty("recharge.config.url", path));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();

                    if (conn.getResponseCode() == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                        String responseData = ""; //返回源数据
                        while (true) {
                            String line = in.readLine();
                            if (line == null)
                                break;
                            // Lines are concatenated without their line breaks, so the whole body
                            // ends up in one string.
                            responseData += line;
                        }
                        in.close();

                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            // optJSONArray gives null when rechargeInfo is absent or not an array;
                            // the length call then throws and the outer catch ends the thread.
                            JSONArray jsonArray = jsonObject.optJSONArray("rechargeInfo");
                            for (int iNum = 0; iNum < jsonArray.length(); iNum++) {
                                JSONObject jsonDetailObject = jsonArray.getJSONObject(iNum);
                                if (jsonDetailObject != null) {
                                    // Missing keys fall back to 0 for serverId and an empty string
                                    // for url.
                                    int serverId = jsonDetailObject.optInt("serverId");
                                    String rechargeUrl = jsonDetailObject.optString("url");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public static String getResultForHttpGet(String uri) throws ClientProtocolException, IOException {

        String result = "";
        // Percent-escapes &, =, ?, braces, double quotes and spaces across the whole string; for
        // example a?b=c becomes a%3Fb%3Dc.
        String encodeUri = uri.replaceAll("&", "%26");
        encodeUri = encodeUri.replaceAll("=", "%3D");
        encodeUri = encodeUri.replaceAll("\\?", "%3F");
        encodeUri = encodeUri.replaceAll("\\{", "%7B");
        encodeUri = encodeUri.replaceAll("\\}", "%7D");
        encodeUri = encodeUri.replaceAll("\"", "%22");
        encodeUri = encodeUri.replaceAll(" ", "%20");
        Log.e("uri", encodeUri);
        HttpGet httpGet = new HttpGet(encodeUri);

        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = httpClient.execute(httpGet);
        // As with the POST helper, only status 200 returns the body; otherwise the result stays
        // empty.
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        }
        return result;
    }

    /**
     * Shows a toast, clears the pending slot and price, then answers the stored Lua function with
     * "1" on the current thread.
     */
    private static void payFail(int value) {
        Toast.makeText(activity, "充值失败，请联系客服微信(WeChat):examplegame或QQ:10000000", Toast.LENGTH_LONG).show();
        priceid = "0";
        toolId = 0;
        callback.callback((Wuxia) activity, luaFuncId, String.format("%d", 1));
    }

    /**
     * Gives the same reset and "1" result as payFail; only the toast text differs, by its -1
     * prefix.
     */
    private static void payFail2(int value) {
        Toast.makeText(activity, "-1 充值失败，请联系客服微信(WeChat):examplegame或QQ:10000000", Toast.LENGTH_LONG).show();

        priceid = "0";
        toolId = 0;
        callback.callback((Wuxia) activity, luaFuncId, String.format("%d", 1));
    }

    /**
     * Requires init first, since googlePlayUtil is built there. State is stored before the
     * purchase starts because the listeners read toolId, callback and luaFuncId when billing
     * reports back.
     */
    public static void pay(int payid, int luaFuncId, ILuaCallback callback) {
    	toolId = payid;
        priceid = "0";

        PayTool.callback = callback;
        PayTool.luaFuncId = luaFuncId;
        googlePlayUtil.purchaseInApp(activity, googlePlayUtil.getItemSkuByPosition(payid));
    }

    /**
     * finish alone only closes the activity; System.exit(0) then ends the whole process.
     */
    public static void exitGame() {
        activity.finish();
        System.exit(0);
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void moreGame() {
    }

    /**
     * Setup callbacks, like the query callbacks below, take no action.
     */
    private static class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

        @Override
        public void onSetupSuccess() {
        }

        @Override
        public void onSetupFail(int responseCode) {

        }

        @Override
        public void onSetupError() {

        }
    }

    private static class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            // Only purchases whose SKU matches the slot stored by pay are reported, each with its
            // own callback; if none matches, Lua gets no answer from this call.
            for (Purchase purchase : purchases) {
                if (googlePlayUtil.getItemSkuByPosition(toolId).equals(purchase.getSku())) {
                    String purchaseData = purchase.getOriginalJson();
                    String sign = purchase.getSignature();

                    paySuccess(toolId, purchaseData, sign);
                }
            }
        }

        @Override
        public void onPurchaseFail(int responseCode) {
            // Both failure paths pass the current slot, which the fail handlers then reset to 0.
            payFail(toolId);
        }

        @Override
        public void onPurchError() {
            payFail2(toolId);
        }

    }

    private static class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

        @Override
        public void onQuerySuccess(List<SkuDetails> details) {
        }

        @Override
        public void onQueryFail(int responseCode) {

        }

        @Override
        public void onQueryError() {

        }

    }
}
