package com.tordavan.twitplus.util;

/**
 * WebAddress가 주소를 해석하지 못할 때 던집니다
 */
public class ParseException extends Exception {

    public ParseException(String detailMessage) {
        super(detailMessage);
    }
}
