// Stand-in for the YouTube Android Player API's YouTubePlayer (the real player needs the YouTube
// app): only the members that the app calls.
package com.google.android.youtube.player;

/**
 * Declares the player calls and listener callbacks; unlike the real API, Provider has no
 * initialize method and ErrorReason no constants.
 */
public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void loadVideo(String videoId);

    void play();

    void pause();

    void setFullscreen(boolean fullscreen);

    interface Provider {
    }

    enum ErrorReason {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
