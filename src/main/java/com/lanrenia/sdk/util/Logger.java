/*
 * Writes to the Android log under one shared tag, prefixing each message with the caller's thread,
 * file, line and method found by walking the stack. debug, info and warn print only when their
 * Android level is at least the configured logLevel, which starts at 0 so all pass; error prints
 * regardless of level.
 */
package com.lanrenia.sdk.util;

import android.util.Log;

public class Logger {

    public static  String tag = "Logger";
    public static void setLogLevel(int logLevel) {
        Logger.logLevel = logLevel;
    }

    public static String getLogLevelName() {
        String logLV = "NULL";
        // Values outside the listed levels, including the starting 0, map to NULL.
        switch (logLevel) {
            case Log.VERBOSE:
                logLV = "VERBOSE";
                break;
            case Log.DEBUG:
                logLV = "DEBUG";
                break;
            case Log.INFO:
                logLV = "INFO";
                break;
            case Log.WARN:
                logLV = "WARN";
                break;
            case Log.ERROR:
                logLV = "ERROR";
                break;
            case 8:
                logLV = "NOTPRINT";
                break;
        }
        return logLV;
    }

    private static int logLevel = 0;

    private static String getCallerInfo() {
        StackTraceElement stack[] = Thread.currentThread().getStackTrace();
        if (stack != null) {
            // Frames are skipped while they are native, belong to Thread (getStackTrace itself) or
            // to Logger, so the first frame left is the code that called Logger.
            for (StackTraceElement ste : stack) {
                if (!ste.isNativeMethod()
                        && !ste.getClassName().equals(Thread.class.getName())
                        && !ste.getClassName().equals(Logger.class.getName())) {
                    return Thread.currentThread().getName() + ":" + ste.getFileName() + " " + ste.getLineNumber() + " " + ste.getMethodName();
                }
            }
            return "";
        } else {
            return "";
        }
    }

    private static String buildLogHead() {
        return getCallerInfo() + "\n" + "log:";
    }

    public static void debug(Object o) {
        String logHead = buildLogHead();

        // Example: after setLogLevel(Log.INFO) this test is 3 >= 4 and the message is dropped;
        // with level 8, debug, info and warn are all dropped.
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, logHead + o);
        }
    }

    public static void info(Object o) {
        String logHead = buildLogHead();

        if (Log.INFO >= logLevel) {
            Log.i(tag, logHead + o);
        }
    }

    public static void warn(Object o) {
        String logHead = buildLogHead();
        if (Log.WARN >= logLevel) {
            Log.w(tag, logHead + o);
        }
    }

    public static void error(Object o, Throwable e) {
        String logHead = getCallerInfo();
        Log.e(tag, logHead + "\n" + "Throwable:" + o, e);
    }
}
