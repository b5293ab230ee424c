/*
 * Shows a web page in a WebView under an action bar, in one of two modes picked from the launching
 * intent: a plain page with a given URL and title, or social login, which reports RESULT_OK or
 * RESULT_CANCELED to the caller. In social-login mode the WebViewClient watches for the social URL
 * with a network query. On a match it hides the page and, on a background thread, follows 301/302
 * redirects by hand while sending WebView cookies. It then reads an auth token from the final JSON
 * body, fetches the profile through the API and stores both in the app. Every UI change from that
 * thread is posted to the main looper, and the makeVisible flag links the thread to
 * onPageFinished.
 */
package com.quaranex.irr.android.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.network.NetworkUtil;
import com.quaranex.irr.android.api.request.account.IrrAccountProfileRequest;
import com.quaranex.irr.android.api.response.account.IrrAccountProfileResponse;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class UrlActivity extends BaseActivity {
    @BindView(R.id.action_bar)
    AppActionBar actionBar;
    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Read from the intent in onCreate; it decides which WebViewClient is installed.
     */
    private boolean socialAuth = false;
    /**
     * Set by the background thread when the login flow throws, then read and cleared by
     * onPageFinished on the UI thread, so the next page that finishes loading shows the hidden
     * view again.
     */
    private boolean makeVisible = false;

    /**
     * Plain mode: no social_auth extra is put, so onCreate reads the default 0. The activity is
     * not started for a result.
     */
    public static void start(BaseActivity activity, String url, String title) {
        new IntentBuilder(UrlActivity.class)
                .putString("url", url)
                .putString("title", title)
                .start(activity);
    }

    /**
     * The URL comes from the irr.social.url system property or its default. The same property and
     * default build the prefix checked in shouldOverrideUrlLoading, so both must change together.
     * The title is empty and the result goes back under requestCode.
     */
    public static void startForSocialAuth(BaseActivity activity, int requestCode) {
        new IntentBuilder(UrlActivity.class)
                .putString("url", System.getProperty("irr.social.url", "http://m.social-login.example/social_auth/"))
                .putInt("social_auth", 1)
                .putString("title", "")
                .startForResult(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968618);
        ButterKnife.bind(this);
        // Cancelled is the default, so pressing back or any finish outside the success path
        // reports a cancel. Only the successful profile callback sets RESULT_OK.
        setResult(RESULT_CANCELED);

        String url = getStringExtra("url");
        String title = getStringExtra("title");
        // Any value other than 1, including a missing extra, selects plain mode.
        socialAuth = getIntExtra("social_auth", 0) == 1;

        actionBar.setTitle(title);
        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837615));
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button acts like back and leaves whatever result is set at that moment.
                onBackPressed();
            }
        });

        if (socialAuth) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Both overloads, the String one and the WebResourceRequest one used from API
                    // N, pass into the same private check, so every API level behaves alike.
                    return shouldOverrideUrlLoading(url);
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                    return shouldOverrideUrlLoading(request.getUrl().toString());
                }

                private boolean shouldOverrideUrlLoading(String url) {
                    // The prefix is the social URL with "?network=" appended. Only URLs that start
                    // with it begin the login flow; any other URL loads as usual.
                    if (url.startsWith(System.getProperty("irr.social.url", "http://m.social-login.example/social_auth/") + "?network=")) {
                        // прячем вебвью на время авторизации
                        webView.setVisibility(View.INVISIBLE);

                        // The network work runs off the main thread. The WebView keeps loading the
                        // same URL at the same time, because this method returns false.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String nextURL = url;
                                    while (true) {
                                        // редиректы проходим вручную
                                        HttpURLConnection conn = (HttpURLConnection) new URL(nextURL).openConnection();
                                        // Automatic redirects are off so that each hop is a new
                                        // request that carries the CookieManager cookies for that
                                        // hop's own URL.
                                        conn.setUseCaches(false);
                                        conn.setInstanceFollowRedirects(false);
                                        conn.setDoOutput(false);
                                        conn.setRequestMethod("GET");
                                        CookieManager cookieManager = CookieManager.getInstance();
                                        String cookie = cookieManager.getCookie(nextURL);
                                        conn.setRequestProperty("Cookie", cookie);
                                        final int httpCode = conn.getResponseCode();
                                        // Any code of 400 or more ends the loop: the error message
                                        // is posted, then the activity finishes with a cancel and
                                        // the thread exits.
                                        if (httpCode >= 400) {
                                            conn.disconnect();
                                            // показываем все что не 2хх и 3хх как ошибку
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMessage(getString(2131230810));
                                                    setResult(RESULT_CANCELED);
                                                    finish();
                                                }
                                            });
                                            break;
                                        }
                                        // Only 301 and 302 are followed. For example, a 302
                                        // replaces nextURL with its Location header and the loop
                                        // runs again, while 200 or any other code under 400 falls
                                        // through to reading the body.
                                        if (httpCode == HttpURLConnection.HTTP_MOVED_PERM // 301
                                                || httpCode == HttpURLConnection.HTTP_MOVED_TEMP) { //302
                                            // нашли редирект, соответсвенно продолжаем по нему идти
                                            nextURL = conn.getHeaderField("Location");
                                            conn.disconnect();
                                        } else {
                                            // это не редирект, читаем тело ответа
                                            final int BUFFER_SIZE = 8192;
                                            InputStream is;
                                            String contentEncoding = conn.getContentEncoding();
                                            // A gzip-encoded body is unwrapped; any other body is
                                            // read through a buffer of BUFFER_SIZE bytes.
                                            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                                                is = new GZIPInputStream(conn.getInputStream());
                                            } else {
                                                is = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
                                            }
                                            String response;
                                            // The finally block closes the stream and the
                                            // connection even when reading fails; that exception
                                            // then reaches the outer catch.
                                            try {
                                                response = NetworkUtil.convertStreamToString(is);
                                            } finally {
                                                is.close();
                                                conn.disconnect();
                                            }
                                            // парсим json и получаем токен
                                            JSONObject jsonObject = new JSONObject(response);
                                            final String authToken = jsonObject.getString("auth_token");
                                            // запрашиваем инфу об этом профайле
                                            new ApiRequest<IrrAccountProfileResponse>(null) {
                                                @Override
                                                protected IrrAccountProfileResponse makeRequest(IApi api) throws ApiException, NetworkException {
                                                    return api.account().accountProfile(new IrrAccountProfileRequest(authToken));
                                                }

                                                @Override
                                                protected void gotResponse(IrrAccountProfileResponse response) {
                                                    final IrrUserInfoModel profile = (IrrUserInfoModel) response.getUserInfoModel();
                                                    // The token and profile are stored before the
                                                    // success finish is posted, so they are already in
                                                    // place when the caller gets RESULT_OK.
                                                    App.shared().setToken(authToken);
                                                    App.shared().setProfileInfo(profile);
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // помечаем активити удачное и завершаем
                                                            showMessage(getString(2131230906, profile.getEmail()));
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    });
                                                }

                                                @Override
                                                // если запрос по апи неудачен
                                                protected void gotException(Exception exc, int hresult) {
                                                    // After the base handling, the web view is shown
                                                    // again and the activity stays open with
                                                    // RESULT_CANCELED, so the user can pick a network
                                                    // again.
                                                    super.gotException(exc, hresult);
                                                    // снова показываем вебвью
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            webView.setVisibility(View.VISIBLE);
                                                        }
                                                    });
                                                }
                                            };
                                            // Once a body has been read, the loop ends whatever
                                            // the later API result turns out to be.
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The flag also covers a page load that finishes after this
                                    // post, so the view cannot stay hidden.
                                    makeVisible = true;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage(getString(2131230810));
                                            webView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    // Returning false in every case lets the WebView load each URL itself.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The flag is reset so later page loads do not change visibility again.
                    if (makeVisible) {
                        makeVisible = false;
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // A plain client keeps links opened inside this WebView.
            webView.setWebViewClient(new WebViewClient());
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Both clients are installed before this call, so the first navigation already goes
        // through the social-login check.
        webView.loadUrl(url);
    }

}
