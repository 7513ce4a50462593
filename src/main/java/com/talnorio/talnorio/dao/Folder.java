/*
 * A plain holder for one watch-side folder entry; count is an Integer, but the only constructor
 * takes an int, so getCount never returns null.
 */
package com.talnorio.talnorio.dao;

/**
 * A phone folder as the watch lists it: id, name and number of items, from the "folders_map" data
 * item.
 */
public class Folder {

    private long id;
    private String name;
    private Integer count;

    public Folder(long id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }
}
