/*
 * A plain holder for one album. The id, name and path are fixed at construction. The counts start
 * at 0 and grow only through addPhoto and addVideo, one item at a time. The dates stay null until
 * they are set, and nothing here checks minDate against maxDate.
 */
package com.talnorio.pojos;

import java.util.Date;

/**
 * One media bucket of the device as the watch lists it: its id and name, the path of a photo in
 * it, how many photos and videos it holds and the dates of its oldest and newest photo.
 */
public class Album {

    private final String id;
    private final String name;
    private final String path;
    private int photos;
    private int videos;
    private Date minDate;
    private Date maxDate;

    public Album(String id, String name) {
        // The two-argument form leaves path null, so getPath() callers must allow for that.
        this(id, name, null);
    }

    public Album(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getPhotos() {
        return photos;
    }

    public int getVideos() {
        return videos;
    }

    public void addPhoto() {
        photos++;
    }

    public void addVideo() {
        videos++;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }
}
