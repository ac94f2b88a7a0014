/*
 * Unit tests of three StringUtil helpers that shape timetable text: room numbers, surnames and
 * acronyms.
 */
package ssm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void handleRoomNumberDropsThePrefixAndKeepsOneCharacterAfterTheSlash() {
        // The "а." prefix is dropped and only "2" of "2б" is kept after the slash.
        assertEquals("305/2", StringUtil.handleRoomNumber("а.305/2б"));
        // Text with no prefix and no slash passes through unchanged.
        assertEquals("спортзал", StringUtil.handleRoomNumber("спортзал"));
    }

    @Test
    void fetchSecondNameKeepsTheSurname() {
        assertEquals("Петров", StringUtil.fetchSecondName("П. П. Петров"));
    }

    @Test
    void createAcronymTakesTheFirstLetterOfEachWord() {
        // A double space adds no letter, and the lowercase initials come back uppercase.
        assertEquals("ТОЭ", StringUtil.createAcronym("теоретические основы  электротехники"));
    }
}
