/*
 * End-to-end tests of Schedule. A @BeforeAll method writes a small .xls timetable into a JUnit
 * temp folder once, and each test loads it by path or from a loopback HTTP server. Each test then
 * checks the JSON that getWeekJSONData returns for a group label, id and week. The checks cover
 * filtering by week, merged cells, quotes inside names, a table placed lower in its own sheet,
 * week zero and the error for an unknown group.
 */
package ssm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ssm.util.DateUtil;

class ScheduleTest {
    @TempDir
    static Path dir;
    static Path workbook;

    // Two groups, two time slots of two rows a day for six days; the last row has a medium bottom border.
    @BeforeAll
    static void writeWorkbook() throws Exception {
        try (HSSFWorkbook document = new HSSFWorkbook()) {
            // Row 0 holds the header: day, time, then one column per group.
            HSSFSheet sheet = document.createSheet("ИВТ-21, ИВТ-22");
            String[] header = {"День", "Время", "ИВТ-21", "ИВТ-22"};
            HSSFRow row = sheet.createRow(0);
            for (int i = 0; i < header.length; i++) {
                row.createCell(i).setCellValue(header[i]);
            }
            HSSFCellStyle last = document.createCellStyle();
            last.setBorderBottom(BorderStyle.MEDIUM);
            // Rows 1 to 24 are six days of two slots, each two rows high.
            for (int rowIndex = 1; rowIndex <= 24; rowIndex++) {
                row = sheet.createRow(rowIndex);
                // The label goes on the first row of each slot: row 1 gives (0)%4=0 and the first
                // slot, row 3 gives 2%4=2 and the second, and rows 2 and 4 stay blank.
                String time = (rowIndex - 1) % 4 == 0 ? "9.00-10.35" : (rowIndex - 1) % 4 == 2 ? "10.45-12.20" : "";
                row.createCell(1).setCellValue(time);
                row.createCell(2).setCellValue("");
                row.createCell(3).setCellValue("");
            }
            // Only row 24's time cell gets the medium bottom border; the second sheet's table has
            // none.
            sheet.getRow(24).getCell(1).setCellStyle(last);
            sheet.getRow(1).getCell(2).setCellValue("Математика, лекция, П.П. Петров, неч/нед, 1-15н, а.110/1");
            // Математика is merged over rows 1 and 2, so both rows of Monday's first slot read it.
            sheet.addMergedRegion(new CellRangeAddress(1, 2, 2, 2));
            sheet.getRow(3).getCell(2).setCellValue("Электротехника, лаб, И.И. Иванов, 1, 5, 9, 13н, а.305/2");
            // Row 4 is the second row of Monday's second slot and holds an even-week class, which
            // shows in week 2 but not in week 1.
            sheet.getRow(4).getCell(2).setCellValue("Информатика, пр, С.С. Сидоров, чет/нед, 2-16н, а.201/3");
            // Химия sits in ИВТ-22's column, so it must not reach ИВТ-21's output.
            sheet.getRow(1).getCell(3).setCellValue("Химия, лекция, В.В. Кузнецов, неч/нед, 1-15н, а.120/2");
            // Row 5 starts Tuesday; its name contains double quotes and its room ends right after
            // the slash.
            sheet.getRow(5).getCell(2).setCellValue("Практикум \"Схемы\", лаб, И.И. Иванов, 1, 5, 9, 13н, а.305/");
            // A table lower in its own sheet, with a gap before the group's column and no bottom border.
            HSSFSheet lower = document.createSheet("ИВТ-31");
            row = lower.createRow(8);
            row.createCell(1).setCellValue("Время");
            // The header sits at row 8, and column 2 between the time column and the group's
            // column is left empty.
            row.createCell(3).setCellValue("ИВТ-31");
            for (int rowIndex = 9; rowIndex <= 14; rowIndex++) {
                lower.createRow(rowIndex).createCell(1).setCellValue("9.00-10.35");
            }
            // The only class sits on row 14, the sheet's last row.
            lower.getRow(14).createCell(3).setCellValue("Экономика, пр, Е.Е. Егоров, неч/нед, 1-15н, а.101/1");
            workbook = dir.resolve("timetable.xls");
            try (OutputStream out = Files.newOutputStream(workbook)) {
                document.write(out);
            }
        }
    }

    /**
     * Builds the expected Monday block with four-space indent, a trailing comma, the platform line
     * separator and the default locale's short name for Monday.
     */
    private static String monday(String... lines) {
        String nl = System.lineSeparator();
        String name = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.MONDAY];
        return "    \"" + name + "\": {" + nl + String.join(nl, lines) + nl + "    },";
    }

    @Test
    void givesTheWeekOfAGroupFromAFile() throws Exception {
        String json = new Schedule(workbook.toString()).getWeekJSONData("ИВТ", "21", 1);

        // Week 1 is odd, so Monday shows Математика (type 2) and Электротехника (type 1), each
        // teacher reduced to a surname and each room stripped of "а.".
        assertTrue(json.contains(monday(
                "      \"9.00-10.35\": {",
                "        \"name\": \"Математика\",",
                "        \"type\": \"2\",",
                "        \"teacher\": \"Петров\",",
                "        \"room\": \"110/1\"",
                "      },",
                "      \"10.45-12.20\": {",
                "        \"name\": \"Электротехника\",",
                "        \"type\": \"1\",",
                "        \"teacher\": \"Иванов\",",
                "        \"room\": \"305/2\"",
                "      }")), json);
        assertFalse(json.contains("Информатика"), json);
        assertFalse(json.contains("Химия"), json);
        // The Java literal \\\" stands for a backslash and a quote, so quotes in a name must come
        // out escaped.
        assertTrue(json.contains("\"name\": \"Практикум \\\"Схемы\\\"\","), json);
        // A room ending in a slash keeps the slash.
        assertTrue(json.contains("\"room\": \"305/\""), json);
    }

    @Test
    void findsATableLowerInItsSheetThatEndsWithTheSheet() throws Exception {
        // ИВТ-31 is found in the second sheet despite the header at row 8 and the empty column
        // before it.
        String json = new Schedule(workbook.toString()).getWeekJSONData("ИВТ", "31", 1);

        assertTrue(json.contains("\"name\": \"Экономика\""), json);
    }

    @Test
    void givesTheWeekOfAGroupFromAUrl() throws Exception {
        byte[] body = Files.readAllBytes(workbook);
        // Port 0 lets the system pick a free port, and the server listens on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/timetable.xls", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String json;
        try {
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/timetable.xls");
            json = new Schedule(url).getWeekJSONData("ИВТ", "21", 2);
        } finally {
            // Stopping in finally frees the port even when loading or parsing throws.
            server.stop(0);
        }

        // Week 2 is even, so Информатика appears and the odd-week Математика does not.
        assertTrue(json.contains("\"name\": \"Информатика\""), json);
        assertFalse(json.contains("Математика"), json);
    }

    @Test
    void weekZeroIsTheCurrentStudyWeek() throws Exception {
        Schedule schedule = new Schedule(workbook.toString());
        // With today as the start date the current study week is 1, so week 0 must give the same
        // JSON as week 1.
        schedule.setStartDate(LocalDate.now().toString());

        assertEquals(schedule.getWeekJSONData("ИВТ", "21", 1), schedule.getWeekJSONData("ИВТ", "21", 0));
        // A start 51 weeks ago gives week 52: whole weeks passed plus one.
        assertEquals(52, DateUtil.getCurrentStudyWeekNumber(LocalDate.now().minusWeeks(51).toString()));
    }

    @Test
    void aMissingGroupIsNamedInTheError() throws Exception {
        Schedule schedule = new Schedule(workbook.toString());

        Exception e = assertThrows(Exception.class, () -> schedule.getWeekJSONData("ИВТ", "99", 1));
        // The message joins label and id with a space inside quotes and ends with a newline.
        assertEquals("Specified group \"ИВТ 99\" not found.\n", e.getMessage());
    }
}
