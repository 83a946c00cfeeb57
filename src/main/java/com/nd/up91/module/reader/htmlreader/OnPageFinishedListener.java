/*
 * Callback from HtmlView when a page finishes loading, with its URL.
 */
package com.nd.up91.module.reader.htmlreader;

import android.webkit.WebView;

interface OnPageFinishedListener {
    public void listener(WebView view, String url);
}
