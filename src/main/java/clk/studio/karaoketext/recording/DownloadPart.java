/*
 * Thread that fetches one inclusive byte range of a URL with an HTTP Range request and writes it
 * into a shared RandomAccessFile at the matching offset. downloadFile starts the parts, reads
 * bytesDownloaded, failed and isAlive while polling, and uses copyOf to restart a failed part.
 */
package clk.studio.karaoketext.recording;

import android.util.Log;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadPart extends Thread {
    /**
     * Bytes this part has written. downloadFile adds it up across parts for progress, and it is
     * also the write offset within the range.
     */
    long bytesDownloaded = 0;
    boolean failed = false;
    private HttpURLConnection connection;
    String url;
    long rangeStart, rangeEnd;
    RandomAccessFile output;

    DownloadPart(String url, long rangeStart, long rangeEnd, RandomAccessFile output) {
        this.url = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.output = output;
        this.failed = false;
    }

    /**
     * Same URL, range and shared file with fresh counters. A Thread can be started only once, so
     * each retry needs a new object.
     */
    static DownloadPart copyOf(DownloadPart part) {
        return new DownloadPart(part.url, part.rangeStart, part.rangeEnd, part.output);
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[4096];
        try {
            this.connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.connection.setReadTimeout(30000);
            this.connection.setConnectTimeout(30000);
            this.connection.setRequestMethod("GET");
            // Both ends of the range are inclusive, so "bytes=0-999" asks for 1000 bytes.
            this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
            this.connection.connect();
            Log.e("URL", this.url);

            InputStream inputStream = this.connection.getInputStream();
            int bytesRead;

            do {
                bytesRead = inputStream.read(buffer);
                if (bytesRead > 0) {
                    // Locking the shared file keeps each seek and write together, so another part
                    // cannot move the file pointer in between.
                    synchronized (output) {
                        output.seek(rangeStart + bytesDownloaded);

                        // write only what is left of the requested range, then stop
                        if (rangeStart + bytesDownloaded + bytesRead > rangeEnd + 1) {
                            // For example, with rangeStart 0, rangeEnd 999, 900 bytes already
                            // written and 200 just read, only 100 bytes are written.
                            output.write(buffer, 0, (int) (rangeEnd - (rangeStart + bytesDownloaded) + 1));
                            break;
                        }

                        output.write(buffer, 0, bytesRead);
                        bytesDownloaded += bytesRead;
                    }
                }
            } while (bytesRead > 0);

            inputStream.close();
            this.connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any error marks the part failed so downloadFile can restart it. A retry rewrites the
            // range from rangeStart. Disconnecting also closes the input stream.
            if (this.connection != null) {
                this.connection.disconnect();
            }
            this.failed = true;
            return;
        }
        // Reached only when the stream ended without an exception.
        this.failed = false;
    }
}
