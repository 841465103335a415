package com.google.zxing.integration.android;

/**
 * Stand-in for the ZXing IntentResult of zxing-android-embedded 2.x (not served): what the
 * scanner's result intent carried.
 */
public final class IntentResult {

    private final String contents;
    // kept as the scanner sent it; no caller reads it
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }
}
