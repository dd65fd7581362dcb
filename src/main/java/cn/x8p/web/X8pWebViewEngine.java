/*
 * Gives Cordova a system web view engine whose WebView client refuses pages with certificate
 * errors. The constructor builds the SystemWebView subclass, lets the superclass wire it up, then
 * replaces its client with X8pWebViewClient.
 */
package cn.x8p.web;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class X8pWebViewEngine extends SystemWebViewEngine {

    public X8pWebViewEngine(Context context, CordovaPreferences preferences) {
        super(new X8pWebView(context), preferences);

        webView.setWebViewClient(new X8pWebViewClient(this));
    }

    public static class X8pWebView extends SystemWebView {

        public X8pWebView(Context context) {
            super(context);
        }
    }

    public static class X8pWebViewClient extends SystemWebViewClient {

        public X8pWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose SSL check fails instead of proceeding.
            handler.cancel();
        }
    }
}
