/*
 * Talks HTTP to the ad serving and log servers. fetchJson downloads a URL, decodes it as EUC-KR
 * and parses it into a JSONObject, which it returns and also keeps in lastResponse. buildAdUrl
 * makes a zone's serving URL from SERVING_HOST. LogTask runs on an AsyncTask: it builds a log URL
 * from LOG_HOST and an entry's area and advertiser indexes, and getStatusCode requests that URL
 * and returns the status as text. OrderComparator sorts entries by their order string.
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

import org.json.JSONObject;

/**
 * Fetches ad JSON over HTTP and sends event logs; lastResponse holds the last fetchJson result
 * on this instance.
 */
public class AdClient {

    /**
     * Ad server and log server addresses; a run points them at another server, e.g. a local one.
     */
    public static String SERVING_HOST = "https://compass.adserve.example";
    /**
     * Read each time a LogTask builds its URL, so a change affects only tasks that run after it.
     */
    public static String LOG_HOST = "https://log2.adserve.example";

    /**
     * Overwritten by every fetchJson call that gets past the status check: a parsed object on
     * success, null on any exception.
     */
    JSONObject lastResponse = null;

    // 서버에 api 요청을 보내고 응답 파라미터를 가져오는 메서드 (to fetch the advertisement information)
    public JSONObject fetchJson(String url)
    {
        HttpURLConnection conn = null;
        try {
            // Only spaces are turned into '+'; every other character goes into the URL as given.
            url = url.replace(" ", "+");
            // URL spec에 맞지 않는 문자열 변환

            URL nUrl = new URL(url);
            conn = (HttpURLConnection) nUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            int response = conn.getResponseCode();
            // A non-200 status returns null but leaves lastResponse holding its earlier value.
            if (response != HttpURLConnection.HTTP_OK) return null;

            InputStream is = null;
            try {
                is = conn.getInputStream();
                // The body is read as EUC-KR text, the same default encoding AdWebView sets.
                // readLine drops line ends, so each line is joined back with a newline.
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "EUC-KR"), 8);
                String line = null;
                StringBuilder rbuff = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    rbuff.append(line + "\n");
                }

                String result = rbuff.toString();
                // A body that is not one JSON object makes this throw, and the outer catch then
                // sets lastResponse to null.
                lastResponse = new JSONObject(result);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            lastResponse = null;
        }finally{
            if(conn!=null){

                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }

        // On any exception this returns null, as for a non-200 status.
        return lastResponse;
    }

    // 광고 서빙 요청 URL을 만드는 메서드 (to build the ad serving URL for a zone)
    public static String buildAdUrl(AdEntry ad) {
        String url = "";
        // The zone id is appended without URL encoding; zone id 123 gives SERVING_HOST followed by
        // /serving/mServing.php?area_idx=123.
        url += SERVING_HOST + "/serving/mServing.php?area_idx=" + ad.getZoneid();
        return url;
    }

    // 주어진 URL을 요청하고 응답 코드를 돌려주는 메서드 (empty string on failure)
    private static String getStatusCode(String url) {

        String statusCode = "";

        HttpURLConnection conn = null;
        try {
            URL nUrl = new URL(url);
            conn = (HttpURLConnection) nUrl.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // getResponseCode performs the request; a 200 reply yields the string 200, while a
            // malformed URL, timeout or I/O error leaves the empty string.
            statusCode = String.valueOf(conn.getResponseCode());
        } catch (Exception e) {
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
        }
        return  statusCode;
    }


    public static class LogTask extends AsyncTask<Void, Void, String > {

        private String source = "";
        private String eventType = "";
        private ContentValues values = null;
        private AdEntry entry = null;

        public LogTask(AdEntry entry, String source, String eventType, ContentValues values) {
            this.entry = entry;
            this.source = source;
            this.eventType = eventType;
            this.values = values;
        }

        //s2s로그 전송하는 메서드
        protected String sendLog(Void... voids) {

            String logUrl = "";

            // Event 0 uses the res path and event 1 the imp path; area index 7, advertiser index 9
            // and event 1 give LOG_HOST followed by /compass/imp?z=7&a=9&adver_type=compass. Any
            // other type leaves logUrl empty, so new URL throws inside getStatusCode and the
            // result is the empty string.
            switch (eventType) {
                case "0":
                    logUrl += LOG_HOST + "/compass/res?z="+entry.getAreaidx()+"&a="+entry.getAdvidx()+"&adver_type=compass";

                    break;
                case "1":
                    logUrl += LOG_HOST + "/compass/imp?z="+entry.getAreaidx()+"&a="+entry.getAdvidx()+"&adver_type=compass";

                    break;
                default:
                    break;
            }
            return AdClient.getStatusCode(logUrl);

        }

        //onPostExecute 실행 시 결과 처리를 해주는 메서드
        protected void handleResult(String result) {
            super.onPostExecute(result);
            switch (eventType) {
                case "0":
                    break;
                case "1":
                    break;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // AsyncTask runs this on a background thread and hands its return value to
            // onPostExecute on the main thread, which passes it to handleResult.
            return sendLog(voids);
        }
    }

    // 광고개별값 비교 compare order between two instances (to compare the order value in an advertisement)
    public static class OrderComparator implements Comparator<AdEntry> {
        @Override
        public int compare(AdEntry lhs, AdEntry rhs) {
            // Orders are compared as strings, so 10 sorts before 9; an order set to null throws
            // NullPointerException here.
            return lhs.getOrder().compareTo(rhs.getOrder());
        }
    }

    //광고네트워크 로깅 메서드
    public static void logAdNetwork(String bannerId , String message) {
        String networkName = "";
        // A null bannerId throws NullPointerException at this switch; any id not listed maps to
        // none.
        switch(bannerId) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63" :
                networkName = "cauly";
            break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c" :
                networkName = "dawin";
            break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5" :
                networkName = "mobfox";
            break;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e" :
                networkName = "google";
            break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301" :
                networkName = "facebook";
                break;
            case "dc93051a-a4e6-11e8-bbc3-02c31b446301" :
                networkName = "facebook_bidding";
                break;
            case "da598e98-9f71-11e7-8214-02c31b446301" :
                networkName = "avocarrot";
                break;
            case "bd59aee9-8878-11e7-8214-02c31b446301" :
                networkName = "linkmine";
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301" :
                networkName = "adserve";
                break;
            default :
                networkName = "none";
                break;
        }
        // Written at debug level under a fixed tag, as the network label, a colon and the message.
        Log.d("Adserve Compass 2.2.1", networkName+" : " + message);
    }
}
