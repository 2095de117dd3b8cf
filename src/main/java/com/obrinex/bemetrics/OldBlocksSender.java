/*
 * Uploads every stored event block except the one named by requestId, then deletes each block the
 * server answered with a 2xx code. Each block is read line by line, every line is parsed as a JSON
 * event, and the block is sent as one POST body {"request_id": id, "events": [...]}. A block that
 * fails to read, parse or post is logged and kept for a later call, while the loop goes on with
 * the next block.
 */
package com.obrinex.bemetrics;

import android.app.Activity;

import com.obrinex.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends the stored blocks other than the current one to the metrics server, each as a JSON request, and
 * drops those the server accepted. The server's address is the "server_url" of the metrics config.
 */
class OldBlocksSender {
    private static final String TAG = "bemetrics-sender";
    private final Activity activity;
    private final String requestId;

    OldBlocksSender(Activity activity, String requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    void send(List<String> blockIds) {
        String serverUrl = BeMetrics.getServerUrl();
        // optString gives "" for a missing key, so without a server url nothing is sent or
        // dropped.
        if (serverUrl.isEmpty()) return;
        for (String blockId : blockIds) {
            // Skips the block named by this sender's requestId, the current one.
            if (blockId.equals(requestId)) continue;
            try {
                JSONArray events = new JSONArray();
                for (String event : BeMetrics.eventsStorage.read(blockId)) events.put(new JSONObject(event));
                JSONObject block = new JSONObject().put("request_id", blockId).put("events", events);
                if (post(serverUrl, block.toString())) BeMetrics.eventsStorage.drop(blockId);
            } catch (Exception e) {
                Logger.e(TAG, "block " + blockId + " not sent", e);
            }
        }
    }

    private static boolean post(String serverUrl, String body) throws IOException {
        // Runs blocking network I/O on the calling thread, with 10 s connect and read timeouts.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }
}
