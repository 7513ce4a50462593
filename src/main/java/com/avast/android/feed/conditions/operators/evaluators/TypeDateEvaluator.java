package com.avast.android.feed.conditions.operators.evaluators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.parser.ValueParser;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TypeDateEvaluator extends TypedEvaluator<Date> {

    public TypeDateEvaluator() {
    }

    public TypeDateEvaluator(ValueParser<Date> valueParser) {
        super(valueParser);
    }

    @Override
    public boolean equals(@NonNull Object deviceObject, @NonNull Date parsedDbValue) {
        return compare((Date) deviceObject, parsedDbValue) == 0;
    }

    @Override
    public boolean greaterThan(@NonNull Object deviceObject, @NonNull Date parsedDbValue) {
        return compare((Date) deviceObject, parsedDbValue) > 0;
    }

    @Override
    public boolean lessThan(@NonNull Object deviceObject, @NonNull Date parsedDbValue) {
        return compare((Date) deviceObject, parsedDbValue) < 0;
    }

    /**
     * Compares by calendar day only, so times within the same day count as equal. Fields are
     * checked from year down to day, and the first difference decides. Example: 2020-03-05 23:59
     * vs 2020-03-05 00:01 gives 0, while 2020-04-01 vs 2020-03-31 gives 1 from the month.
     */
    private int compare(Date date, Date compareDate) {
        // Both calendars use the same locale and the default time zone, so both dates are split
        // into fields the same way.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(compareDate);
        Calendar deviceCalendar = Calendar.getInstance(Locale.US);
        deviceCalendar.setTime(date);

        int yearDiff = deviceCalendar.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        if (yearDiff != 0) { // year is different, we found out the result
            return yearDiff > 0 ? 1 : -1;
        } else { // check month
            int monthDiff = deviceCalendar.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
            if (monthDiff != 0) { // same year but month is different, we found out the result
                return monthDiff > 0 ? 1 : -1;
            } else { // check day
                int dayDiff = deviceCalendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
                if (dayDiff != 0) { // same year, same month, day is different, we found out the result
                    return dayDiff > 0 ? 1 : -1;
                } else { // values are the same
                    return 0;
                }
            }
        }
    }
}
