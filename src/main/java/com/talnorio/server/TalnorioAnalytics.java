/*
 * Counts calendar events through the Android calendar provider and reports them to the server
 * once. sendCalendarAnalytics counts events in the calendars selected in FlayvrsDBManager and in
 * all calendars, posts both counts as app events, then sets a shared-preferences flag. Later calls
 * find that flag through isCalendarStatisticsSent and do nothing.
 */
package com.talnorio.server;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdb.FlayvrsDBManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TalnorioAnalytics {

	private static final String CALENDAR_ANALYTICS_SENT_KEY = "CALENDAR_ANALYTICS_SENT_KEY";

	protected static void sendCalendarAnalytics()
	{
		// The Events table is queried only on API 14 and above, so older devices never send the
		// counts and never set the flag.
		if (Build.VERSION.SDK_INT >= 14)
		{
			if (!isCalendarStatisticsSent())
			{
				Map<Long, String> selectedCalendars = FlayvrsDBManager.getInstance().getSelectedCalendars();
				
				Integer selectedEvents = getEventsNumberForCalendars(selectedCalendars.keySet());
				ServerUtils.createAppEventAsync("selected_calendar_titles", selectedEvents.toString());
			
				// Null rather than an empty set means no filter, so this counts every event the
				// provider returns.
				Integer allEvents = getEventsNumberForCalendars(null);
				ServerUtils.createAppEventAsync("all_calendar_titles", allEvents.toString());
			
				TalnorioAnalytics.setCalendarStatisticsSent();
			}
		}	
	}

	public static boolean isCalendarStatisticsSent() 
	{
		SharedPreferences sharedPref = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", 0);
		return sharedPref.getBoolean(CALENDAR_ANALYTICS_SENT_KEY, false);
	}
	
	public static void setCalendarStatisticsSent() 
	{
		SharedPreferences sharedPref = TalnorioApplication.getAppContext().getSharedPreferences("talnorio-shared-preferences", 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putBoolean(CALENDAR_ANALYTICS_SENT_KEY, true);
		editor.commit();
	}
	
	@SuppressLint("NewApi")
	public static Integer getEventsNumberForCalendars(Set<Long> calendarsId)
	{
		// Stays null, and is returned as null, when the API level is below 14.
		Integer eventsCount = null;
		
		if (Build.VERSION.SDK_INT >= 14)
		{
			String selection = null;
			String[] selectionArgs = new String[0];
			
			if (calendarsId != null)
			{
				if (calendarsId.size() == 0)
				{
					return 0;
				}
				else
				{
					// For ids {3, 7} this builds "calendar_id= ? OR calendar_id= ?" with args
					// ["3", "7"], filled in the set's iteration order so each placeholder gets one
					// id.
					selection = StringUtils.join(Collections.nCopies(calendarsId.size(), "calendar_id= ?").iterator(), " OR ");
					
					selectionArgs = new String[calendarsId.size()];
					
					int index = 0;
					for (Long calendarId : calendarsId)
					{
						selectionArgs[index] = calendarId.toString();
						++index;
					}
				}
			}
			
			ContentResolver cr = TalnorioApplication.getAppContext().getContentResolver();

	    	Cursor cur = cr.query(CalendarContract.Events.CONTENT_URI, new String[]{ "_id" },
	    	        selection,
	    	        selectionArgs, null);
	    	
	    	// A null cursor from the provider is reported as zero events.
	    	if (cur == null)
	    	{
	    		eventsCount = 0;
	    	}
	    	else
	    	{
	    		eventsCount = cur.getCount();
	    		cur.close();
	    	}
		}
		
		return eventsCount;
	}
}
