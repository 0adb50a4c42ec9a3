package com.test.load_access.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.test.load_access.Utils.Globals;

/**
 * Shows the page of the images saved for the shipment given in the "SHIPMENT_N" extra.
 */
public class ShowWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The extra is appended unescaped. If the extra is missing, the text "null" is appended.
        webView.loadUrl(Globals.API_ShowBOLImages + getIntent().getStringExtra("SHIPMENT_N"));
    }
}
