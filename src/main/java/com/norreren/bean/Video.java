/*
 * A Serializable bean for a video's or playlist's id, title, thumbnail, type, date and public
 * flag. Instances travel through Bundles and Intents, so every field must stay serializable.
 */
package com.norreren.bean;

import java.io.Serializable;

/**
 * A video or a playlist: it travels in intent extras and fragment arguments.
 */
public class Video implements Serializable {
    private String id;
    private String title;
    private String thumbnail;
    /**
     * Holds the type text stored with a note, read back through getSubsNoteList.
     */
    private String type;
    /**
     * The date string that history rows display.
     */
    private String date;
    private boolean onPublic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isOnPublic() {
        return onPublic;
    }

    public void setOnPublic(boolean onPublic) {
        this.onPublic = onPublic;
    }
}
