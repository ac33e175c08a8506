/*
 * Downloads a URL's text body on its own thread and stores it in the preference "shop". A 301, 302
 * or 303 response hands the Location target to a new UrlFetchThread instead. Any other non-2xx
 * status or failure stores nothing and keeps the earlier value.
 */
package clk.studio.karaoketext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import clk.studio.karaoketext.recording.AppUtils;

final class UrlFetchThread extends Thread {
    private Main_KaraokeText activity;
    private String url;

    public UrlFetchThread(Main_KaraokeText activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            conn.connect();
            byte[] buffer = new byte[2048];
            StringBuilder sb = null;

            int status = conn.getResponseCode();
            // With default settings HttpURLConnection follows redirects within one protocol
            // itself; a redirect still seen here, such as from http to https, is followed by hand.
            boolean isRedirect = status == 302 || status == 301 || status == 303;
            if (isRedirect) {
                // Follow the redirect in a fresh thread
                String newUrl = conn.getHeaderField("Location");
                conn.disconnect();
                // A missing Location header makes the new thread's URL constructor throw, which
                // that thread catches.
                new UrlFetchThread(this.activity, newUrl).start();
                return;
            } else if (status / 100 == 2) {
                sb = new StringBuilder();
                InputStream is = conn.getInputStream();
                // Decoded once at the end, so a character split between two reads stays whole.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int len;
                while ((len = is.read(buffer)) > 0) {
                    body.write(buffer, 0, len);
                }
                sb.append(body.toString("UTF-8"));

                AppUtils.putPrefString(this.activity, "shop", sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the body stream and the connection, also after a failed read.
            if (conn != null)
                conn.disconnect();
        }
    }
}
