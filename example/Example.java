// A caller of the library: prints one group's week of a timetable workbook as JSON.
// Run from the project's root, as the README shows:
// java -cp "target/classes:target/dependency/*" example/Example.java <path or http(s) URL> <group label> <group id> <week>
import java.net.URL;

import ssm.api.Schedule;

public class Example {
    public static void main(String[] args) throws Exception {
        // An argument starting with "http" is read as a URL; anything else is read as a file path.
        Schedule schedule = args[0].startsWith("http") ? new Schedule(new URL(args[0])) : new Schedule(args[0]);
        try {
            // The arguments are group label, group id and week. The week must be an integer, or
            // parsing throws outside the try.
            System.out.println(schedule.getWeekJSONData(args[1], args[2], Integer.parseInt(args[3])));
        } catch (Exception e) {
            System.err.print(e.getMessage());
            // A nonzero exit status tells a calling script that the week was not produced.
            System.exit(1);
        }
    }
}
