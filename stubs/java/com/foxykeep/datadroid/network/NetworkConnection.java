/*
 * Stand-in for DataDroid's NetworkConnection (the library is not served): a plain HTTP GET whose
 * result holds the response text in body. A failure or a non-2xx status is a ConnectionException.
 */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkConnection {

    public static final class ConnectionResult {
        /**
         * Body only; DataDroid's ConnectionResult also carries the response headers.
         */
        public final String body;

        ConnectionResult(String body) {
            this.body = body;
        }
    }

    private final String mUrl;

    /**
     * The context is ignored, and there are no setters for method, parameters or headers, unlike
     * DataDroid's NetworkConnection.
     */
    public NetworkConnection(Context context, String url) {
        mUrl = url;
    }

    public ConnectionResult execute() throws ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ConnectionException("HTTP " + status + " for " + mUrl, status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new ConnectionResult(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new ConnectionException(e.toString(), -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
