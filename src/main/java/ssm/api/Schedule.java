/*
 * Loads a timetable workbook from a file path or over HTTPS, then serialises one group's week as
 * JSON. getWeekJSONData uses Parser to find the group's sheet, its header cell and the per-day
 * time ranges. It then reads the group's column row by row and keeps the subjects held in the
 * requested week. When no week is given, it derives one from startDate.
 */
package ssm.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import ssm.Parser;
import ssm.model.Range;
import ssm.model.Subject;
import ssm.util.DateUtil;
import ssm.util.StringUtil;

public class Schedule {
    private HSSFWorkbook document;
    /**
     * Used only when getWeekJSONData receives a week of zero or less. The setter changes it for
     * later calls.
     */
    private String startDate ="2016-09-01";

    public Schedule(String path) throws IOException {
        try (InputStream is = new FileInputStream(path)) {
            document = new HSSFWorkbook(is);
        }
    }

    public Schedule(URL url) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        // null trust managers make the context use the platform's default certificate validation
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, null, new SecureRandom());
        // This replaces the default socket factory for every HttpsURLConnection later opened in
        // the JVM, not just this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        URLConnection connection = url.openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");

        try (InputStream is = connection.getInputStream()) {
            document = new HSSFWorkbook(is);
        }
    }

    /**
     * The time column starts one row below the header cell. Subjects are read from the header's
     * column, giving six lists of subjects in day order.
     */
    public String getWeekJSONData(String groupLabel, String groupId, int week) throws Exception {
        if (week <= 0) {
            week = DateUtil.getCurrentStudyWeekNumber(startDate);
        }

        HSSFSheet sheet = Parser.findSheet(document, groupLabel, groupId);
        if (sheet == null) {
            throw new Exception(String.format("Specified group \"%s %s\" not found.\n", groupLabel, groupId));
        }

        int[] point = Parser.findStartingIndexes(sheet, groupLabel, groupId);
        if (point.length == 0) {
            throw new Exception("Schedule for specified group not found.");
        }
        List<Subject>[] days = new List[6];

        List<Range>[] timeline = Parser.parseTimeColumn(sheet, point[0] + 1);
        int index = 0;
        for (List<Range> ranges : timeline) {
            days[index] = new ArrayList<Subject>();
            for (Range range : ranges) {
                String pre = "";
                Subject subject = null;
                // Rows are walked inclusively from start to end. Each row must exist, or getRow
                // returns null and the call fails.
                for (int i = range.getStart(); i < range.getEnd() + 1; i++) {
                    HSSFCell cell = sheet.getRow(i).getCell(point[1]);
                    if (cell != null) {
                        String content = cell.getStringCellValue();
                        if (content.length() == 0) {
                            content = Parser.getMergedContent(sheet, cell);
                        }
                        if (content.length() != 0) {
                            // pre stops repeated text, such as a merged cell read on several rows,
                            // from being added more than once within one time range. It resets for
                            // each range.
                            if (!content.equals(pre)) {
                                // A null subject means the entry is not held in this week, so
                                // nothing is added.
                                subject = Parser.parseCellContent(content, week);
                                pre = content;
                                if (subject != null) {
                                    subject.setTime(range.getName());
                                    days[index].add(subject);
                                }
                            }
                        }
                    }
                }
            }
            index++;
        }

        return StringUtil.Jsonify(days);
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
