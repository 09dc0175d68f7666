/*
 * A WebView that configures itself on construction: transparent background, JavaScript and DOM
 * storage on, no zoom, no caching, no scroll bars, and EUC-KR as the default text encoding.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdWebView extends WebView
{
    public AdWebView(Context context) {
        super(context);
        configure();
    }

    public void configure()
    {
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setDefaultTextEncodingName("euc-kr");
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAppCacheEnabled(false);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(false);
        clearCache(true);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusableInTouchMode(false);

        requestFocus();
    }

    @Override
    protected void finalize()  {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and T is inferred as RuntimeException at the call, so any
        // Throwable, checked ones included, leaves finalize without a throws clause; the caller's
        // throw is never reached.
        throw (T) thrown;
    }
}
