/*
 * Finds a title for a media group, first from device calendars and then from backend-supplied
 * dated events, as a Callable for an executor. The calendar step looks for a non-recurring, timed
 * event lasting one to twenty-four hours that covers the group's whole time span. It keeps the
 * longest such event whose title is not blacklisted and stores it on the group and in the
 * database.
 */
package com.talnorio.grouping;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.TalnorioEvent;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdb.FlayvrsDBManager;
import com.talnorio.server.BackendBasedSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class TitleFinder implements Callable<String> {

	/**
	 * 24 hours in milliseconds: 86,400,000.
	 */
	private static final long MAX_EVENT_LENGTH = 1000 * 60 * 60 * 24;
	
	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	private static final long MIN_EVENT_LENGTH = 1000 * 60 * 60;

	/**
	 * Column order fixes the cursor indices 0 to 3 read in findTitleFromCalendar.
	 */
	private static final String[] EVENT_PROJECTION = new String[] {
		CalendarContract.Events.TITLE,      		 // 0
		CalendarContract.Events.DTSTART,  			 // 1
		CalendarContract.Events.DTEND,
		CalendarContract.Events.CALENDAR_ID
	};
	
	private static final String[] CAL_PROJECTION = new String[] {
		CalendarContract.Calendars._ID,
	    CalendarContract.Calendars.NAME
	};
	
	
	public static void findTitleFromCalendar(TalnorioGroup talnorio) {
		// CalendarContract needs API level 14, so older devices get no calendar title.
		if (Build.VERSION.SDK_INT < 14) {
			return;
		}
		
		Map<Long, String> calendars = getCalendars();
		if (calendars == null || calendars.size() == 0) {
			return;
		}

		// A calendar title already applied is never replaced.
		if (talnorio.isTitleFromCalendar()) {
			return;
		}
		
		// Builds one "calendar_id= ?" per calendar joined by OR, then the fixed filters; with two
		// calendars the args are id, id, "1", start, end, matching the size calendars.size() + 3.
		StringBuilder where = new StringBuilder();
		where.append("(");
		where.append(StringUtils.join(Collections.nCopies(calendars.size(), "calendar_id= ?").iterator(), " OR "));
	    String[] selectionArgs = new String[calendars.size() + 3];
	    int i = 0;
	    for (Long cal : calendars.keySet()) {
	    	selectionArgs[i] = cal.toString();
	    	++i;
	    }
		where.append(") AND ");
		where.append("(rrule IS NULL) AND ");
		where.append("(allDay != ? ) AND ");
		selectionArgs[i] = "1";
		++i;
		where.append("(dtstart <= ? ) AND ");
		selectionArgs[i] = Long.valueOf(talnorio.getFirstDate().getTime()).toString();
		++i;
		where.append("(dtend >= ?)");
		selectionArgs[i] = Long.valueOf(talnorio.getLastDate().getTime()).toString();
		++i;
		
		
		ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();

		Cursor cur = cr.query(CalendarContract.Events.CONTENT_URI,
				EVENT_PROJECTION, where.toString(), selectionArgs, null);
		if (cur == null) {
			return;
		}
		String biggestTitle = null;
		long biggestTime = 0;
		
		Set<String> calendarTitlesBlackList = BackendBasedSettings.getInstance().calendarTitlesBlackList; 
		
		while (cur.moveToNext()) {
			String title = cur.getString(0);
			long begin = cur.getLong(1);
			long end = cur.getLong(2);
			Long calendarId = cur.getLong(3);
			if (StringUtils.isBlank(title)) {
				continue;
			}
			
			boolean inBlackList = false;
			// Entries are regular expressions that must match the entire title, as String.matches
			// requires.
			for (String reg : calendarTitlesBlackList) {
				if (title.matches(reg)) {
					inBlackList = true;
					break;
				}				
			}
			
			if (inBlackList) {
				continue;
			}
			
			if (end - begin < MIN_EVENT_LENGTH) {
				continue;
			}
			
			if (end - begin > MAX_EVENT_LENGTH) {
				continue;
			}
			
			// Strict comparison keeps the first of equally long events; e.g. 2 h and 5 h events
			// yield the 5 h title.
			if (end - begin > biggestTime) {
				biggestTime = end - begin;
				biggestTitle = title;
			}
		}
		
		cur.close();
		// The group is updated before each database call, and each call receives the whole group.
		if (biggestTitle != null) {
			talnorio.setTitle(biggestTitle);
			FlayvrsDBManager.getInstance().updateMomentTitle(talnorio);	
			talnorio.setIsTitleFromCalendar(true);
			FlayvrsDBManager.getInstance().setTitleFromCalendar(talnorio);
		}
	}

	private TalnorioGroup talnorio;
	private MediaGrouperTitleListener listener;
	
	
	public TitleFinder(TalnorioGroup talnorio, MediaGrouperTitleListener listener) {
		super();
		this.talnorio = talnorio;
		this.listener = listener;
	}
	
	
	/**
	 * Returns the calendar title this call found, else the title of the first backend event whose
	 * window strictly contains the group's first date; a group that already had a title yields
	 * null.
	 */
	public String getTitleFromTalnorioEvent() {
		String title = null;		
		if (!talnorio.hasTitle()) {
			findTitleFromCalendar(talnorio);
			if (talnorio.hasTitle()) {
				title = talnorio.getTitle();
			}
		}
		if (!talnorio.hasTitle()) {
			for (TalnorioEvent event : BackendBasedSettings.getInstance().talnorioEvents) {
				if (talnorio.getFirstDate().after(event.getStart()) &&
					talnorio.getFirstDate().before(event.getEnd())) {
					return event.getTalnorioTitle();
				}
			}
		}
		return title;
	}

	@Override
	public String call() throws Exception {
		// Unlike LocationFinder, the listener is notified even when the title is null.
		String title = getTitleFromTalnorioEvent();
		if (listener != null) {
			listener.foundTitleForMediaGroup(talnorio, title);
		}
		return title;
	}
	
	/**
	 * Maps ID to name for calendars at owner access level; a null cursor yields an empty map,
	 * which findTitleFromCalendar treats as having no calendars.
	 */
	private static Map<Long, String> getCalendars() {
		ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " = ?";
		String[] selectionArgs = new String[] {Integer.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER).toString()};
		Cursor cur = cr.query(uri, CAL_PROJECTION, selection, selectionArgs, null);
		
		Map<Long, String> calendars = new HashMap<Long, String>();
		if (cur == null) {
			return calendars;
		}
		 while (cur.moveToNext()) {
			 long calID = cur.getLong(0);
			 String calName = cur.getString(1);
			 calendars.put(calID, calName);
		 }
		 cur.close();
		 return calendars;
	}

}
