// Stand-in for the YouTube Android Player API's YouTubePlayerFragment. The real player needs the
// YouTube app; this one shows the loaded video's id and answers loadVideo, play and pause through
// the listeners that the activity set, later on the main thread as the real one does.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Unlike the real fragment, loadVideo reports loaded, started and playing together, with no
 * onLoading or buffering events.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener mStateListener;
    private PlaybackEventListener mPlaybackListener;
    private TextView mScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(getActivity());
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        return mScreen;
    }

    /**
     * Ignores the developer key and always reports success with wasRestored false, where the real
     * fragment can report onInitializationFailure.
     */
    public void initialize(String developerKey, final OnInitializedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerFragment.this, YouTubePlayerFragment.this, false);
            }
        });
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        mStateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        mPlaybackListener = listener;
    }

    @Override
    public void loadVideo(final String videoId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mScreen.setText("\u25B6 " + videoId);
                mStateListener.onLoaded(videoId);
                mStateListener.onVideoStarted();
                mPlaybackListener.onPlaying();
            }
        });
    }

    @Override
    public void play() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlaybackListener.onPlaying();
            }
        });
    }

    @Override
    public void pause() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlaybackListener.onPaused();
            }
        });
    }

    /**
     * Does nothing, unlike the real player's fullscreen switch.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
    }
}
