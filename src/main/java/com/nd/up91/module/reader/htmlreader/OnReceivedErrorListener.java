/*
 * Callback from HtmlView on a load error, with code, description and URL.
 */
package com.nd.up91.module.reader.htmlreader;

import android.webkit.WebView;

interface OnReceivedErrorListener {
    public void listener(WebView view, int errorCode, String description, String failingUrl);
}
