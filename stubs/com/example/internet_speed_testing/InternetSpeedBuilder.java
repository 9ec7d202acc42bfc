package com.example.internet_speed_testing;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the speed-testing library's InternetSpeedBuilder, which is not served. Each run
 * times a GET of the URL while it is read, then a POST of as many bytes to the same URL. The
 * listener is called on the UI thread at most once per whole percent of a run.
 */
public class InternetSpeedBuilder {
    private static final BigDecimal NANOS_PER_SECOND = BigDecimal.valueOf(1_000_000_000L);
    private final Activity activity;
    private OnEventInternetSpeedListener listener;

    public InternetSpeedBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setOnEventInternetSpeedListener(OnEventInternetSpeedListener listener) {
        this.listener = listener;
    }

    /** Runs the test count times on a background thread. */
    public void start(final String url, final int count) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int run = 0; run < count; run++)
                        measure(new URL(url), count - run);
                } catch (IOException e) {
                    Log.e("InternetSpeedBuilder", "speed test failed", e);
                }
            }
        }).start();
    }

    private void measure(URL url, int remaining) throws IOException {
        byte[] buffer = new byte[16384];
        HttpURLConnection download = (HttpURLConnection) url.openConnection();
        long size = download.getContentLengthLong(), done = 0, begin = System.nanoTime();
        BigDecimal downloadSpeed = BigDecimal.ZERO;
        int percent = 0;
        try (InputStream in = download.getInputStream()) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                done += read;
                downloadSpeed = speed(done, begin);
                percent = report(percent, (int) (50 * done / size), true, remaining, downloadSpeed, BigDecimal.ZERO);
            }
        }

        HttpURLConnection upload = (HttpURLConnection) url.openConnection();
        upload.setDoOutput(true);
        upload.setRequestMethod("POST");
        upload.setFixedLengthStreamingMode(done);
        size = done;
        done = 0;
        begin = System.nanoTime();
        try (OutputStream out = upload.getOutputStream()) {
            while (done < size) {
                int chunk = (int) Math.min(buffer.length, size - done);
                out.write(buffer, 0, chunk);
                done += chunk;
                if (done < size)
                    percent = report(percent, 50 + (int) (50 * done / size), false, remaining, downloadSpeed, speed(done, begin));
            }
        }
        upload.getResponseCode();
        // The last call of a run comes once the server has taken the whole upload.
        report(percent, 100, false, remaining - 1, downloadSpeed, speed(size, begin));
    }

    private static BigDecimal speed(long bytes, long begin) {
        long nanos = Math.max(1, System.nanoTime() - begin);
        return BigDecimal.valueOf(bytes * 8).multiply(NANOS_PER_SECOND).divide(BigDecimal.valueOf(nanos), 0, RoundingMode.HALF_UP);
    }

    /** Calls the listener when the progress has reached a new whole percent, and returns that percent. */
    private int report(int last, final int percent, final boolean downloading, final int remaining, BigDecimal downloadSpeed, BigDecimal uploadSpeed) {
        if (percent <= last && percent != 100)
            return last;
        final ProgressionModel model = new ProgressionModel(percent, downloadSpeed, uploadSpeed);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downloading)
                    listener.onDownloadProgress(remaining, model);
                else
                    listener.onUploadProgress(remaining, model);
                listener.onTotalProgress(remaining, model);
            }
        });
        return percent;
    }

    public interface OnEventInternetSpeedListener {
        void onDownloadProgress(int count, ProgressionModel progressionModel);

        void onUploadProgress(int count, ProgressionModel progressionModel);

        void onTotalProgress(int count, ProgressionModel progressionModel);
    }
}
