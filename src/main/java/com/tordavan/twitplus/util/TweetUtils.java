/*
 * Parses text shared from Twitter into the caller's ContentValues under the KEY_ constants,
 * returning whether anything matched. It extracts a status ID from a tweet link, or an owner and
 * content from a "(@owner) tweeted at" share. It also builds the status API URL from a
 * preference-overridable base and an ACTION_SEND intent aimed at the Twitter app. Finally, it
 * recognizes Twitter's /404 page.
 */
package com.tordavan.twitplus.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 공유된 트윗을 해석하고 트위터 앱과 API 주소를 구합니다
 */
public class TweetUtils {

    public static final String KEY_TWEET_ID = "KEY_TWEET_ID";
    public static final String KEY_OWNER = "OWNER";
    public static final String KEY_CONTENT = "CONTENT";

    /**
     * 트위터 API 주소 설정의 키와 기본값
     */
    public static final String KEY_TWITTER_API_BASE = "twitter_api_base";
    public static final String DEFAULT_TWITTER_API_BASE = "https://api.twitter.com/1.1/";

    static final String TWITTER_PACKAGE = "com.twitter.android";

    private static final Pattern TWEET_LINK = Pattern.compile(
            "https?://(?:mobile\\.|www\\.)?twitter\\.com/(?:#!/)?\\w+/status(?:es)?/(\\d+)");

    /**
     * 예: "Ann (@ann) tweeted at 9:41 AM on Mon, Jan 06, 2014: hello @bob (https://twitter.com/ann/status/1)"
     */
    private static final Pattern SHARED_TWEET = Pattern.compile(
            "\\(@(\\w+)\\) tweeted at \\d{1,2}:\\d{2} ?[AaPp][Mm] on [^:]+:\\s*(.*)", Pattern.DOTALL);

    /**
     * 글 끝의 트윗 주소 (괄호가 있거나 없이)
     */
    private static final Pattern TRAILING_TWEET_LINK = Pattern.compile(
            "\\s*\\(?" + TWEET_LINK.pattern() + "\\S*?\\)?\\s*\\z");

    public static boolean isTweetLinkShare(Context context, String text, ContentValues values) {
        if (text == null) {
            return false;
        }
        Matcher m = TWEET_LINK.matcher(text);
        if (!m.find()) {
            return false;
        }
        values.put(KEY_TWEET_ID, m.group(1));
        return true;
    }

    public static boolean parseShareTweet(Context context, String text, ContentValues values) {
        if (text == null) {
            return false;
        }
        Matcher m = SHARED_TWEET.matcher(text);
        if (!m.find()) {
            return false;
        }
        values.put(KEY_OWNER, m.group(1));
        values.put(KEY_CONTENT, TRAILING_TWEET_LINK.matcher(m.group(2)).replaceFirst("").trim());
        return true;
    }

    public static String getTweetAPIURL(Context context, String id) {
        // Read on every call, so a changed preference applies at once; the base must end with a
        // slash, as the default does.
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_TWITTER_API_BASE, DEFAULT_TWITTER_API_BASE);
        return base + "statuses/show.json?id=" + Uri.encode(id);
    }

    /**
     * 트위터 앱의 글쓰기 액티비티를 지정한 ACTION_SEND 인텐트. 앱이 없으면 컴포넌트를 지정하지 않습니다
     */
    public static Intent getTwitterPostIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The package is set only for the query and then cleared, so the intent names an explicit
        // class instead.
        intent.setPackage(TWITTER_PACKAGE);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        intent.setPackage(null);
        if (infos != null && !infos.isEmpty()) {
            // With several matches, the first in PackageManager's order is taken.
            intent.setClassName(TWITTER_PACKAGE, infos.get(0).activityInfo.name);
        }
        return intent;
    }

    /**
     * 지워진 트윗의 링크가 끝나는 트위터의 404 페이지 주소인지
     */
    public static boolean isDeleteTweetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return ("twitter.com".equalsIgnoreCase(host) || "mobile.twitter.com".equalsIgnoreCase(host))
                && "/404".equals(uri.getPath());
    }
}
