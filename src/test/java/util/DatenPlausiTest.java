/*
 * Checks DatenPlausi by example. A date must have a two-digit day and month separated by dots and
 * must be a real calendar day. A money value takes a comma as the decimal mark but no dot or minus
 * sign, and integer ranges are inclusive at both ends. The date conversions switch between
 * year-month-day with hyphens and day.month.year with dots, and a timestamp gets its time appended
 * after three spaces.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DatenPlausiTest {

    @Test
    void datum() {
        assertTrue(DatenPlausi.okDatum("06.03.2015"));
        assertFalse(DatenPlausi.okDatum("6.3.2015"));
        assertFalse(DatenPlausi.okDatum("06-03-2015"));
        // The format is right but February has no 31st, so the day is checked against its month.
        assertFalse(DatenPlausi.okDatum("31.02.2015"));
    }

    @Test
    void geld() {
        assertTrue(DatenPlausi.okGeld("12345678,99"));
        assertFalse(DatenPlausi.okGeld("1.234"));
        assertFalse(DatenPlausi.okGeld("-5"));
    }

    @Test
    void zahlImBereich() {
        assertTrue(DatenPlausi.okIntMinMax("0", 0, 999));
        assertTrue(DatenPlausi.okIntMinMax("999", 0, 999));
        assertFalse(DatenPlausi.okIntMinMax("1000", 0, 999));
        assertFalse(DatenPlausi.okIntMinMax("-1", 0, 999));
        assertFalse(DatenPlausi.okIntMinMax("", 0, 999));
        assertFalse(DatenPlausi.okIntMinMax("2a", 0, 999));
    }

    @Test
    void datumsformate() {
        assertEquals("06.03.2015", DatenPlausi.ef2df("2015-03-06"));
        assertEquals("2015-03-06", DatenPlausi.df2ef("06.03.2015"));
        assertEquals("06.03.2015   10:15:00", DatenPlausi.ts2df("2015-03-06 10:15:00"));
    }
}
