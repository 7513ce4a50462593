/*
 * Holds only a photo's id, set once when it is built.
 */
package com.talnorio.talnorio.dao;

public class Photo {

    private long id;

    public Photo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
