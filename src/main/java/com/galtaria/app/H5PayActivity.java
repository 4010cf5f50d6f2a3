/*
 * Hosts the H5 cashier. onCreate builds a WebView with a thin progress bar, POSTs the merchant
 * order plus any stored account fields to the pay URL, and wires in the keyboard managers, chrome
 * client, navigation client and long-press blocker. Page scripts reach native code through
 * ProgressChromeClient's prompt channel. Every exit path goes through finishWithResult, which puts
 * a status JSON under the "result" extra for the launching activity: JS bridge results, dialogs,
 * SSL cancel and the double back press.
 */
package com.galtaria.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.galtaria.model.Account;
import com.galtaria.database.AccountStore;
import com.galtaria.json.JsonUtil;
import com.galtaria.webview.CashierWebView;
import com.galtaria.webview.WebViewConfigurator;

/**
 * H5支付界面
 */
public class H5PayActivity extends Activity {
    private CashierWebView webView;

    ProgressBar progressBar;

    //商户付款请求数据
    private String orderInfo;
    /**
     * Account tid from AccountStore, set in onCreate only when non-empty; CashierWebViewClient
     * needs it before it marks cookies ready.
     */
    String tid;
    //标记是否已经启动cookie同步帐号
    boolean cookiesReady;

    // 服务基础地址
    private static String baseUrl = "https://mapi.cashier.example/mapi/";

    // 页面请求地址
    private String payPath = "form/cashier/H5/pay";
    private String queryDevSensPath = "/common/queryDevSens";

    // 拼装请求url
    private String payUrl = baseUrl + payPath;

    private String queryDevSensUrl = baseUrl + queryDevSensPath;
    /**
     * Cookie of the last finished page, written by CashierWebViewClient until cookiesReady becomes
     * true.
     */
    String cookie;

    // 获取键盘管理类实例对象
    private PasswordKeyboardManager pwdKeyboard;

    /**
     * Merchant licence from the "lisence" extra, passed to both keyboard managers' getInstance
     * here and again in ProgressChromeClient.
     */
    String license;
    private List<String> permissionList = new ArrayList<String>();

    public H5PayActivity() {
        // Fills the permission list with fine and coarse location plus phone state.
        permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(android.Manifest.permission.READ_PHONE_STATE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 构造WebView
        webView = new CashierWebView(this);
        //仅可调试的应用允许Chrome远程调试H5页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            CashierWebView.setWebContentsDebuggingEnabled(true);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        // 构造进度条
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Bar height is 2dp converted to pixels and rounded. Density 3.0 gives 2*3+0.5=6.5, cast
        // to 6 px; density 1.5 gives 3 px.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (2 * getResources().getDisplayMetrics().density + 0.5f));
        progressBar.setLayoutParams(params);

        // 为容器添加进度条和webview
        layout.addView(webView);
        // Added after the WebView, so the FrameLayout draws the bar on top of the page's first
        // pixels.
        layout.addView(progressBar);

        // 把容器设置为contentView
        setContentView(layout);
        try {
            // H5支付传递的参数
            this.orderInfo = getIntent().getStringExtra("arg_order_info");

            // 解析传来的支付请求的地址存在时替换
            String purl = getIntent().getStringExtra("url");
            // An empty or missing url extra keeps the default pay URL built from baseUrl and
            // payPath.
            if (!TextUtils.isEmpty(purl)) {
                this.payUrl = purl;
            }

            // Reads the extra under the key "lisence", which PaymentTask.launchH5Pay writes with
            // the same spelling; renaming one side breaks the handoff.
            this.license = getIntent().getStringExtra("lisence");
        } catch (Exception e) {
            finishWithResult(JsonUtil.buildStatusJson("支付出现未知错误", "UNKNOWN_ERROR"), RESULT_CANCELED);
        }

        // 添加帐号信息到订单参数
        Account account = AccountStore.get(this).load();
        if (account != null) {
            // The account fields are appended as extra form parameters, so orderInfo is handled as
            // a form-encoded string. For example, "a=1" becomes
            // "a=1&tid=T&key_index=K&key_tid=KT".
            orderInfo = orderInfo + String.format("&tid=%s&key_index=%s&key_tid=%s", account.getTid(), account.getKey_index(), account.getKey_tid());
            if (!TextUtils.isEmpty(account.getTid())) {
                tid = account.getTid();
            }
        }

        // 设置进度条背景
        progressBar.setMax(100);
        // The green ColorDrawable is clipped horizontally from the start edge, so with max 100 a
        // progress of 40 shows the left 40% of the bar.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(Color.parseColor("#31CE15")), Gravity.START, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(d);

        // 发起POST，并指定UTF-8编码
        try {
            // 转义+号
            orderInfo = orderInfo.replace("+", "%2B");
            // A form body decodes a bare '+' as a space, so "sign=ab+c" is sent as "sign=ab%2Bc"
            // and arrives as "ab+c". If encoding or posting throws, the activity finishes and
            // returns before JavaScript, the clients or the keyboards are set up.
            webView.postUrl(payUrl, orderInfo.getBytes("UTF-8"));
        } catch (Exception e) {
            finishWithResult(JsonUtil.buildStatusJson("加密信息出现未知错误", "UNKNOWN_ERROR"), RESULT_CANCELED);
            return;
        }
        WebSettings settings = webView.getSettings();

        // 运行JavaScript
        settings.setJavaScriptEnabled(true);

        // 修改UserAgent
        settings.setUserAgentString("Linux/Android/tigerbrowser/2.0/bestpay/cashier_sdk");
        // Applied after the explicit JavaScript and user-agent settings, so if it sets the same
        // WebSettings its values win.
        new WebViewConfigurator(webView).configure();

        // 初始化键盘管理类对象
        pwdKeyboard = PasswordKeyboardManager.getInstance(this, license);
        // Both keyboard managers get this WebView here; ProgressChromeClient later fetches them
        // again by getInstance with the same license to serve JS calls.
        pwdKeyboard.setWebView(webView);
        PassGuardManager.getInstance(this, license).setWebView(webView);

        // 禁止长按页面
        webView.setOnLongClickListener(new LongPressBlocker(this));

        // 设置javascript prompt消息处理，以及加载进度处理
        webView.setWebChromeClient(new ProgressChromeClient(this, webView));

        // 通过WebViewClient回调处理客户端的请求的，拦截非法地址
        webView.setWebViewClient(new CashierWebViewClient(this));

        // 删除不安全的系统提供的接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs only on API 11 to 16.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    // 双击返回退出交易
    static Boolean exitPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the default handler, so neither WebView history nor the
        // activity's normal finish is used. A first press arms exitPressed for 2000 ms, and a
        // second press inside that window exits. The flag is static, so all instances of this
        // activity share it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPressed) {
                exitPressed = true;
                Toast.makeText(this, "双击返回商户", Toast.LENGTH_SHORT).show();
                // The reset runs on the Timer's own background thread, not the UI thread, 2
                // seconds later.
                new Timer().schedule(new ResetExitFlagTask(this), 2000);
            } else {
                // A double back press reports TRADE_ACCEPTED with the custom result code 512,
                // distinct from the RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER codes used
                // elsewhere.
                finishWithResult(JsonUtil.buildStatusJson("交易已成功受理", "TRADE_ACCEPTED"), 512);
                // Cache and history are cleared after finish() is requested; the activity is still
                // alive while this handler runs.
                webView.clearCache(true);
                webView.clearHistory();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single exit point for every outcome: the status JSON goes into the "result" extra with the
     * given result code. pwdKeyboard is still null when onCreate's early error paths call this, so
     * the keyboard is only closed once it was set up.
     */
    final void finishWithResult(String result, int code) {
        //关闭所有输入界面，释放资源
        if (pwdKeyboard != null) {
            pwdKeyboard.leavePwdView("loginkeyboardName");
        }
        System.gc();
        Intent res = new Intent();
        res.putExtra("result", result);
        setResult(code, res);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
