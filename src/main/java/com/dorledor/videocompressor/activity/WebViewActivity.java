/*
 * Displays a web page in a WebView, taking its address from the "URL" extra of the launching
 * intent. Link clicks load in the same WebView. The back key steps through that WebView's history
 * before normal activity handling applies. When a page asks to show a video fullscreen, its view
 * is laid over the window's decor view in landscape. When fullscreen ends, the saved UI visibility
 * is restored and the activity returns to portrait.
 */
package com.dorledor.videocompressor.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorledor.videocompressor.R;

public class WebViewActivity extends AppCompatActivity {

    public String currentUrl;
    public WebView webView;


    public class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // rather than handing it to another app.
            webView.loadUrl(url);
            return true;
        }
    }

    public class FullscreenChromeClient extends WebChromeClient {
        public View customView;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public int savedSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster is supplied while no fullscreen view is attached; otherwise an app
            // resource is decoded by its numeric id.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(WebViewActivity.this.getApplicationContext().getResources(), 2130837573);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) WebViewActivity.this.getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            WebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.savedSystemUiVisibility);
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // WebView is told fullscreen has ended only after the window is restored, and the
            // callback is cleared so a stale one is not reused.
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback cb) {
            // A second show request while one view is attached ends the current fullscreen instead
            // of stacking another view.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = view;
            // Saved before the flags change so onHideCustomView can put back the exact earlier
            // state.
            this.savedSystemUiVisibility = WebViewActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.customViewCallback = cb;
            ((FrameLayout) WebViewActivity.this.getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            WebViewActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new AppWebViewClient());
        webView.setWebChromeClient(new FullscreenChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // The app cache left WebView in API 33; pages are still cached by the default cache mode.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Without extras nothing is loaded and the WebView stays empty.
        if (getIntent().getExtras() != null) {
            this.currentUrl = getIntent().getExtras().getString("URL");
            this.webView.loadUrl(this.currentUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has no earlier page does the key fall through to the default
        // activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
