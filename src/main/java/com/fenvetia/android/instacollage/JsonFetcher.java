package com.fenvetia.android.instacollage;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a document over HTTP for AppsLoadTask.
 */
public class JsonFetcher {

    /**
     * Returns the body of a GET to the url as a String, or null on any failure.
     */
    public String fetch(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("JsonFetcher", "fetch failed: " + e);
            return null;
        }
    }
}
