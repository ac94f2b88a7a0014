/*
 * String helpers that build a hand-formatted JSON timetable. Jsonify walks an array of per-day
 * Subject lists and names each day from the locale's short weekday names, starting at Monday. Each
 * subject becomes an object keyed by its time, holding its name and type. Teacher and room are
 * written only when non-empty: the teacher reduced by fetchSecondName and the room by
 * handleRoomNumber. Text values pass through escapeJson.
 */
package ssm.util;

import java.text.DateFormatSymbols;
import java.util.List;

import ssm.model.Subject;

public class StringUtil {
    /**
     * Null and empty input are returned unchanged.
     */
    public static String cutLast(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length() - 1);
    }

    public static String nl() {
        return System.getProperty("line.separator");
    }

    /**
     * Takes the first letter of each space-separated word and uppercases the result, so "data base
     * systems" gives "DBS". Empty pieces from repeated spaces are skipped.
     */
    public static String createAcronym(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        String[] split = value.split(" ");
        String target = "";

        for (String part : split) {
            if (part.length() > 0) {
                target += part.substring(0, 1);
            }
        }
        return target.toUpperCase();
    }

    // Drops a leading "\u0430" prefix together with the following character,
    // and keeps at most one character after a slash.
    public static String handleRoomNumber(String value) {
        if (value.startsWith("\u0430")) {
            value = value.substring(2, value.length());
        }
        if (value.contains("/")) {
            // Keeps the slash plus one character, so "215/3b" becomes "215/3"; Math.min covers a
            // slash at the very end.
            value = value.substring(0, Math.min(value.indexOf('/') + 2, value.length()));
        }
        return value;
    }

    public static String fetchSecondName(String value) {
        // Spaces are removed first, so "I. P. Smith" becomes "I.P.Smith" and the piece after the
        // last dot, "Smith", is returned.
        value = value.replace(" ", "");
        String[] split = value.split("\\.");
        // A value made only of dots splits into an empty array, so it is returned as it is.
        if (split.length == 0) {
            return value;
        } else {
            return split[split.length - 1];
        }
    }

    // Escapes a value for a JSON string: quotes, backslashes and control characters.
    public static String escapeJson(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String Jsonify(List<Subject>[] days) {
        StringBuffer sb = new StringBuffer();
        sb.append("{").append(nl());
        sb.append("  \"days\": {").append(nl());
        // Short weekday names are indexed by Calendar day constants; 2 is Monday
        int index = 2;
        // The array is indexed from 1 (Sunday) to 7 (Saturday), so days is read as Monday onward
        // and can hold at most six lists.
        String[] namesOfDays = DateFormatSymbols.getInstance().getShortWeekdays();

        for (List<Subject> day : days) {
            sb.append("    \"" + namesOfDays[index] + "\": {").append(nl());
            int subjectIndex = 0;
            for (Subject s : day) {
                sb.append("      \"" + escapeJson(s.getTime()) + "\": {").append(nl());
                sb.append("        \"name\": \"" + escapeJson(s.getName()) + "\",").append(nl());
                sb.append("        \"type\": \"" + s.getType() + "\"");
                if (s.getTeacher().length() > 0) {
                    sb.append(",").append(nl()).append("        \"teacher\": \"" + escapeJson(fetchSecondName(s.getTeacher())) + "\"");
                }
                if (s.getLectureRoom().length() > 0) {
                    sb.append(",").append(nl()).append("        \"room\": \"" + escapeJson(handleRoomNumber(s.getLectureRoom())) + "\"");
                }
                // Every subject object except the last in the day is followed by a comma.
                if (subjectIndex != day.size() - 1) {
                    sb.append(nl()).append("      },").append(nl());
                } else {
                    sb.append(nl()).append("      }").append(nl());
                }
                subjectIndex++;
            }
            // index - 2 is this day's position in days, so the comma is left off only after the
            // last day.
            if (index - 2 != days.length - 1) {
                sb.append("    },").append(nl());
            } else {
                sb.append("    }").append(nl());
            }
            index++;
        }
        sb.append("  }").append(nl());
        sb.append("}");
        return sb.toString();
    }
}
