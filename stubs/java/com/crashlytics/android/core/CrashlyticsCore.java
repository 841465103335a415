package com.crashlytics.android.core;

/**
 * Stand-in for Crashlytics' core kit (the crash-report host is not rebuilt).
 */
public class CrashlyticsCore {

    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
