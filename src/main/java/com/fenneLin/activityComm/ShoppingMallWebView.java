/*
 * Shows the mall page in a WebView under the shared title bar. onCreate asks BookstoreClient for
 * the mall styles, with this screen as listener. The reply loads the first style's URL, or shows a
 * toast when the request failed or sent no styles.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreClient;
import com.fenneLin.social.DataArrivalListener;

import java.util.List;

/** The shopping mall: the page of the mall's style, which the reader server names (437). */
public class ShoppingMallWebView extends TitleBarActivity implements DataArrivalListener {
    private WebView webView;

    @Override
    protected String screenTitle() {
        return "商城";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        content.addView(webView);
        BookstoreClient.getInstance().requestMallStyle(this);
    }

    @Override
    public boolean OnNewDataArrived(int id, int status, Object result, Object... extra) {
        // The reply can arrive after the screen started closing; it is then dropped, with no page
        // load and no toast.
        if (isFinishing())
            return true;
        List<BookMeta.MBookStoreStyle> styles = (List<BookMeta.MBookStoreStyle>) result;
        if (status == 0 && !styles.isEmpty())
            webView.loadUrl(styles.get(0).url);
        else
            Toast.makeText(this, "商城暂时无法打开", Toast.LENGTH_SHORT).show();
        return true;
    }
}
