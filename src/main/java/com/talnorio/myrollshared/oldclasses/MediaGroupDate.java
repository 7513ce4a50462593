/*
 * Lets old moment dates be sorted by their last date, whatever kind of group date each one is.
 */
package com.talnorio.myrollshared.oldclasses;

import java.io.Serializable;
import java.util.Date;

/**
 * The date of an old moment, ordered by the moment's last date.
 */
public interface MediaGroupDate extends Serializable {

    Date getLastDate();

    int compareTo(MediaGroupDate another);
}
