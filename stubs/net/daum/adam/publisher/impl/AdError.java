/*
 * Stand-in for the Daum Ad@m error kind, which is not rebuilt here: its callers only log it.
 */
package net.daum.adam.publisher.impl;

public enum AdError {
    NO_AD
}
