/*
 * Shows a script-driven web ad in a WebView. loadAdView writes a one-line HTML page that pulls the
 * ad script for the entry's code. When the page finishes, the WebViewClient reads the body HTML
 * back to decide whether the ad loaded. Before KITKAT the body comes back through the HtmlBridge
 * interface registered as Android; from KITKAT on it comes through evaluateJavascript. Both paths
 * store it in the html field, treat a fixed Korean message in it as failure (loadNextAd) and
 * anything else as success (resetAndNotify plus a tracking task). Taps on links are turned into
 * outside intents by shouldOverrideUrlLoading.
 */
package com.prilatec.sdk.adview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdFetcher;
import com.prilatec.sdk.AdWebView;

import java.net.URISyntaxException;

public class LinkmineWebAdView {
    private WebView webView = null;
    private BaseAdView container = null;
    /**
     * Body HTML last read back from the page; each read overwrites it.
     */
    private String html = "";
    private AdEntry entry;

    public LinkmineWebAdView() {
    }

    public View loadAdView(BaseAdView container, AdEntry entry) {
        this.container = container;
        this.entry = entry;

        try {
            // The view is created from the container's context, so it belongs to the container's
            // window.
            webView = new AdWebView(container.getContext());
            webView.setWebViewClient(new AdWebViewClient());
            // The name "Android" must match window.Android.getHtml, which the pre-KITKAT branch of
            // onPageFinished calls.
            webView.addJavascriptInterface(new HtmlBridge(), "Android");

            // This local holds the page to load and is separate from the html field, which later
            // receives the body read back from the page.
            String html = "";
            String adtype = "";
            // A 300x250 size requests script type D; every other size, including an empty one,
            // requests A1.
            if(entry.getbSize().equals("300x250"))
                adtype = "D";
            else
                adtype = "A1";

            html += "<script src=\"https://api.linkmine.co.kr/script.proc?app_code=" + entry.getAdcode() + "&type="+ adtype + "\"></script>";

            // The page holds only the script tag, so what renders is whatever the script writes
            // into it.
            webView.loadData(html, "text/html", null);

            // The view is added only after loading has started; if any earlier step throws, it is
            // never added.
            this.container.addView(webView);
        }catch(Exception e) {
            // Logs the failure under this network's key and lets the container try its next entry.
            AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "Exception loadAdview");
            this.container.loadNextAd("bd59aee9-8878-11e7-8214-02c31b446301");
        }

        // Returns the container itself rather than the WebView.
        return container;
    }
    private class HtmlBridge {
        /**
         * The WebView invokes this from page JavaScript on its own thread, which need not be the
         * main thread.
         */
        @JavascriptInterface
        public void getHtml(String html) {
            // The whole body HTML is written to the network log.
            AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", html);
            LinkmineWebAdView.this.html = html;

            // Finding this fixed message in the body counts as a failed ad, and the container
            // moves to its next entry.
            if(LinkmineWebAdView.this.html.contains("라이브 중인 파트너 코드가 아닙니다.")) {
                LinkmineWebAdView.this.container.loadNextAd("bd59aee9-8878-11e7-8214-02c31b446301");
                AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");
            }
            else {
                LinkmineWebAdView.this.container.resetAndNotify();

                AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadSucces()");
                // On success, starts AdFetcher's tracking task for this entry with this network's
                // key, "1" and null.
                new AdFetcher.TrackingTask(LinkmineWebAdView.this.entry, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null).execute();
            }
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Before KITKAT there is no evaluateJavascript, so a javascript: URL calls the bridge,
            // which repeats the same success check.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('body')[0].innerHTML);");
            }
            else {
                // evaluateJavascript returns the body as a JSON string literal, quotes included,
                // so the callback decodes it before checking.
                view.evaluateJavascript("document.getElementsByTagName('body')[0].innerHTML", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        StringBuilder sb = new StringBuilder();
                        int length = s.length();
                        // Decode \\uXXXX escapes in the returned JavaScript string
                        for (int i = 0; i < length; i++) {
                            char ch = s.charAt(i);
                            if (ch == '\\' && s.charAt(i + 1) == 'u') {
                                int code = Integer.parseInt(s.substring(i + 2, i + 6), 16);
                                ch = (char) code;
                                // Adding 5 here, plus the loop's own i++, steps past the
                                // backslash, the 'u' and all four hex digits.
                                i += 5;
                            }
                            sb.append(ch);
                        }

                        LinkmineWebAdView.this.html = sb.toString();

                        if(LinkmineWebAdView.this.html.contains("라이브 중인 파트너 코드가 아닙니다.")) {
                            LinkmineWebAdView.this.container.loadNextAd("bd59aee9-8878-11e7-8214-02c31b446301");
                            AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");
                        }
                        else {
                            LinkmineWebAdView.this.container.resetAndNotify();

                            AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadSuccess()");
                            new AdFetcher.TrackingTask(LinkmineWebAdView.this.entry, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null).execute();
                        }
                    }
                });
            }
            // Redraws the view once the read-back has been requested; the check itself finishes
            // later in the callback.
            view.invalidate();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && url.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    // Builds a store details URI from the package named in the intent: URL and
                    // opens it with a VIEW action.
                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    view.getContext().startActivity(marketIntent);
                    return true;
                } catch (Exception ex) {
                    // This branch catches every Exception; the market, http and tstore branches
                    // catch only URISyntaxException.
                    AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "intent err "+ ex.getMessage());
                }
            } else if(url != null && url.startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if(intent != null) {
                        restrictToBrowsable(intent);
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException ex) {
                    AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "market err "+ ex.getMessage());
                }
            } else if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if(intent != null) {
                        restrictToBrowsable(intent);
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException ex) {
                    AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "http err "+ ex.getMessage());
                }
            }
            else if(url != null && url.startsWith("tstore://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if(intent != null) {
                        restrictToBrowsable(intent);
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException ex) {
                    AdFetcher.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "tstore err "+ ex.getMessage());
                }
            }

            // Reached for schemes not handled above and after a failed parse.
            view.loadUrl(url);

            return false;
        }

        /**
         * Limits a parsed intent to what a web link may launch. It adds the BROWSABLE category,
         * clears any explicit component and selector, and removes the read and write URI grant
         * flags so the launched activity gets no URI permissions from it.
         */
        private void restrictToBrowsable(Intent intent) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // Intent.setSelector exists only from ICE_CREAM_SANDWICH_MR1 on, so older versions
            // skip it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
    }
}
