package com.example.internet_speed_testing;

import java.math.BigDecimal;

/**
 * Stand-in for the speed-testing library's ProgressionModel, which is not served: one step of a
 * test, with speeds in bits per second at scale 0.
 */
public class ProgressionModel {
    private final float progressTotal;
    private final BigDecimal downloadSpeed, uploadSpeed;

    ProgressionModel(float progressTotal, BigDecimal downloadSpeed, BigDecimal uploadSpeed) {
        this.progressTotal = progressTotal;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
    }

    /** From 0 to 100: the download is the first half of a run, the upload the second. */
    public float getProgressTotal() {
        return progressTotal;
    }

    public BigDecimal getDownloadSpeed() {
        return downloadSpeed;
    }

    public BigDecimal getUploadSpeed() {
        return uploadSpeed;
    }

    @Override
    public String toString() {
        return "progress " + progressTotal + "%, download " + downloadSpeed + " bit/s, upload " + uploadSpeed + " bit/s";
    }
}
