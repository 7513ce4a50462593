/*
 * Wraps one Date as a group date. Ordering and the after check compare it with the other group
 * date's last date, and day matching only works against another single date.
 */
package com.talnorio.groupingdata;

import com.talnorio.utilities.AndroidUtils;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class MediaGroupSingleDate implements MediaGroupDate {
	private static final long serialVersionUID = -680284000777530356L;
	private Date date;

	public MediaGroupSingleDate(Date date) {
		super();
		this.date = date;
	}

	@Override
	public String toString() {
		return AndroidUtils.getDateStr(date);
	}

	@Override
	public boolean after(MediaGroupDate another) {
		Date anotherLastDate = another.getLastDate();

		return date.after(anotherLastDate);
	}

	@Override
	public int compareTo(MediaGroupDate another) {
		return date.compareTo(another.getLastDate());
	}

	@Override
	public Date getLastDate() {
		return date;
	}

	@Override
	public boolean inTheSameDay(MediaGroupDate date) {
		boolean sameDay = false;
		if (date instanceof MediaGroupSingleDate) {
			MediaGroupSingleDate singleDate = (MediaGroupSingleDate) date;
			sameDay = DateUtils.isSameDay(this.getDate(), singleDate.getDate());
		}

		return sameDay;
	}

	public Date getDate() {
		return date;
	}

}
