/*
 * Stand-in for the Daum Ad@m error kinds, which are not rebuilt here.
 */
package net.daum.adam.publisher.impl;

public enum AdError {
    AD_DOWNLOAD_ERROR_NOAD,
    AD_DOWNLOAD_ERROR_HTTPFAILED,
    AD_DOWNLOAD_ERROR_UNKNOWN
}
