package it.taldabex.congresso.societarie;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a top menu entry's title and its link, or its content as HTML when it has no link
 */
public class WebViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // An empty or missing link means the entry carries only HTML content.
        String link = getIntent().getStringExtra(TopMenuActivity.EXTRA_LINK);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(TopMenuActivity.EXTRA_TITLE));

        WebView webView = (WebView) findViewById(R.id.web_view);

        if (TextUtils.isEmpty(link)) {
            // The content is rendered as HTML exactly as stored, e.g. "<p>Hall A</p>".
            webView.loadData(getIntent().getStringExtra(TopMenuActivity.EXTRA_CONTENT), "text/html", "UTF-8");
        } else {
            // The link is loaded as is, with no check of its scheme.
            webView.loadUrl(link);
        }
    }
}
