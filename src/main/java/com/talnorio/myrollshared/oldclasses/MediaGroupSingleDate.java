/*
 * Wraps one Date as both the group's date and its last date, and orders it against any group date
 * by that last date.
 */
package com.talnorio.myrollshared.oldclasses;

import java.util.Date;

/**
 * A media group date made of one moment, so its last date is that moment itself.
 */
public class MediaGroupSingleDate implements MediaGroupDate {
    private static final long serialVersionUID = -680284000777530356L;
    private Date date;

    public MediaGroupSingleDate(Date date) {
        this.date = date;
    }

    @Override
    public Date getLastDate() {
        return date;
    }

    @Override
    public int compareTo(MediaGroupDate another) {
        // Earlier dates sort first; a null date on either side throws NullPointerException.
        return date.compareTo(another.getLastDate());
    }
}
