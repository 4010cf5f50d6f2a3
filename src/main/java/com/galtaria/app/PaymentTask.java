/*
 * Entry point for merchants. pay() first tries to start an installed payment client app with the
 * order in the ORDERPARAMS bundle entry, and falls back to H5PayActivity when no activity
 * resolves. Both routes call startActivityForResult on the merchant's activity with request code
 * 1000, so results arrive in its onActivityResult.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 根据是否安装支付客户端，智能选择使用App还是H5支付
 */
public class PaymentTask {

    private Activity mActivity;

    /**
     * Request code for both routes; the merchant's onActivityResult must match 1000 to pick up the
     * "result" extra.
     */
    private static final int REQ_PAY_CODE = 1000;

    String URL_H5_PRODUCT = "https://mapi.cashier.example/mapi/form/cashier/H5/pay";

    String URL_H5_SPECIAL_PRODUCT = "https://mapi.cashier.example/mapi/form/cashier/H5/aggregatePay";

    /**
     * @param activity 发起支付的界面
     */
    public PaymentTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * 发起支付
     *
     * @param orderJson 商户订单
     */
    public void pay(String orderJson) {
        // Delegates with an empty license flag.
        pay(orderJson, "");
    }

    /**
     * 支付接口
     *
     * @param orderJson   商户订单
     * @param licenseFlag 若使用自定义商户key，则传入此参数
     */
    public void pay(String orderJson, String licenseFlag) {

        StringBuilder sbParams = new StringBuilder();
        // 商户订单参数
        sbParams.append(orderJson);

        // Any exception, e.g. from resolveActivity or startActivityForResult, is swallowed, so
        // pay() then returns without launching anything or reporting back.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            Bundle bundle = new Bundle();
            bundle.putString("ORDERPARAMS", sbParams.toString());

            intent.putExtras(bundle);
            intent.setComponent(new ComponentName("com.chinatelecom.bestpayclient",
                    "com.chinatelecom.bestpayplugin.PaymentActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A null from resolveActivity means no installed activity matches that component. The
            // H5 flow is then used with an empty url, letting launchH5Pay pick the default.
            if (null != mActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                launchClientPay(intent);
            } else {
                launchH5Pay(orderJson, "", licenseFlag);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 使用H5支付
     *
     * @param orderJson   商户订单
     * @param url         若使用自定义商户支付地址，则传入此参数
     * @param licenseFlag 商户自定义的SDK证书
     */
    public void launchH5Pay(String orderJson, String url, String licenseFlag) {
        Intent intent = new Intent(mActivity, H5PayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("arg_order_info", orderJson);

        // 若未传入自定义URL，则使用默认的支付地址
        if (TextUtils.isEmpty(url)) {
            // Substring check on the raw order string. "a=1&signType=SM3" selects aggregatePay;
            // any other order, including signType=RSA, selects the plain pay URL.
            if (orderJson.contains("signType=SM3")) {
                url = URL_H5_SPECIAL_PRODUCT;
            } else {
                url = URL_H5_PRODUCT;
            }
        }

        // The chosen URL and, next, the licence under the key "lisence" are read back by
        // H5PayActivity.onCreate with exactly these keys.
        intent.putExtra("url", url);

        // 商户自定义的SDK证书
        intent.putExtra("lisence", licenseFlag);

        mActivity.startActivityForResult(intent, REQ_PAY_CODE);
    }

    private void launchClientPay(Intent intent) {
        mActivity.startActivityForResult(intent, REQ_PAY_CODE);
    }

    /**
     * 获取SDK当前版本号
     */
    public String getSDKVersion() {
        return "5.0.2";
    }
}
