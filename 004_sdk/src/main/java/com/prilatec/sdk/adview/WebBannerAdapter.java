/*
 * Shows an HTML banner by loading a short script tag into an AdWebView, then reading the rendered
 * page to decide whether an ad was served. When the page finishes, the body's innerHTML is read
 * back and stored in html. Before KitKat this goes through the "Android" JavaScript bridge; from
 * KitKat on it uses evaluateJavascript. If the text contains a fixed Korean notice string, the
 * load counts as failed and the container's fallback runs ("N" gives loadNextAdFillRate, any other
 * value gives loadAdAfterType). Otherwise the container is told an ad arrived and a log task is
 * sent. Taps on links are caught in the client and turned into outside Intents for store and web
 * URLs.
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

import com.prilatec.sdk.AdClient;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWebView;

import java.net.URISyntaxException;

public class WebBannerAdapter {

    private WebView webView;
    /**
     * Holds the last body text read back from the page and stays empty until the first read
     * completes.
     */
    private String html = "";
    private BaseAdView container;
    private AdEntry entry;
    private String fallbackType = "N";

    public View loadAdView(BaseAdView baseAdView, AdEntry entry, String fallType) {
        container = baseAdView;
        this.entry = entry;
        fallbackType = fallType;

        try {
            webView = new AdWebView(container.getContext());
            webView.setWebViewClient(new AdWebViewClient());
            // The bridge is exposed to the page as window.Android, the name the pre-KitKat script
            // in onPageFinished calls.
            webView.addJavascriptInterface(new HtmlBridge(), "Android");

            String type = "";
            // Only "300x250" gives type "D"; every other size asks for "A1". The type and the
            // entry's ad code both go into the script's query string.
            if(entry.getbSize().equals("300x250")) {
                type = "D";
            } else {
                type = "A1";
            }
            String tag = "<script src=\"https://api.linkmine.co.kr/script.proc?app_code=" +
                    entry.getAdcode() + "&type=" + type + "\"></script>";

            // The tag becomes the whole page, so the body read back later holds what the script
            // produced.
            webView.loadData(tag, "text/html", null);
            baseAdView.addView(webView);
        } catch(Exception e) {
            AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "Exception loadAdview");
            if(fallbackType.equals("N")){
                container.loadNextAdFillRate("bd59aee9-8878-11e7-8214-02c31b446301");
            } else
                container.loadAdAfterType("bd59aee9-8878-11e7-8214-02c31b446301");
        }


        // Returns the container, not the WebView. Success or failure is known only after the page
        // has been read back.
        return container;
    }

    /**
     * Called from page JavaScript on a WebView background thread rather than the UI thread. It
     * repeats the success and failure check of the KitKat path.
     */
    private class HtmlBridge  {
        @JavascriptInterface
        public void getHtml( String html ) {
            AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", html);
            WebBannerAdapter.this.html = html;
            // The notice string in the body means no ad. Any other body, even an empty one, counts
            // as success.
            if(WebBannerAdapter.this.html.contains("라이브 중인 파트너 코드가 아닙니다.")) {
                AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");
                if(fallbackType.equals("N")){
                    container.loadNextAdFillRate("bd59aee9-8878-11e7-8214-02c31b446301");
                } else
                    container.loadAdAfterType("bd59aee9-8878-11e7-8214-02c31b446301");
            } else {
                container.onAdReceived();
                AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadSucces()");
                // Success also sends a log task carrying the entry and a result value of "1".
                new AdClient.LogTask(entry, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null).execute();
            }
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // evaluateJavascript does not exist below KitKat, so a javascript: URL pushes the body
            // to the bridge instead.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('body')[0].innerHTML);");
            } else {
                view.evaluateJavascript("document.getElementsByTagName('body')[0].innerHTML", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String ret) {
                        StringBuilder sb = new StringBuilder();

                        final int len = ret.length();
                        for (int i = 0; i < len; i++) {
                            char c = ret.charAt(i);
                            if (c == '\\' && i + 1 < len && ret.charAt(i + 1) == '\\') {
                                // An escaped backslash stays one backslash and is not read as a
                                // unicode escape with what follows.
                                sb.append(c);
                                i++;
                            } else if (c == '\\' && ret.charAt(i + 1) == 'u') {
                                // Unicode escape found: decode the four hex digits
                                char cn = (char) Integer.parseInt(ret.substring(i + 2, i + 6), 16);

                                sb.append(cn);

                                i += 5;
                            } else {
                                // Other escapes such as \" or \n are copied as they are, backslash
                                // included.
                                sb.append(c);
                            }
                        }
                        WebBannerAdapter.this.html = sb.toString();
                        if(WebBannerAdapter.this.html.contains("라이브 중인 파트너 코드가 아닙니다.")) {
                            AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");
                            if(fallbackType.equals("N")){
                                container.loadNextAdFillRate("bd59aee9-8878-11e7-8214-02c31b446301");
                            } else
                                container.loadAdAfterType("bd59aee9-8878-11e7-8214-02c31b446301");
                        } else {
                            container.onAdReceived();
                            AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "loadSuccess()");
                            new AdClient.LogTask(entry, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null).execute();
                        }
                    }
                });
            }
            view.invalidate();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.startsWith("intent:")) {
                try {
                    // An intent: link is not started as given. Only its package name is taken and
                    // sent to the store's details page.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    view.getContext().startActivity(mIntent);
                    return true;
                } catch (Exception e) {
                    AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "intent err " + e.getMessage());
                }
            } else if(url != null && url.startsWith("market://")){
                try {
                    Intent intent = toBrowsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                    if (intent != null) {
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "market err " + e.getMessage());
                }
            } else if(url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                try {
                    Intent intent = toBrowsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                    if (intent != null) {
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "http err " + e.getMessage());
                }
            } else if(url != null && url.startsWith("tstore://")){
                try {
                    Intent intent = toBrowsableIntent(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                    if (intent != null) {
                        view.getContext().startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    AdClient.logAdNetwork("bd59aee9-8878-11e7-8214-02c31b446301", "tstore err " + e.getMessage());
                }
            }
            // Reached for unlisted schemes and for failed parses, so the WebView loads the URL
            // itself.
            view.loadUrl(url);

            return false;
        }

        /**
         * Limits a parsed Intent to browsable targets. It adds CATEGORY_BROWSABLE, clears any
         * explicit component and, from API 15, the selector, and strips the URI read and write
         * grant flags. This way a page link cannot name a specific component or pass on URI
         * access. A null input gives null.
         */
        private Intent toBrowsableIntent(Intent intent) {
            if (intent == null) {
                return null;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            return intent;
        }
    }
}
