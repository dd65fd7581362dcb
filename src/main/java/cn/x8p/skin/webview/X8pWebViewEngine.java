/*
 * A Cordova engine that swaps in its own SystemWebView subclass and attaches its own web view
 * client and chrome client, each built around this engine. The subclasses hand their callbacks to
 * Cordova's system implementations. The chrome client also logs when a custom view is shown.
 */
package cn.x8p.skin.webview;

import android.content.Context;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class X8pWebViewEngine extends SystemWebViewEngine {

    public X8pWebViewEngine(Context context, CordovaPreferences preferences) {
        // The view has to be created inline, because the super call must come first in a
        // constructor.
        super(new X8pWebView(context), preferences);

        // These clients are set after super returns, so they replace any clients set earlier.
        this.webView.setWebViewClient(new X8pWebViewClient(this));
        this.webView.setWebChromeClient(new X8pWebChromeClient(this));
    }
    
    public static class X8pWebView extends SystemWebView {
        public X8pWebView(Context context) {
            super(context);
        }
    }
    
    public static class X8pWebChromeClient extends SystemWebChromeClient {
		public X8pWebChromeClient(SystemWebViewEngine parentEngine) {
			super(parentEngine);
		}
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            
 
            // The log line runs after the default handling has shown the view.
            Log.i("Tidy", "X8pWebChromeClient.onShowCustomView");
            
        }
        @Override
        public void onHideCustomView(){
            super.onHideCustomView();
        }


    }
    public static class X8pWebViewClient extends SystemWebViewClient {
		public X8pWebViewClient(SystemWebViewEngine parentEngine) {
			super(parentEngine);
		}
        @Override  
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
            // SSL errors get exactly the handling of Cordova's system client.
            super.onReceivedSslError(view, handler, error);  
        } 
    }
}
