/*
 * Shows a shop page inside a WebView with JavaScript on and a toolbar whose back arrow acts like
 * the system back button. Cached HTML stored under the shop preference is shown when it is long
 * enough; otherwise the page is fetched from the address ApiClient.serverUrl builds.
 */
package clk.studio.karaoketext;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

public class Shop extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop);

        WebView wv = (WebView) findViewById(R.id.wv);

        WebSettings ws = wv.getSettings();

        ws.setJavaScriptEnabled(true);

        WebViewClient wvc = new WebViewClient();
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        wv.setWebViewClient(wvc);

        String htmlData = AppUtils.getPrefString(this, "shop");
        // Cached HTML is used only when longer than 100 characters, with the server URL as its
        // base so relative links still resolve; null or shorter text falls back to loading the
        // live page.
        if (htmlData != null && htmlData.length() > 100) {
            wv.loadDataWithBaseURL(ApiClient.serverUrl("http://shop.example"), htmlData, "text/html", "UTF-8", "");
        } else {
            wv.loadUrl(ApiClient.serverUrl("http://shop.example"));
        }

        // set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // add back arrow to toolbar
        if (getSupportActionBar() != null) {
            // The action bar calls are guarded because getSupportActionBar can return null.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.bg_btnback);
            getSupportActionBar().setTitle(R.string.shop);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The title is set on the toolbar again after the action bar setup, with the same shop
        // string.
        toolbar.setTitle(getString(R.string.shop));
    }
}
