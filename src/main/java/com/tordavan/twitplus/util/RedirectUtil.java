package com.tordavan.twitplus.util;

import android.net.Uri;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 주소를 고치고 리다이렉트를 따라가 최종 주소를 구합니다
 */
public class RedirectUtil {

    /**
     * 리다이렉트 루프를 끊는 최대 횟수
     */
    static final int MAX_REDIRECTS = 10;

    /**
     * 위키백과처럼 "http:"를 생략한 주소(//en.wikipedia.org/...)를 고쳐줍니다
     */
    public static String filterUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    /**
     * 리다이렉트를 하나씩 따라가며 새 주소마다 listener를 부르고, 리다이렉트 없이 답한 주소를
     * 돌려줍니다. http(s)가 아닌 Location(market: 등)은 그대로 돌려주고, 요청이 실패하거나 주소가
     * 잘못됐거나 MAX_REDIRECTS를 넘으면 null
     */
    public static String getRedirectedUrl(String url, Utility.OnUrlRedirect listener) {
        try {
            for (int hop = 0; hop < MAX_REDIRECTS; hop++) {
                HttpRequest request = Utility.newHttpRequestGet(url).followRedirects(false);
                int code = request.code();
                String location = request.location();
                request.disconnect();
                if (code < 300 || code >= 400 || location == null) {
                    return url;
                }
                String scheme = Uri.parse(location).getScheme();
                if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                    return location;
                }
                url = new URL(new URL(url), location).toString();
                listener.OnUrlRedirect(url);
            }
        } catch (HttpRequest.HttpRequestException e) {
            return null;
        } catch (MalformedURLException e) {
            return null;
        }
        return null;
    }
}
