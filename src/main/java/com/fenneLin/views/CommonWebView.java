package com.fenneLin.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView. JavaScript is on and the page reaches the host through `window.Client`: each
 * of the bridge's calls is handed to the WebViewListener on the main thread, and
 * getContentHeight(cssPixels) makes the view as tall as the page's content. The chrome adapter
 * reports load progress to the listener. ShowNetWaitDlg shows a wait dialog over the page while a
 * network task runs; resetWaitDlg closes it.
 */
public class CommonWebView extends WebView {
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

    /** A WebViewClient whose plain behaviour lets the page load every URL itself. */
    public static class WebViewClientAdapter extends WebViewClient {
    }

    /** A WebChromeClient that reports load progress to the view's listener. */
    public static class WebChromeClientAdapter extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (view instanceof CommonWebView && ((CommonWebView) view).listener != null)
                ((CommonWebView) view).listener.onProgress(newProgress);
        }
    }

    private WebViewListener listener;
    private ProgressDialog waitDialog;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "Client");
    }

    public void setCommonWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /** Results of the chooser opened through the listener's startFileChooser reach the host fragment. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void ShowNetWaitDlg(String message) {
        resetWaitDlg();
        waitDialog = ProgressDialog.show(getContext(), null, message, true, false);
    }

    public void resetWaitDlg() {
        if (waitDialog != null && waitDialog.isShowing())
            waitDialog.dismiss();
        waitDialog = null;
    }

    /** `window.Client`: the page's calls, run on the main thread. */
    private class Bridge {
        @JavascriptInterface
        public void getContentHeight(final int height) {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = (int) (height * getResources().getDisplayMetrics().density);
                    setLayoutParams(params);
                }
            });
        }

        @JavascriptInterface
        public void finishWithResult(final boolean ok) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.finishWithResult(ok);
                }
            });
        }

        @JavascriptInterface
        public void onSuspend() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onSuspend();
                }
            });
        }

        @JavascriptInterface
        public void onResumeWait() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onResumeWait();
                }
            });
        }

        @JavascriptInterface
        public void startFileChooser(final String img) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.startFileChooser(img);
                }
            });
        }

        @JavascriptInterface
        public void onConfirm() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onConfirm();
                }
            });
        }

        @JavascriptInterface
        public void onTaskReturn() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onTaskReturn();
                }
            });
        }

        @JavascriptInterface
        public void onRootBack() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onRootBack();
                }
            });
        }
    }
}
