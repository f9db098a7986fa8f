/*
 * Device category that each OperatingSystem constant carries, including an UNKNOWN fallback.
 */
package org.meltero.data.ua;

/**
 * 终端类型
 */
public enum Terminal {
    COMPUTER,
    MOBILE,
    UNKNOWN
}
