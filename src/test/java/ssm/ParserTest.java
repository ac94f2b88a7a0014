/*
 * Unit tests of Parser's two static helpers. parseCellContent turns one cell's text into a
 * Subject, or null when the asked week is not among the weeks the text lists. getMergedContent
 * reads a cell's text through the sheet's merged regions. The last test builds a small HSSF sheet
 * in memory.
 */
package ssm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;

import ssm.model.Subject;

class ParserTest {

    @Test
    void keepsOnlyTheWeeksThatACellLists() {
        // Week 13 is the last item of an explicit list and still counts, though it carries the
        // week suffix.
        assertNotNull(Parser.parseCellContent("Электротехника, лаб, И.И. Иванов, 1, 5, 9, 13н, а.305/2", 13));
        // A range includes its upper end: 16 is inside "2-16н".
        assertNotNull(Parser.parseCellContent("Информатика, пр, С.С. Сидоров, чет/нед, 2-16н, а.201/3", 16));
        // Week 17 lies past the end of "1-15н", so no Subject is made.
        assertNull(Parser.parseCellContent("Математика, лекция, П.П. Петров, неч/нед, 1-15н, а.110/1", 17));
        assertNotNull(Parser.parseCellContent("Сети, пр, С.С. Сидоров, неч/нед, 1-9н, а.201/3", 9));
        // An empty item between two commas does not stop the weeks around it from being found, and
        // a room without a prefix is accepted.
        assertNotNull(Parser.parseCellContent("Электроника, лаб, И.И. Иванов, 10, 12,, 14н, 305/2", 10));
        assertNotNull(Parser.parseCellContent("Электроника, лаб, И.И. Иванов, 10, 12,, 14н, 305/2", 12));
    }

    @Test
    void readsNameTeacherKindAndRoom() {
        Subject bracketed = Parser.parseCellContent(
                "ТОЭ (Теоретические основы электротехники), семинар, А.А. Смирнов, неч/нед, 1-15н, а.412/1", 1);
        // Text in brackets replaces the abbreviation before it as the name.
        assertEquals("Теоретические основы электротехники", bracketed.getName());
        // Per these asserts "пр" gives 0 and "лекция" 2, while "семинар" is not mapped and gives
        // -1.
        assertEquals(-1, bracketed.getType());
        // The room is kept with its prefix here; the prefix is dropped later, as the JSON in
        // ScheduleTest shows.
        assertEquals("а.412/1", bracketed.getLectureRoom());

        Subject sport = Parser.parseCellContent("Физкультура, пр, чет/нед, 2-16н, спортзал", 2);
        // With no teacher item the teacher is an empty string, not null.
        assertEquals("", sport.getTeacher());
        assertEquals(0, sport.getType());
        assertEquals("спортзал", sport.getLectureRoom());

        Subject nameAndKind = Parser.parseCellContent("Военная подготовка, лекция", 1);
        assertEquals(2, nameAndKind.getType());
        // A cell with only a name and a kind still parses, with an empty room.
        assertEquals("", nameAndKind.getLectureRoom());
    }

    @Test
    void aMergedCellGivesItsTextToItsEmptyLowerRow() throws Exception {
        try (HSSFWorkbook document = new HSSFWorkbook()) {
            HSSFSheet sheet = document.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("Математика, лекция");
            sheet.createRow(1).createCell(0).setCellValue("");
            sheet.getRow(1).createCell(1).setCellValue("");
            // Rows 0 and 1 of column 0 form one region, so the empty lower cell lies inside it
            // while cell (1,1) does not.
            sheet.addMergedRegion(new CellRangeAddress(0, 1, 0, 0));

            assertEquals("Математика, лекция", Parser.getMergedContent(sheet, sheet.getRow(1).getCell(0)));
            // Outside any region the cell's own empty text comes back.
            assertEquals("", Parser.getMergedContent(sheet, sheet.getRow(1).getCell(1)));
        }
    }
}
