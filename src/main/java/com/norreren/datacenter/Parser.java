/*
 * Turns a JSON response stream into a Result holding a List of Video, using Gson's streaming
 * JsonReader. parse picks one of two readers by the request's Method: GET_PLAYLIST and the default
 * branch read playlist search results, and every other kind reads playlist items. Both readers
 * walk the top-level object, copy nextPageToken and pageInfo.totalResults into one shared Bundle,
 * and pass the items array to a per-item reader that fills one Video. Unknown keys and JSON null
 * values are skipped so the reader stays aligned on key boundaries. An IOException stops reading
 * and marks the Result with SERVER_ERROR.
 */
package com.norreren.datacenter;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.norreren.bean.Video;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Parser {
    private final static String TAG = "Parser";

    /**
     * Reads the body as UTF-8 and dispatches on params.getMethod(); the input data in params is
     * not consulted. The stream is read here but not closed, so closing it stays with the caller.
     */
    public static Result parse(InputStream stream, Params params) {
        JsonReader jr = null;
        if (Build.VERSION.SDK_INT >= 19) {
            jr = new JsonReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        }
        Log.d(TAG, "parse");
        // GET_PLAYLIST responses carry id.playlistId per item, while the kinds listed below carry
        // snippet.resourceId.videoId and status.privacyStatus, so they need different item
        // readers.
        switch (params.getMethod()) {
            case GET_PLAYLIST:
                return parseListPlayListReponse(jr);
            case GET_LIST_OF_VIDEO:
            case GET_LIST_OF_VIDEO_MORE:
            case GET_LIST_NHAPMON:
            case GET_LIST_SOCAP1:
            case GET_LIST_SOCAP2:
            case GET_LIST_TRUNGCAP:
            case GET_LIST_TRUYENHINH:
            case GET_LIST_HOITHOAI:
            case GET_LIST_BAIHAT:
            case GET_LIST_HOATHINH:
            case GET_LIST_TVSHOW:
                return parseListVideoReponse(jr);
            // Every current constant has a case above, so this branch runs only for a Method
            // constant not named in any case.
            default:
                return parseListPlayListReponse(jr);

        }
    }

    /**
     * Reads a playlist-items page. The Bundle is attached only when a paging key is met, so
     * getExtraBundle() stays null if neither nextPageToken nor pageInfo.totalResults appears.
     * totalResults is stored with putInt here, so readers must use getInt. If an IOException
     * occurs midway, fields already set stay on the Result alongside the error.
     */
    private static Result parseListVideoReponse(JsonReader jr) {
        Result result = new Result();
        String name;
        Bundle bundle = new Bundle();
        try {
            jr.beginObject();
            while (jr.hasNext()) {
                name = jr.nextName();
                // Skipping a null value first keeps nextString and nextInt from throwing on a JSON
                // null. The same guard repeats at every object level below.
                if (jr.peek() == JsonToken.NULL) {
                    jr.skipValue();
                    continue;
                }
                if (name.equals("nextPageToken")) {
                    bundle.putString("nextPageToken", jr.nextString());
                    result.setExtraBundle(bundle);
                } else if (name.equals("pageInfo")) {
                    jr.beginObject();
                    while (jr.hasNext()) {
                        name = jr.nextName();
                        if (jr.peek() == JsonToken.NULL) {
                            jr.skipValue();
                            continue;
                        }
                        if (name.equals("totalResults")) {
                            bundle.putInt("totalResults", jr.nextInt());
                            result.setExtraBundle(bundle);
                        } else {
                            jr.skipValue();
                        }
                    }
                    jr.endObject();
                } else if (name.equals("items")) {
                    List<Video> data = parseListVideo(jr);
                    if (data != null)
                        result.setData(data);
                } else {
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the next nextName() lands on a key.
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (IOException e) {
            result.setError(Error.SERVER_ERROR);
        }

        return result;
    }

    /**
     * Keeps an item only if parseVideo marked it public and its title is not exactly "Deleted
     * video". For example, privacyStatus "private" sets onPublic to false, and the item is
     * dropped. An empty items array yields an empty list.
     */
    private static List<Video> parseListVideo(JsonReader jr) throws IOException {
        List<Video> data = new ArrayList<>();
        jr.beginArray();
        while (jr.hasNext()) {
            Video item = parseVideo(jr);
            if(item!=null &&item.isOnPublic()  && !"Deleted video".equals(item.getTitle())) data.add(item);
        }
        jr.endArray();
        return data;
    }

    /**
     * Builds one Video from a playlist item. status.privacyStatus sets onPublic, snippet.title
     * sets the title, snippet.resourceId.videoId sets the id, and snippet.thumbnails.medium.url
     * sets the thumbnail. Keys are matched by name, so they may arrive in any order. A key that is
     * absent leaves that field unset by this method.
     */
    private static Video parseVideo(JsonReader jr) throws IOException {
        Video item = new Video();
        String name;

        jr.beginObject();
        while (jr.hasNext()) {
            name = jr.nextName();
            if (jr.peek() == JsonToken.NULL) {
                jr.skipValue();
                continue;
            }
            if (name.equals("status")) {
                jr.beginObject();
                while (jr.hasNext()) {
                    name = jr.nextName();
                    if (jr.peek() == JsonToken.NULL) {
                        jr.skipValue();
                        continue;
                    }
                    if (name.equals("privacyStatus")) {
                        // Uses endsWith, not equals: "public" gives true, and so would any value
                        // ending in it, while "private" or "unlisted" give false.
                        if(jr.nextString().endsWith("public"))
                            item.setOnPublic(true);
                        else item.setOnPublic(false);
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
            } else if (name.equals("snippet")) {
                jr.beginObject();
                while (jr.hasNext()) {
                    name = jr.nextName();
                    if (jr.peek() == JsonToken.NULL) {
                        jr.skipValue();
                        continue;
                    }
                    if (name.equals("title")) {
                        item.setTitle(jr.nextString());
                    } else if (name.equals("resourceId")) {
                        jr.beginObject();
                        while (jr.hasNext()) {
                            name = jr.nextName();
                            if (jr.peek() == JsonToken.NULL) {
                                jr.skipValue();
                                continue;
                            }
                            if (name.equals("videoId")) {
                                item.setId(jr.nextString());
                            } else {
                                jr.skipValue();
                            }
                        }
                        jr.endObject();
                    } else if (name.equals("thumbnails")) {
                        jr.beginObject();
                        while (jr.hasNext()) {
                            name = jr.nextName();
                            if (jr.peek() == JsonToken.NULL) {
                                jr.skipValue();
                                continue;
                            }
                            // The default and high urls are still read so the reader moves past
                            // them; only the medium url is stored.
                            if (name.equals("default")) {
                                jr.beginObject();
                                while (jr.hasNext()) {
                                    name = jr.nextName();
                                    if (jr.peek() == JsonToken.NULL) {
                                        jr.skipValue();
                                        continue;
                                    }
                                    if (name.equals("url")) {
                                        jr.nextString();
                                    } else {
                                        jr.skipValue();
                                    }
                                }
                                jr.endObject();
                            } else if (name.equals("medium")) {
                                jr.beginObject();
                                while (jr.hasNext()) {
                                    name = jr.nextName();
                                    if (jr.peek() == JsonToken.NULL) {
                                        jr.skipValue();
                                        continue;
                                    }
                                    if (name.equals("url")) {
                                        item.setThumbnail(jr.nextString());
                                    } else {
                                        jr.skipValue();
                                    }
                                }
                                jr.endObject();
                            } else if (name.equals("high")) {
                                jr.beginObject();
                                while (jr.hasNext()) {
                                    name = jr.nextName();
                                    if (jr.peek() == JsonToken.NULL) {
                                        jr.skipValue();
                                        continue;
                                    }
                                    if (name.equals("url")) {
                                        jr.nextString();
                                    } else {
                                        jr.skipValue();
                                    }
                                }
                                jr.endObject();
                            } else {
                                jr.skipValue();
                            }
                        }
                        jr.endObject();
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
            } else {
                jr.skipValue();
            }
        }
        // This must pair with beginObject above so the loop in parseListVideo sees the next array
        // element or the array end.
        jr.endObject();
        return item;
    }


    /**
     * Reads a playlist search response with the same envelope handling as parseListVideoReponse.
     * The difference is that totalResults goes in with putString; Gson's nextString also accepts a
     * number token. Callers must therefore read it with getString, not getInt.
     */
    private static Result parseListPlayListReponse(JsonReader jr) {
        Result result = new Result();
        String name;
        Bundle bundle = new Bundle();
        try {
            jr.beginObject();
            while (jr.hasNext()) {
                name = jr.nextName();
                if (jr.peek() == JsonToken.NULL) {
                    jr.skipValue();
                    continue;
                }
                if (name.equals("nextPageToken")) {
                    bundle.putString("nextPageToken", jr.nextString());
                    result.setExtraBundle(bundle);
                } else if (name.equals("pageInfo")) {
                    jr.beginObject();
                    while (jr.hasNext()) {
                        name = jr.nextName();
                        if (jr.peek() == JsonToken.NULL) {
                            jr.skipValue();
                            continue;
                        }
                        if (name.equals("totalResults")) {
                            bundle.putString("totalResults", jr.nextString());
                            result.setExtraBundle(bundle);
                        } else {
                            jr.skipValue();
                        }
                    }
                    jr.endObject();
                } else if (name.equals("items")) {
                    // parseListPlayList keeps every item, with no privacy or title filter, unlike
                    // the video path.
                    List<Video> data = parseListPlayList(jr);
                    if (data != null)
                        result.setData(data);
                } else {
                    jr.skipValue();
                }
            }
            jr.endObject();
        } catch (IOException e) {
            result.setError(Error.SERVER_ERROR);
        }

        return result;
    }

    private static List<Video> parseListPlayList(JsonReader jr) throws IOException {
        List<Video> data = new ArrayList<>();
        jr.beginArray();
        while (jr.hasNext()) {
            Video item = parsePlayList(jr);
            if(item!=null)data.add(item);
        }
        jr.endArray();
        return data;
    }

    /**
     * Fills a Video from a search result. id.playlistId becomes the Video id, so here the id names
     * a playlist. snippet.title sets the title, and snippet.thumbnails.default.url sets the
     * thumbnail.
     */
    private static Video parsePlayList(JsonReader jr) throws IOException {
        Video item = new Video();
        String name;


        jr.beginObject();
        while (jr.hasNext()) {
            name = jr.nextName();
            if (jr.peek() == JsonToken.NULL) {
                jr.skipValue();
                continue;
            }
            if (name.equals("id")) {
                jr.beginObject();
                while (jr.hasNext()) {
                    name = jr.nextName();
                    if (jr.peek() == JsonToken.NULL) {
                        jr.skipValue();
                        continue;
                    }
                    if (name.equals("playlistId")) {
                        item.setId(jr.nextString());
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
            } else if (name.equals("snippet")) {
                jr.beginObject();
                while (jr.hasNext()) {
                    name = jr.nextName();
                    if (jr.peek() == JsonToken.NULL) {
                        jr.skipValue();
                        continue;
                    }
                    if (name.equals("title")) {
                        item.setTitle(jr.nextString());
                    } else if (name.equals("thumbnails")) {
                        jr.beginObject();
                        while (jr.hasNext()) {
                            name = jr.nextName();
                            if (jr.peek() == JsonToken.NULL) {
                                jr.skipValue();
                                continue;
                            }
                            if (name.equals("default")) {
                                jr.beginObject();
                                while (jr.hasNext()) {
                                    name = jr.nextName();
                                    if (jr.peek() == JsonToken.NULL) {
                                        jr.skipValue();
                                        continue;
                                    }
                                    if (name.equals("url")) {
                                        item.setThumbnail(jr.nextString());
                                    } else {
                                        jr.skipValue();
                                    }
                                }
                                jr.endObject();
                            } else if (name.equals("medium")) {
                                jr.beginObject();
                                while (jr.hasNext()) {
                                    name = jr.nextName();
                                    if (jr.peek() == JsonToken.NULL) {
                                        jr.skipValue();
                                        continue;
                                    }
                                    if (name.equals("url")) {
                                        // The medium url is only logged at error level and is not
                                        // stored on the item. The same holds for the high url
                                        // below.
                                        Log.e(TAG, "thumbnails url : " + jr.nextString());
                                    } else {
                                        jr.skipValue();
                                    }
                                }
                                jr.endObject();
                            } else if (name.equals("high")) {
                                jr.beginObject();
                                while (jr.hasNext()) {
                                    name = jr.nextName();
                                    if (jr.peek() == JsonToken.NULL) {
                                        jr.skipValue();
                                        continue;
                                    }
                                    if (name.equals("url")) {
                                        Log.e(TAG, "thumbnails url : " + jr.nextString());
                                    } else {
                                        jr.skipValue();
                                    }
                                }
                                jr.endObject();
                            } else {
                                jr.skipValue();
                            }
                        }
                        jr.endObject();
                    } else {
                        jr.skipValue();
                    }
                }
                jr.endObject();
            } else {
                jr.skipValue();
            }
        }
        // This closes the item object so parseListPlayList's loop resumes at the next element.
        jr.endObject();
        return item;
    }


}
