package com.melsalio.dflivenesslibrary;

import com.dfsdk.liveness.DFLivenessSDK;

/**
 * Outcome of a liveness check: the captured images, whether the anti-spoofing check passed and
 * the error message when it did not.
 */
public class DFProductResult {
    private final DFLivenessSDK.DFLivenessImageResult[] livenessImageResults;
    private final boolean antiHackPass;
    private final String errorMessage;

    public DFProductResult(DFLivenessSDK.DFLivenessImageResult[] livenessImageResults, boolean antiHackPass,
            String errorMessage) {
        this.livenessImageResults = livenessImageResults;
        this.antiHackPass = antiHackPass;
        this.errorMessage = errorMessage;
    }

    public DFLivenessSDK.DFLivenessImageResult[] getLivenessImageResults() {
        return livenessImageResults;
    }

    public boolean isAntiHackPass() {
        return antiHackPass;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
