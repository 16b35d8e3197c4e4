/*
 * Shows one web page in its own screen: the launching intent's "title" extra becomes the screen's
 * title and its "url" extra is loaded into the layout's WebView. The layout must contain a view
 * with the id webview.
 */
package com.evnelia.color.pixel.digit.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evnelia.color.pixel.digit.R;

/**
 * Shows the page of the extra "url" under the extra "title".
 */
public class WebViewActivity extends AppCompatActivity {
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_webview);
      setTitle(getIntent().getStringExtra("title"));
      WebView webView = findViewById(R.id.webview);
      webView.loadUrl(getIntent().getStringExtra("url"));
   }
}
