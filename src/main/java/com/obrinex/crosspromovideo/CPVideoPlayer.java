/*
 * Wraps a VideoView and turns its prepared, completion and error callbacks into Rx streams. The
 * MediaPlayer handed over on prepare is kept so that position, duration and volume can be read or
 * set later. PublishSubjects don't replay, so a subscriber must subscribe before setVideo and
 * start, or it misses the events.
 */
package com.obrinex.crosspromovideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Plays the promo video in a VideoView and reports its events: prepared, shown (playback started),
 * complete, and close (the video failed and can't be shown).
 */
public class CPVideoPlayer {
    private final VideoView videoView;
    private final PublishSubject<Boolean> onVideoPrepared = PublishSubject.create();
    private final PublishSubject<Boolean> onVideoShown = PublishSubject.create();
    private final PublishSubject<Boolean> onVideoComplete = PublishSubject.create();
    private final PublishSubject<Boolean> onVideoClose = PublishSubject.create();
    /**
     * Null until the prepared listener stores the player.
     */
    private MediaPlayer mediaPlayer;
    private float volume = 1f;

    public CPVideoPlayer(VideoView videoView, Context context) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(player -> {
            mediaPlayer = player;
            // Applies the volume chosen before preparation, since setVolumeIsOff may be called
            // while mediaPlayer is still null.
            player.setVolume(volume, volume);
            onVideoPrepared.onNext(true);
            onVideoShown.onNext(true);
        });
        videoView.setOnCompletionListener(player -> onVideoComplete.onNext(true));
        videoView.setOnErrorListener((player, what, extra) -> {
            onVideoClose.onNext(true);
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener.
            return true;
        });
    }

    public void setVideo(String uri) {
        videoView.setVideoURI(Uri.parse(uri));
    }

    public void start() {
        videoView.start();
    }

    public int getSeekPosition() {
        // 0 before preparation rather than failing.
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public Observable<Boolean> getOnVideoClose() {
        return onVideoClose;
    }

    public Observable<Boolean> getOnVideoComplete() {
        return onVideoComplete;
    }

    public Observable<Boolean> getOnVideoPrepared() {
        return onVideoPrepared;
    }

    public Observable<Boolean> getOnVideoShown() {
        return onVideoShown;
    }

    public void setVolumeIsOff() {
        setVolume(0f);
    }

    public void setVolumeIsOn() {
        setVolume(1f);
    }

    private void setVolume(float volume) {
        // Stored as well, so a later prepare picks it up.
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }
}
