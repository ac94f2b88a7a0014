/*
 * Turns timetable spreadsheet cells into schedule data. findSheet and findStartingIndexes locate a
 * group's sheet and its header cell by two text fragments. parseTimeColumn splits the rows below
 * that header into per-day time ranges, and parseCellContent turns one cell's comma-separated text
 * into a Subject, or null when it does not apply to the requested week. getMergedContent recovers
 * text for an empty cell that lies inside a merged region. All methods are static and hold no
 * state, so the caller supplies each result to the next step.
 */
package ssm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.util.CellRangeAddress;

import ssm.model.Range;
import ssm.model.Subject;
import ssm.util.CommonUtil;
import ssm.util.StringUtil;

public class Parser {
    /**
     * Returns the first sheet, in workbook order, whose name contains both aliases, or null when
     * no sheet matches.
     */
    public static HSSFSheet findSheet(HSSFWorkbook document, String... aliases) {
       for (int i = 0; i < document.getNumberOfSheets(); i++) {
            HSSFSheet sheet = document.getSheetAt(i);
            String name = sheet.getSheetName();

            // Only the first two aliases are checked. Fewer than two throws
            // ArrayIndexOutOfBoundsException, and any extra aliases are ignored.
            if (name.contains(aliases[0]) &&
                name.contains(aliases[1]))
            {return sheet;}
       }

        return null;
    }

    /**
     * Fields are read left to right with a moving index: name, kind, optional teacher, a week
     * specification, an optional range, and then the room. A null result means the entry is not
     * held in targetWeek. A text with no comma yields a Subject with only the name set, type -1
     * and an empty teacher and room.
     */
    public static Subject parseCellContent(String content, int targetWeek) {
        String[] split = content.split(",");
        String name = split[0];
        String teacher = "";
        String lectureRoom = "";
        int type = -1;

        // The text between the first "(" and the first ")" replaces the whole name, so "Foo (Bar)"
        // becomes "Bar".
        if (name.contains("(") && name.contains(")")) {
            name = name.substring(name.indexOf("(") + 1, name.indexOf(")"));
        }

        if (split.length > 1) {
            // The trimmed length of the second field picks the type code: 2 gives 0, 3 gives 1, 6
            // gives 2, and any other length leaves -1.
            int letters = split[1].trim().length();

            switch (letters) {
                case 2:
                    type = 0;
                    break;
                case 3:
                    type = 1;
                    break;
                case 6:
                    type = 2;
                    break;
            }

            int index = 2;
            // Names starting with "Физ" have no teacher field, so the index stays on the week
            // field.
            if (!name.startsWith("Физ") && index < split.length) {
                teacher = split[index++].trim();
            }

            String containerWeeks = index < split.length ? split[index++].trim() : "";
            int even = -1;

            // This is a list of week numbers. For "Name, abc, T, 3, 5н, R" the weeks are [3, 5],
            // and "R" stops the loop. Target week 4 returns null.
            if (CommonUtil.tryParseInt(containerWeeks) || containerWeeks.endsWith("н")) {
                List<Integer> weeks = new ArrayList<>();
                if (!containerWeeks.endsWith("н")) {
                    weeks.add(Integer.parseInt(containerWeeks));
                } else {
                    weeks.add(Integer.parseInt(containerWeeks.substring(0, containerWeeks.indexOf("н"))));
                }

                while (index < split.length) {
                    containerWeeks = split[index++].trim();
                    if (containerWeeks.isEmpty() || Character.isDigit(containerWeeks.charAt(0))|| containerWeeks.endsWith("н")) {
                        if (CommonUtil.tryParseInt(containerWeeks)) {
                            weeks.add(Integer.parseInt(containerWeeks));
                        } else if (containerWeeks.endsWith("н")) {
                            weeks.add(Integer.parseInt(containerWeeks.substring(0, containerWeeks.indexOf("н"))));
                        }
                    } else {
                        // The field that is not a week is stepped back over, leaving index on it
                        // for the range reading below.
                        index--;
                        break;
                    }
                }

                if (!weeks.contains(targetWeek)) {
                    return null;
                }
            } else {
                // A value containing "/" sets a parity flag: 1 when it starts with "чет",
                // otherwise 0. The range field must then follow.
                if (containerWeeks.contains("/")) {
                    if (containerWeeks.startsWith("чет"))
                        even = 1;
                    else even = 0;
                } else if (containerWeeks.length() == 2) {
                    char first = containerWeeks.charAt(0);

                    // A two-character token passes with flag 3 when its first character is not a
                    // digit or its digit equals targetWeek. Flag 3 is checked only against the
                    // range, not parity. For "5x" with target 5 it passes, and with target 6 it
                    // returns null.
                    if (!Character.isDigit(first) || Character.getNumericValue(first) == targetWeek) {
                        even = 3;
                    } else {
                        return null;
                    }
                } else if (containerWeeks.length() > 0) {
                    // Every entry must equal the target week as text after StringUtil.cutLast is
                    // applied to the last one. Any mismatch drops the subject.
                    String[] weekSplit = containerWeeks.split(",");

                    if (weekSplit.length >= 1) {
                        weekSplit[weekSplit.length - 1] = StringUtil.cutLast(weekSplit[weekSplit.length - 1]);
                    }

                    for (int i = 0; i < weekSplit.length; i++) {
                        String str = weekSplit[i];
                        if (!str.equals(String.valueOf(targetWeek))) {
                            return null;
                        }
                    }
                }
            }

            // The range field is read here. For "3-15н" the end "15н" is cut to "15", giving weeks
            // 3..15. With flag 1, target 8 passes and 9 returns null. If the fields run out, the
            // array access throws.
            if (even >= 0) {
                containerWeeks = split[index].trim();
                if (containerWeeks.length() == 0) {
                    index++;
                    containerWeeks = split[index].trim();
                }
                // One empty field and then one "дм" field, in that order, are skipped before the
                // range.
                if (containerWeeks.trim().equalsIgnoreCase("дм"))
                {
                    index++;
                    containerWeeks = split[index].trim();
                }
                String[] weekRange = containerWeeks.split("-");
                String start = weekRange[0];
                String end = weekRange[1];
                if (end.length() > 2) {
                    end = end.substring(0, 2);
                }

                int startWeek = Integer.parseInt(start);
                int endWeek = Integer.parseInt(end.replace("н", ""));

                if (targetWeek >= startWeek && targetWeek <= endWeek) {
                    if (even == 1 && !(targetWeek % 2 == 0)) {
                        return null;
                    } else if (even == 0 && (targetWeek % 2 == 0)) {
                        return null;
                    }
                } else {return null;}
            }

            // The last field becomes the room when there are at least three fields. A match of the
            // pattern anywhere in the full content overrides it.
            lectureRoom = split.length > 2 ? split[split.length - 1].trim() : lectureRoom;
            Pattern p = Pattern.compile("(а.\\d*\\/\\d?)");

            Matcher m = p.matcher(content);
            if (m.find()) {
                lectureRoom = m.group(1);
            }

        }


        Subject subject = new Subject();
        subject.setName(name);
        subject.setLectureRoom(lectureRoom);
        subject.setType(type);
        subject.setTeacher(teacher);

        return subject;
    }

    /**
     * Scans rows top to bottom and cells left to right. Returns {row, column} of the first cell
     * containing both aliases. POI throws on a non-text cell here.
     */
    public static int[] findStartingIndexes(HSSFSheet sheet, String... aliases) {
        int rowIndex = 0;
        int cellIndex = 0;

        for (rowIndex = 0; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
            HSSFRow row = sheet.getRow(rowIndex);

            if (row != null) {
                for (cellIndex = 0; cellIndex < row.getLastCellNum(); cellIndex++) {
                    HSSFCell cell = row.getCell(cellIndex);
                    if (cell != null) {
                        String content = cell.getStringCellValue();

                        if (content.contains(aliases[0]) &&
                            content.contains(aliases[1]))
                        {
                            return new int[] { rowIndex, cellIndex };
                        }
                    }
                }
            }
        }

        // An empty array signals no match, and callers test its length.
        return new int[] {};
    }

    /**
     * Column 1 holds time labels. Each non-empty label opens a Range that ends on the row before
     * the next label. A label starting with "9.00" opens the next of the six day lists. Every row
     * read must exist and have a cell in column 1, or the border check dereferences null.
     */
    public static List<Range>[] parseTimeColumn(HSSFSheet sheet, int rowIndex) {
        List<Range>[] days = new List[6];
        int dayIndex = 0;
        List<Range> currentDay = null;
        Range currentTime = null;

        while (true) {
            HSSFRow row = sheet.getRow(rowIndex);
            HSSFCell timeCell = row == null ? null : row.getCell(1);

            // Parsing stops past the last row, or on a medium bottom border once six days have
            // been opened.
            if (rowIndex > sheet.getLastRowNum() || timeCell.getCellStyle().getBorderBottom() == BorderStyle.MEDIUM && dayIndex > 5) {
                if (currentTime != null) {
                    currentTime.setEnd(Math.min(rowIndex, sheet.getLastRowNum()));
                    // The open range is added to the last opened day, ending at the stop row but
                    // capped at the sheet's last row.
                    days[--dayIndex].add(currentTime);
                }
                break;
            } else {
                String content = timeCell.getStringCellValue();
                if (content.length() > 0) {
                    // The previous range is closed before a "9.00" label opens a new day. This way
                    // it lands in its own day. If labels sit on rows 10, 12 and 14, row 14 first
                    // adds [12..13] to day one and then starts day two.
                    if (currentTime != null) {
                        currentTime.setEnd(rowIndex - 1);
                        currentDay.add(currentTime);
                    }
                    if (content.startsWith("9.00")) {
                        currentDay = new ArrayList<Range>();
                        days[dayIndex++] = currentDay;
                    }
                    currentTime = new Range(content);
                    currentTime.setStart(rowIndex);
                }
            }

            rowIndex++;
        }

        return days;
    }

    /**
     * Searches the merged regions that contain the cell, in sheet order. Returns the first text,
     * row by row, that is longer than one character. Returns "" when there is none.
     */
    public static String getMergedContent(HSSFSheet sheet, HSSFCell cell) {
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress region = sheet.getMergedRegion(i);

            if (region.containsColumn(cell.getColumnIndex()) && region.containsRow(cell.getRowIndex())) {

                for (int rowIndex = region.getFirstRow(); rowIndex < region.getLastRow() + 1; rowIndex++) {
                    HSSFRow row = sheet.getRow(rowIndex);

                    if (row != null) {
                        for (int cellIndex = region.getFirstColumn(); cellIndex < region.getLastColumn() + 1; cellIndex++) {
                            HSSFCell rCell = row.getCell(cellIndex);
                            if (rCell != null) {
                                // Single-character texts are skipped, so they are never returned
                                // as merged content.
                                if (rCell.getStringCellValue().length() > 1) {
                                    return rCell.getStringCellValue();
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }
}
