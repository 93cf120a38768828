package com.tordavan.twitplus.service;

/**
 * 이미지 서비스의 확장기. PreviewSelectorActivity가 이 종류를 보고 화면을 고릅니다
 */
public abstract class ImageExtender extends Extender {
}
