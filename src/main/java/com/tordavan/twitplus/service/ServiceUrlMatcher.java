package com.tordavan.twitplus.service;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 서비스마다 주소 패턴과 확장기를 가지고, 주소에 맞는 확장기를 찾아줍니다
 */
@Singleton
public class ServiceUrlMatcher {

    private final Map<Pattern, Extender> mServices = new LinkedHashMap<Pattern, Extender>();

    @Inject
    public ServiceUrlMatcher() {
        mServices.put(YfrogVideo.patternYfrogVideo, new YfrogVideo());
    }

    /**
     * 주소 전체가 패턴에 맞는 첫 확장기에 패턴의 마지막 그룹(키)을 넘겨주고 돌려줍니다.
     * 맞는 서비스가 없으면 null
     */
    public Extender findService(String url) {
        for (Map.Entry<Pattern, Extender> service : mServices.entrySet()) {
            Matcher matcher = service.getKey().matcher(url);
            if (matcher.matches()) {
                Extender extender = service.getValue();
                extender.setKey(matcher.group(matcher.groupCount()));
                return extender;
            }
        }
        return null;
    }
}
