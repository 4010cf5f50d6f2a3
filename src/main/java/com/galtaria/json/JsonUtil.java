/*
 * Static JSON helpers. One builds the status object that the SDK hands back to the merchant. The
 * other turns the page's array of accounts into Account objects.
 */
package com.galtaria.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galtaria.model.Account;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * 返回给商户的结果：{"statusCode": code, "statusDesc": desc}
     */
    public static String buildStatusJson(String desc, String code) {
        // Insertion order puts statusCode before statusDesc. For example, buildStatusJson("x",
        // "USER_ABORT") gives {"statusCode":"USER_ABORT","statusDesc":"x"}. Note that desc is the
        // first argument.
        Map<String, String> status = new LinkedHashMap<String, String>();
        status.put("statusCode", code);
        status.put("statusDesc", desc);
        return new JSONObject(status).toString();
    }

    /**
     * 解析页面保存的帐号列表，不是帐号数组时返回null
     */
    public static List<Account> parseAccounts(String json) {
        try {
            // Text that is not JSON, or a JSON object instead of an array, throws JSONException
            // and the method returns null. An element that is not an object does the same, which
            // discards the whole list. An empty array gives an empty list.
            JSONArray array = new JSONArray(json);
            List<Account> accounts = new ArrayList<Account>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString does not fail on a missing key, so an item without tid still yields an
                // Account.
                accounts.add(new Account(item.optString("tid"), item.optString("key_index"), item.optString("key_tid")));
            }
            return accounts;
        } catch (JSONException e) {
            return null;
        }
    }
}
