package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Answers (the analytics host is not rebuilt).
 */
public class Answers extends Kit {
}
