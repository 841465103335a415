package com.ixvalio.antecipadosdk.Utils;

import android.util.Log;

import com.ixvalio.antecipadosdk.AntecipadoConfig;

/**
 * Logging wrapper that writes only when AntecipadoConfig is in debug mode.
 */
public class ANLog {
    public enum LogType {
        DEBUG,
        INFO,
        ERROR,
        VERBOSE
    }

    public static void createLog(LogType type, String tag, String msg) {
        createLog(type, tag, msg, null);
    }

    public static void createLog(LogType type, String tag, String msg, Throwable pThrowable) {
        // In release mode nothing is logged, stack traces included.
        if(AntecipadoConfig.getInstance().isDebug()) {
            switch (type) {
                case INFO:
                    if(pThrowable != null)
                        info(tag, msg, pThrowable);
                    else
                        info(tag, msg);
                    break;
                case DEBUG:
                    if(pThrowable != null)
                        debug(tag, msg, pThrowable);
                    else
                        debug(tag, msg);
                    break;
                case ERROR:
                    if(pThrowable != null)
                        error(tag, msg, pThrowable);
                    else
                        error(tag, msg);
                    break;
                default:
                    if(pThrowable != null)
                        verbose(tag, msg, pThrowable);
                    else
                        verbose(tag, msg);
            }
            // The trace is printed in addition to being passed to Log.
            if(pThrowable != null)
                pThrowable.printStackTrace();
        }
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Tag.
     * @param msg Message.
     */
    private static void info(String tag, String msg) {
        Log.i(tag, buildLogMsg(msg));
    }

    /**
     * Send an INFO log message and log the exception.
     *
     * @param tag  Tag.
     * @param msg  Message.
     * @param tr A exception to log.
     */
    private static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, buildLogMsg(msg), tr);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Tag.
     * @param msg Message.
     */
    private static void debug(String tag, String msg) {
        Log.d(tag, buildLogMsg(msg));
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag  Tag.
     * @param msg  Message.
     * @param tr A exception to log.
     */
    private static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, buildLogMsg(msg), tr);
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag Tag.
     * @param msg Message.
     */
    private static void error(String tag, String msg) {
        Log.e(tag, buildLogMsg(msg));
    }

    /**
     * Send an ERROR log message and log the exception.
     *
     * @param tag  Tag.
     * @param msg  Message.
     * @param tr A exception to log.
     */
    private static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, buildLogMsg(msg), tr);
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Tag.
     * @param msg Message.
     */
    private static void verbose(String tag, String msg) {
        Log.v(tag, buildLogMsg(msg));
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *
     * @param tag  Tag.
     * @param msg  Message.
     * @param tr A exception to log.
     */
    private static void verbose(String tag, String msg, Throwable tr) {
        Log.v(tag, buildLogMsg(msg), tr);
    }

    /**
     * Prefixes the message with the calling file and method, e.g. "[ANFonts::applyFont]text".
     */
    private static String buildLogMsg(String message) {
        // The reported frame is the first one after the last ANLog frame, so the number of
        // wrapper levels does not affect which frame is reported.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int index = 0;
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(ANLog.class.getName()))
                index = i + 1;
        }
        StackTraceElement ste = trace[index];
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // getFileName can be null for frames without debug info.
        sb.append(ste.getFileName().replace(".java", ""));
        sb.append("::");
        sb.append(ste.getMethodName());
        sb.append("]");
        sb.append(message);
        return sb.toString();
    }
}
