/*
 * Runs an authorization-code login inside a WebView and hands the returned code to
 * BugsCall.setBugsLogin. Before the first load, webSetting clears cache, history, form data and
 * cookies, and the auth URL is then loaded with REDIRECT_URI appended. Navigation is kept inside
 * the WebView. When a page starting with REDIRECT_URI begins loading, the code query value is
 * extracted, compared with the stored AUTH_CODE, and sent on only if it differs. The activity then
 * closes.
 */
package com.renmeren.rosebugs.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmeren.rosebugs.R;
import com.renmeren.rosebugs.common.BaseActivity;
import com.renmeren.rosebugs.common.SharedPrefManager;
import com.renmeren.rosebugs.network.BugsCall;
import com.renmeren.rosebugs.utils.Utils;

public class BugsLoginActivity extends BaseActivity {

    /**
     * Mobile Authentication Url
     */
    private String BUGS_AUTH_URL = System.getProperty("rosebugs.login_url", "https://secure.bugs.co.kr/oauth/2/member/login?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=");

    private static final String REDIRECT_URI = "https://beta.vendor.example/service/application/login?app=bugs/callback";

    private WebView mWebView;
    private WebSettings mWebSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bugs_login);

        // The toolbar back button first steps back through WebView history and leaves the screen
        // only when there is no earlier page.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        mWebView = findViewById(R.id.webView);
        webSetting(mWebView);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();

                // app 로그인 완료
                if (url.toString().equals("http://m.bugs.co.kr/") || url.toString().equals("https://music.bugs.co.kr/")) {

                } else if (url.toString().startsWith("intent://")) {
                    Utils.showToast(mContext, R.string.payco_app_login_noti);
                } else {
                    view.loadUrl(url.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The code is taken when the redirect starts loading, before the redirect page
                // renders.
                if (url.startsWith(REDIRECT_URI)) {
                    // For a URL ending in callback&code=abc123&x=1, splitting on & yields the
                    // token code=abc123, and the text after its first = gives abc123.
                    String[] tokens = url.split("&");
                    for (String token : tokens) {
                        if (token.startsWith("code=")) {
                            int idx = token.indexOf('=');
                            String code = token.substring(idx + 1);
                            // A code equal to the stored AUTH_CODE is skipped, so the same code is
                            // not submitted twice. The break means only the first code= token is
                            // used.
                            String preCode = SharedPrefManager.getStringPreferences("AUTH_CODE", "");
                            //Auth 값이 신규이면 로그인 설정 호출
                            if (!preCode.equals(code)) {
                                BugsCall.setBugsLogin(mContext, code);
                            }
                            break;
                        }
                    }

                    // The view is hidden and the activity finished whether or not a code token was
                    // found.
                    mWebView.setVisibility(View.GONE);

                    finish();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Alerts from the page are shown as a native dialog. Calling result.confirm() on
                // OK releases the page's alert call, and returning true tells the WebView the
                // alert was handled here.
                new AlertDialog.Builder(BugsLoginActivity.this)
                        .setTitle(R.string.quitDialogTitle)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                }).create().show();

                return true;
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event other than a key-down is consumed, so a back press triggers
                // navigation only once, on the down event.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        mWebView.loadUrl(BUGS_AUTH_URL + REDIRECT_URI);
        Utils.showToast(mContext, R.string.facebook_login);
    }

    /**
     * Clears cache, history, form data and all cookies so a previous session cannot carry over
     * into this login. Cookies, including third-party ones, are then accepted again so the login
     * pages can set new ones. Cookie removal is asynchronous, and the callback only logs whether
     * any cookies were removed.
     */
    private void webSetting(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true); // 웹페이지 자바스크립트 허용 여부

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                Log.d("onReceiveValue", aBoolean.toString());
            }
        });

        cookieManager.flush();

        // HTTP subresources are never loaded on an HTTPS page.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    protected void init() {

    }
}
