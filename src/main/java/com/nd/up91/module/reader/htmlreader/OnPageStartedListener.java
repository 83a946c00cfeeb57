/*
 * Callback from HtmlView when a page starts loading, with its URL.
 */
package com.nd.up91.module.reader.htmlreader;

import android.webkit.WebView;

interface OnPageStartedListener {
    public void listener(WebView view, String url);
}
