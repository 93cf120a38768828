/*
 * Splits an address with one regex into an optional scheme, a host, an optional port and an
 * optional path. toString rebuilds it with defaults: http, no port and "/". Null or non-matching
 * input throws ParseException.
 */
package com.tordavan.twitplus.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 주소를 scheme, host, port, path로 나눕니다. scheme이 없으면 http로 봅니다
 */
public class WebAddress {

    private static final Pattern ADDRESS_PATTERN = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?([^/?#:@\\s]+)(?::(\\d+))?([/?#]\\S*)?");

    private String mScheme;
    private String mHost;
    private int mPort;
    private String mPath;

    public WebAddress(String address) throws ParseException {
        if (address == null) {
            throw new ParseException("address is null");
        }
        Matcher m = ADDRESS_PATTERN.matcher(address.trim());
        // The host class excludes '@' and whitespace, so addresses with user info or spaces fail
        // here.
        if (!m.matches()) {
            throw new ParseException("bad address: " + address);
        }
        mScheme = m.group(1) == null ? "http" : m.group(1).toLowerCase(Locale.US);
        mHost = m.group(2);
        mPort = m.group(3) == null ? -1 : Integer.parseInt(m.group(3));
        mPath = m.group(4) == null ? "/" : m.group(4);
        if (mPath.charAt(0) != '/') {
            mPath = "/" + mPath;
        }
    }

    @Override
    public String toString() {
        String port = mPort == -1 ? "" : ":" + mPort;
        return mScheme + "://" + mHost + port + mPath;
    }
}
