package com.android.internal.util;

/**
 * Host glue: a framework interface of older Android that Fresco's image pipeline uses; the
 * android-all jar Robolectric runs on (API 35) no longer has it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
