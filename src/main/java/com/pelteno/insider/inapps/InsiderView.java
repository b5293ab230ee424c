/*
 * A WebView that renders an in-app's HTML string and reports back through two callbacks.
 * Browsed.loaded fires when the page finishes loading, and DismissListener.dismiss fires when the
 * page tries to navigate anywhere. The view also pauses itself when detached from its window.
 */
package com.pelteno.insider.inapps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelteno.insider.Insider;

import java.lang.reflect.Method;

public class InsiderView extends WebView {

    interface Browsed {
        void loaded();
    }

    public InsiderView(Context context) {
        super(context);
    }

    public InsiderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsiderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calls WebView.onPause by reflection after detaching, so the web content is paused once the
     * view leaves the window; a failure is only logged.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            Method method = Class.forName("android.webkit.WebView").getMethod("onPause");
            method.invoke(this);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Loads the string as UTF-8 text/html with a null base URL, with JavaScript and DOM storage
     * enabled and caching set to no-cache.
     */
    public void browse(String str, final Browsed browsed, final DismissListener dismissListener) {
        try {
            setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            setWebChromeClient(new WebChromeClient());
            loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    browsed.loaded();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;
                    if (url != null) {
                        dismissListener.dismiss(6, 3, url);
                        return true;
                    }
                    return result;
                }

            });
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

}
