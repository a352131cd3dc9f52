/*
 * Crash report contract: send a titled message, or set keyed extra values.
 */
package com.bra.lib;

/**
 * 崩溃上报
 */
public interface RAReport {
    void report(String title, String msg);

    void setInfo(String key, String subKey, String value);
}
