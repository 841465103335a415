package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (the crash-report host is not rebuilt): a part that Fabric starts.
 */
public abstract class Kit {
}
