package com.vivo.mobilead.net;

import android.net.Uri;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.model.StrategyModel;
import com.vivo.mobilead.util.VADLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's requests to its server and the listeners that hear their results.
 */
public class RequestTaskUtil {

    private static final String TAG = "RequestTaskUtil";

    /**
     * Hears whether an ad's images were loaded into MaterialHelper.
     */
    public interface ADMaterialsLoadListener {
        void onSuccess(ADItemData adItemData);

        void onFail(AdError adError, long loadMillis);
    }

    /**
     * Hears whether an ad's mark logo was loaded into MaterialHelper.
     */
    public interface ADMarkLogoLoadListener {
        void onSuccess();

        void onFail(AdError adError);
    }

    public interface ADStrategyListener {
        void onGet(StrategyModel strategyModel);

        void onFail(int errorCode, String msg);
    }

    /**
     * Asks the server for the app's strategy, keeps it through FPSetting with the time of the next
     * query, and tells the listener.
     */
    public static class StrategyRequest implements Runnable {
        private final String appId;
        private final ADStrategyListener listener;

        public StrategyRequest(String appId, ADStrategyListener listener) {
            this.appId = appId;
            this.listener = listener;
        }

        @Override
        public void run() {
            // appendQueryParameter encodes the app id.
            String url = Uri.parse(Constants.strategyUrl()).buildUpon()
                    .appendQueryParameter("appId", appId).build().toString();
            StrategyModel model;
            try {
                // Any failure, from the request or the JSON, reaches the listener as 402 with the
                // message, or "null" when there is none; nothing is stored.
                model = new StrategyModel(new String(get(url), "UTF-8"));
            } catch (Exception e) {
                VADLog.w(TAG, "strategy request failed: " + e);
                listener.onFail(402, String.valueOf(e.getMessage()));
                return;
            }
            // The strategy is stored before the listener hears of it.
            FPSetting.getInstance().setStrategy(model.getJson());
            // Example: nextQuerySeconds 3600 sets the next query 3,600,000 ms after now.
            FPSetting.getInstance().setNextQueryTimestamp(System.currentTimeMillis() + model.getNextQuerySeconds() * 1000);
            listener.onGet(model);
        }
    }

    /**
     * Requests the URL (or the test server, see Constants.toServerUrl) and returns the body of a
     * 2xx answer; any other answer throws.
     */
    public static byte[] get(String url) throws IOException {
        // Every request through get goes to the test server while one is set; errors still name
        // the URL given.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.toServerUrl(url)).openConnection();
        // 5 s to connect and 10 s per read; a timeout throws an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read blocks for at least one byte or returns -1 at the end, so the loop stops
                // only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs whether the body was read or the status threw.
            connection.disconnect();
        }
    }
}
