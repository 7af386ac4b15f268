package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// SKELETON (issue 3): replace with the real class
public class CommonWebView extends WebView {
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface WebViewListener {
        void onProgress(int progress);

        boolean handleInternalUrl(WebView view, String url);

        void finishWithResult(boolean ok);

        void onSuspend();

        void onResumeWait();

        void startFileChooser(String img);

        void onConfirm();

        void onTaskReturn();

        void onRootBack();
    }

    public static class WebViewClientAdapter extends WebViewClient {
    }

    public static class WebChromeClientAdapter extends WebChromeClient {
    }

    public void setCommonWebViewListener(WebViewListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void resetWaitDlg() {
    }

    public void ShowNetWaitDlg(String message) {
    }
}
