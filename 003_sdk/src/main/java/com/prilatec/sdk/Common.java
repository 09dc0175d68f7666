/*
 * Holds the shared constants and network helpers for the ad SDK. Serving data is fetched as JSON
 * by getJSONFromUrl from a URL that makeUrl builds. Impression and response events are reported by
 * requesting log URLs built from an AdEntry's areaidx and advidx, either directly through callImp
 * and callRes or on a background thread through CompassApiTask. Each network helper blocks the
 * calling thread and catches its own exceptions rather than throwing them. write_Log tags debug
 * output with a label chosen from the network id constants.
 */
package com.prilatec.sdk;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class Common {
    public static final String API_VERSION = "2.0.0";
    public static final String LOG_NAME = "ADOP Compass";
    public static final boolean DEBUG = true;
    /**
     * Opaque network ids. write_Log matches them exactly to pick a log label, and since AD_HOUSE
     * has no case there, it logs as none.
     */
    public static final String AD_FACEBOOK = "9868ea6b-5afd-11e7-8214-02c31b446301";
    public static final String AD_CAULY = "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";

    public static final String AD_GOOGLE = "41350b05-4415-44b2-8e17-b5fe52d1bd6e";

    public static final String AD_MOBFOX = "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";

    public static final String AD_LINKMINE = "bd59aee9-8878-11e7-8214-02c31b446301";

    public static final String AD_DAWIN = "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c";

    public static final String AD_AVOCARROT = "da598e98-9f71-11e7-8214-02c31b446301";

    public static final String AD_ADOP = "2d4833cf-330b-11e8-bbc3-02c31b446301";

    public static final String AD_HOUSE = "HOUSE";

    // compass new api jsonstring
    JSONObject mResult = null;

    public JSONObject getJSONFromUrl(String url) {
        URL cUrl = null;
        HttpURLConnection con = null;
        try {
            // Only spaces are replaced, and every other character goes into the URL as given.
            String mUrl = url.replace(" ", "+");

            cUrl = new URL(mUrl);
            con = (HttpURLConnection) cUrl.openConnection();

            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);

            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            InputStream is = null;

            try {
                is = con.getInputStream();
                // The body is decoded as EUC-KR with an 8-character buffer. Because readLine drops
                // line breaks, each line gets "\n" back before the whole text is parsed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "EUC-KR"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                // mResult is an instance field, so if reading or parsing throws it is not updated,
                // and the catch below lets the method return whatever it already held.
                mResult = new JSONObject(sb.toString());
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e1) {
                }
            }
        }

        return mResult;
    }

    // compass log url
    public boolean sendLogUrl(String url) {
        URL logUrl = null;
        HttpURLConnection con = null;

        try {

            logUrl = new URL(url);
            con = (HttpURLConnection) logUrl.openConnection();

            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);

            // Only the status code is read and the body is never opened. True therefore means the
            // server answered 200 within the 5-second limits, while any exception or other status
            // gives false.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e1) {
                }
            }
        }

        return true;
    }

    // parsing result list
    public static class CompareOrderAsc implements Comparator<AdEntry> {
        @Override
        public int compare(AdEntry e1, AdEntry e2) {
            // Compares order as strings, so orders "2", "10" and "9" sort ascending as "10", "2",
            // "9". An entry whose order was set to null throws here.
            return (e1.getOrder().compareTo(e2.getOrder()));
        }
    }

    // make compass serving url
    public static String makeUrl(AdEntry info) {
        String url = "";
        // The zone id is appended without URL encoding, so any reserved character in it reaches
        // the query as written.
        url += "https://ads.example/serving/mServing.php?area_idx=" + info.getZoneid();
        return url;
    }

    public static String callImp(AdEntry info) {
        String url = "";
        // callApi returns the response status as text, for example "200", or "" when the request
        // fails.
        url += "https://log.ads.example/compass/imp?z=" + info.getAreaidx() + "&a=" + info.getAdvidx() + "&adver_type=compass";
        return callApi(url);
    }

    public static String callRes(AdEntry info) {
        String url = "";
        url += "https://log.ads.example/compass/res?z=" + info.getAreaidx() + "&a=" + info.getAdvidx() + "&adver_type=compass";
        return callApi(url);
    }

    private static String callApi(String cpsUrl) {

        String code = "";

        URL url = null;
        HttpsURLConnection con = null;

        try {
            url = new URL(cpsUrl);
            // A URL that is not https fails this cast. The resulting exception is caught like any
            // other error, and the method returns "".
            con = (HttpsURLConnection) url.openConnection();
            con.setConnectTimeout(3000);
            con.setReadTimeout(3000);

            code = String.valueOf(con.getResponseCode());

        } catch (Exception e) {

        } finally {
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e1) {
                }
            }
        }

        return code;
    }

    /**
     * Runs one log request off the main thread: branch "0" requests the response URL and "1" the
     * impression URL.
     */
    public static class CompassApiTask extends AsyncTask<Void, Void, String> {
        private AdEntry adEntry;
        private String nAdType;
        private String branch;
        private ContentValues values;

        public CompassApiTask(AdEntry adEntry, String nAdType, String branch, ContentValues values) {
            this.adEntry = adEntry;
            this.nAdType = nAdType;
            this.branch = branch;
            this.values = values;
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "";

            switch (branch) {
                case "0": // res
                    url += "https://log.ads.example/compass/res?z=" + adEntry.getAreaidx() + "&a=" + adEntry.getAdvidx() + "&adver_type=compass";
                    break;
                case "1": // imp
                    url += "https://log.ads.example/compass/imp?z=" + adEntry.getAreaidx() + "&a=" + adEntry.getAdvidx() + "&adver_type=compass";
                    break;
                // Any other branch leaves url empty, so new URL throws inside callApi and the
                // task's result is "".
                default:
                    break;
            }

            return callApi(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            switch (branch) {
                case "0":
                    break;
                case "1":
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a network id to a short label, or to "none" when nothing matches, and logs at debug
     * level under LOG_NAME plus API_VERSION only while DEBUG is true. Switching on a null nAdType
     * throws NullPointerException.
     */
    public static void write_Log(String nAdType, String msg) {
        String type = "";
        switch (nAdType) {
            case AD_CAULY:
                type = "cauly";
                break;

            case AD_GOOGLE:
                type = "google";
                break;

            case AD_FACEBOOK:
                type = "facebook";
                break;

            case AD_MOBFOX:
                type = "mobfox";
                break;

            case AD_LINKMINE:
                type = "linkmine";
                break;

            case AD_DAWIN:
                type = "dawin";
                break;

            case AD_AVOCARROT:
                type = "avocarrot";
                break;

            case AD_ADOP:
                type = "adop";
                break;

            default:
                type = "none";
                break;
        }

        if (DEBUG) {
            Log.d(Common.LOG_NAME + " " + Common.API_VERSION, type + " : " + msg);
        }
    }
}
