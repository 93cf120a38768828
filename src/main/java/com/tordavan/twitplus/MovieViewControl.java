/*
 * Finds the VideoView under root and starts playing uri as soon as it is constructed. It routes
 * the player's completion callback to the no-argument onCompletion(), which subclasses override.
 * onPause records the position and pauses, and onResume seeks back to that position and restarts.
 */
package com.tordavan.twitplus;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

/**
 * movieFrame 안의 VideoView로 uri를 재생합니다. 재생이 끝나면 onCompletion()이 불립니다
 */
public class MovieViewControl implements MediaPlayer.OnCompletionListener {

    private final VideoView mVideoView;

    /**
     * Position saved by onPause, starting at 0, so a resume before any pause plays from the
     * beginning.
     */
    private int mPosition = 0;

    public MovieViewControl(View root, Context context, Uri uri) {
        mVideoView = (VideoView) root.findViewById(R.id.videoView);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onCompletion();
    }

    /**
     * 재생이 끝났을 때 불림. 기본으로는 아무것도 하지 않습니다
     */
    public void onCompletion() {
    }

    public void onPause() {
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    public void onResume() {
        mVideoView.seekTo(mPosition);
        mVideoView.start();
    }
}
