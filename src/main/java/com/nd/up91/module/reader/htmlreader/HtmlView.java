/*
 * A WebView that starts loading the reader info's HTML URL as soon as it is constructed. It
 * forwards page-started, page-finished and load-error events from its own WebViewClient to
 * optional listeners set through the setters. Zoom settings are applied only on Honeycomb and
 * later. It also holds a page number that it only stores and returns.
 */
package com.nd.up91.module.reader.htmlreader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.up91.module.manager.ReaderModule;

public class HtmlView extends WebView {

    private ReaderModule.ReaderInfoDTO readerInfoDTO;
    private String htmlUrl;

    private int mPage = 0;

    private OnPageStartedListener onPageStartedListener;
    private OnPageFinishedListener onPageFinishedListener;
    private OnReceivedErrorListener onReceivedErrorListener;
    @SuppressLint("NewApi")
    public HtmlView(Context context, ReaderModule.ReaderInfoDTO readerInfo) {
        super(context);
        this.readerInfoDTO = readerInfo;
        // readerInfo is dereferenced here, so it must not be null.
        this.htmlUrl = readerInfo.getHtmlUrl();
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setVerticalScrollBarEnabled(false);
            // Enables built-in pinch zoom but hides the on-screen zoom buttons.
            getSettings().setSupportZoom(true);
            getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            getSettings().setDisplayZoomControls(false);
            getSettings().setBuiltInZoomControls(true);
        }

        requestFocus();
        setFocusable(true);//是否可以获取焦点
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The listener is read from the view passed in, which is this HtmlView because the
                // client is installed on it; a null listener is skipped.
                OnPageStartedListener listener = ((HtmlView)view).onPageStartedListener;
                if (listener != null)
                    listener.listener(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                OnPageFinishedListener listener = ((HtmlView)view).onPageFinishedListener;
                if (listener != null)
                    listener.listener(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The listener receives the WebView's error code, description and failing URL
                // unchanged.
                OnReceivedErrorListener listener = ((HtmlView)view).onReceivedErrorListener;
                if (listener != null)
                    listener.listener(view, errorCode, description, failingUrl);
            }

        });

        loadUrl(htmlUrl);
    }

    public void setOnPageStartedListener(OnPageStartedListener listener) {
        this.onPageStartedListener = listener;
    }
    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }
    public void setOnReceivedErrorListener(OnReceivedErrorListener listener) {
        this.onReceivedErrorListener = listener;
    }

    public void setPage(int p) {
        mPage = p;
    }

    public int getPage() {
        return mPage;
    }

}
