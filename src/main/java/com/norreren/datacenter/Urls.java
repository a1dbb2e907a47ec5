/*
 * Holds request templates for the YouTube Data API search and playlistItems endpoints. Each %s and
 * %d slot expects a string or an integer, in the order the slots appear.
 */
package com.norreren.datacenter;

public class Urls {
     public static  final String GET_PLAYLIST="https://www.googleapis.com/youtube/v3/search?part=snippet&q=%s&type=playlist&key=YOUR_API_KEY&maxResults=%d";
     public static final String detailVideo="https://www.googleapis.com/youtube/v3/videos?id=qIG7P3mpOt4,0iuQrr7EKc8&part=contentDetails&key=YOUR_SECOND_API_KEY";
     public static  final String GET_LIST_VIDEO="https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,status&playlistId=%s&key=YOUR_API_KEY&maxResults=%d";
    /**
     * Unlike GET_PLAYLIST, this template takes the key as an argument: first the query, then the
     * key, then the maximum result count.
     */
    public static  final String getPlayList="https://www.googleapis.com/youtube/v3/search?part=snippet&q=%s&type=playlist&key=%s&maxResults=%d";
    public static  final String GET_LIST_VIDEO_MORE="https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,status&playlistId=%s&key=YOUR_API_KEY&maxResults=%d&&pageToken=%s";
}
