/*
 * Works out which study week today falls in, counting the week that holds the given start date as
 * week 1. Both dates are placed in week-of-year numbers from the default calendar, and a single
 * turn of the year is bridged by adding the previous year's week count.
 */
package ssm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * The start date must be in yyyy-MM-dd form, or parsing throws ParseException.
     */
    public static int getCurrentStudyWeekNumber(String dateFrom) throws ParseException {
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = df.parse(dateFrom);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int startWeek = cal.get(Calendar.WEEK_OF_YEAR);
        Calendar now = Calendar.getInstance();
        int currentWeek = now.get(Calendar.WEEK_OF_YEAR);
        if (currentWeek < startWeek && now.getWeekYear() > cal.getWeekYear()) {
            // The year has turned since the start: count on from the last week of the year before.
            now.add(Calendar.WEEK_OF_YEAR, -currentWeek);
            // For example, with a start in week 36 and today in week 2 of the next year, stepping
            // back 2 weeks lands in that year's last week, say 52, so currentWeek becomes 54 and
            // the result is 19.
            currentWeek += now.get(Calendar.WEEK_OF_YEAR);
        }
        return currentWeek - startWeek + 1;
    }
}
