// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the app only names
// the type.
package com.google.android.youtube.player;

/**
 * No constants here, unlike the real enum.
 */
public enum YouTubeInitializationResult {
}
