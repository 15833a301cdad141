/*
 * Integration tests that run ZitateDB, Zitat and ZitateListe against a new SQLite database in a
 * temporary folder. The database is built from the SQL script daten/dbzitate.sql before each test
 * and closed after it. The selection settings in ZitateDB are static, so each test starts by
 * resetting them to the full ranges with no keyword. The tests cover insert, update and delete,
 * the filtered table result, the export line round trip, importing a text file, the nine-argument
 * lookup, and the helpers for free categories and numbers.
 */
package evvalor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ZitateDB, Zitat and ZitateListe on a fresh database made from daten/dbzitate.sql, the way
 * the windows call them.
 */
class ZitateDBTest {

    @TempDir
    Path ordner;

    @BeforeEach
    void datenbank() throws Exception {
        // The database file is created in the JUnit temporary folder, so each test starts from an
        // empty file. The script path is relative to the working directory, so the tests must run
        // from the project root.
        assertTrue(DBConnection.connectToDatabase("org.sqlite.JDBC", "jdbc:sqlite:" + ordner.resolve("dbzitate.s3db"), "", ""));
        DBConnection.executeNoneQuery(Files.readString(Paths.get("daten/dbzitate.sql")));
        // The script must leave ZitateDB reporting ok before any test runs.
        assertTrue(ZitateDB.getOK());
        // Parameter > Rücksetzen Parameter
        ZitateDB.setVonKategorie(1);
        ZitateDB.setBisKategorie(999);
        ZitateDB.setVonNummer(1);
        ZitateDB.setBisNummer(999);
        ZitateDB.setBStichwort(false);
        ZitateDB.setSStichwort("");
    }

    @AfterEach
    void schliessen() {
        DBConnection.closeConnection();
    }

    private static int neu(int kategorie, int nummer, String spruch) {
        // Returns the ID that insertZitat assigns to the new row.
        return ZitateDB.insertZitat(new Zitat(kategorie, nummer, spruch));
    }

    /** IDs in the table's order, as the Zitate window shows them */
    private static List<Integer> tabelle() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // try-with-resources closes the result set. Column 1 is ID, as the label check in
        // tabelleMitParametern confirms.
        try (ResultSet rs = ZitateDB.getZitateSet()) {
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
        }
        return ids;
    }

    @Test
    void neuAendernLoeschenUndAlleLoeschen() {
        int id = neu(1, 1, "Carpe diem");
        assertTrue(id > 0);
        Zitat z = ZitateDB.getZitat(id);
        assertEquals("Carpe diem", z.getSpruch());
        // The insert stamps last access as four-digit year, month, day and then hours, minutes and
        // seconds. The test checks only the pattern because the time varies, and passes the value
        // as the failure message.
        assertTrue(z.getLetzterzugriff().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"), z.getLetzterzugriff());
        int zweite = neu(1, 2, "Zwei\nZeilen");
        // In this fresh database the IDs are consecutive, so the second insert gets id + 1.
        assertEquals(id + 1, zweite);
        assertEquals(2, ZitateDB.getZitateAnzahl());

        z.setSpruch("Carpe noctem");
        z.setNummer(5);
        assertTrue(ZitateDB.updateZitat(id, z));
        assertEquals("Carpe noctem", ZitateDB.getZitat(id).getSpruch());
        assertEquals(5, ZitateDB.getZitat(id).getNummer());

        assertTrue(ZitateDB.deleteZitat(id));
        assertFalse(ZitateDB.isZitatVorhanden(id));
        assertTrue(ZitateDB.isZitatVorhanden(zweite));
        assertEquals(1, ZitateDB.getZitateAnzahl());

        // zapZitate empties the whole table.
        assertTrue(ZitateDB.zapZitate());
        assertEquals(0, ZitateDB.getZitateAnzahl());
    }

    @Test
    void tabelleMitParametern() throws Exception {
        int a = neu(1, 1, "Der Weg ist das Ziel");
        int b = neu(2, 1, "Kein Weg zu weit");
        int c = neu(2, 2, "Alles fließt");
        int d = neu(3, 7, "Weg damit");

        try (ResultSet rs = ZitateDB.getZitateSet()) {
            ResultSetMetaData md = rs.getMetaData();
            String[] spalten = new String[md.getColumnCount()];
            for (int i = 0; i < spalten.length; i++) {
                spalten[i] = md.getColumnLabel(i + 1);
            }
            assertArrayEquals(new String[] { "ID", "Kategorie", "Nummer", "Spruch", "Aktuell" }, spalten);
        }
        // With the reset ranges, all four rows come back in the order they were inserted.
        assertEquals(List.of(a, b, c, d), tabelle());

        ZitateDB.setVonKategorie(2);
        ZitateDB.setBisKategorie(2);
        // The category range 2 to 2 keeps only b and c.
        assertEquals(List.of(b, c), tabelle());

        ZitateDB.setBStichwort(true);
        ZitateDB.setSStichwort("Weg");
        // With the flag on, only b in category 2 contains Weg. Rows a and d, which also contain
        // Weg, are already excluded by category.
        assertEquals(List.of(b), tabelle());

        // Stichwort nur mit gesetztem Haken
        ZitateDB.setBStichwort(false);
        ZitateDB.setVonKategorie(1);
        ZitateDB.setBisKategorie(999);
        ZitateDB.setVonNummer(2);
        ZitateDB.setBisNummer(7);
        // Numbers 2 to 7 across all categories keep c with number 2 and d with number 7, so both
        // bounds are inclusive. Rows a and b both have number 1.
        assertEquals(List.of(c, d), tabelle());
    }

    @Test
    void exportUndImport() {
        // The text contains a semicolon, a line break and a literal backslash before n, the three
        // cases the export line must survive.
        String spruch = "Erste Zeile; mit Semikolon\nzweite Zeile C:\\neu";
        int id = neu(4, 2, spruch);
        Zitat z = ZitateDB.getZitat(id);

        String zeile = z.getGesamt();
        // The line break is exported as the two characters backslash and n.
        assertFalse(zeile.contains("\n"));
        assertEquals(id + ";4;2;", zeile.substring(0, zeile.indexOf("Erste")));
        assertTrue(zeile.endsWith(";" + z.getLetzterzugriff()));

        Zitat gelesen = new Zitat(zeile);
        assertFalse(gelesen.getFehler());
        assertEquals(4, gelesen.getKategorie());
        assertEquals(2, gelesen.getNummer());
        assertEquals(spruch, gelesen.getSpruch());

        // A missing last-access field, a non-numeric ID and a non-numeric number each set the
        // error flag.
        assertTrue(new Zitat("1;2;3;ohne Zeitstempel").getFehler());
        assertTrue(new Zitat("x;2;3;Spruch;2015-03-06 10:15:00").getFehler());
        assertTrue(new Zitat("1;2;drei;Spruch;2015-03-06 10:15:00").getFehler());

        ArrayList<Zitat> liste = new ArrayList<>();
        liste.add(gelesen);
        liste.add(new Zitat("7;5;1;Noch einer;2015-03-06 10:15:00"));
        assertTrue(ZitateDB.zapZitate());
        // Writes both parsed rows into the table that was just emptied, including the row read
        // from the hand-written line with ID 7.
        ZitateDB.insertFast(liste);

        ArrayList<Zitat> alle = ZitateDB.getZitateTabelle();
        assertEquals(2, alle.size());
        assertEquals(spruch, alle.get(0).getSpruch());
        assertEquals(5, alle.get(1).getKategorie());
        assertEquals("Noch einer", alle.get(1).getSpruch());
    }

    @Test
    void hinzufuegenAusTextdatei() throws Exception {
        neu(1, 1, "schon da");
        Path datei = ordner.resolve("zitate.txt");
        // The file has three header lines, quotations separated by ###, and a ~~~ line after which
        // the next quotation gets the next category.
        Files.writeString(datei, "Kopf 1\nKopf 2\nKopf 3\nDer Weg\nist das Ziel\n###\nEins; zwei\n###\n~~~\nNeue Kategorie\n");

        // wie ZitateManageTable.einfuegenZitateDatei
        int kategorie = ZitateDB.getFreieKategorie();
        // Only category 1 is in use, so the first free category is 2.
        assertEquals(2, kategorie);
        ZitateListe zitateListe = new ZitateListe(null);
        zitateListe.setKategorie(kategorie);
        // Skips the three Kopf lines, none of which appear in the table afterwards.
        zitateListe.setVorspann(3);
        zitateListe.zitateDatei(datei.toString());
        ArrayList<Zitat> liste = zitateListe.getListe();
        int nummer = 1;
        // Numbers keep counting across the category change: the third quotation gets number 3 even
        // though it starts category 3.
        for (Zitat zitat : liste) {
            zitat.setNummer(nummer++);
        }
        ZitateDB.insertFast(liste);

        ArrayList<Zitat> alle = ZitateDB.getZitateTabelle();
        assertEquals(4, alle.size());
        assertEquals("Der Weg\nist das Ziel", alle.get(1).getSpruch());
        // The semicolon from the file arrives as a comma.
        assertEquals("Eins, zwei", alle.get(2).getSpruch());
        assertEquals("Neue Kategorie", alle.get(3).getSpruch());
        int[][] erwartet = { { 2, 1 }, { 2, 2 }, { 3, 3 } };
        for (int i = 0; i < 3; i++) {
            assertEquals(erwartet[i][0], alle.get(i + 1).getKategorie());
            assertEquals(erwartet[i][1], alle.get(i + 1).getNummer());
        }
        // Categories 1 to 3 are now in use, so the next free category is 4.
        assertEquals(4, ZitateDB.getFreieKategorie());
    }

    @Test
    void zitatAuswahlMitNeunArgumenten() {
        int a = neu(1, 1, "Erstes Wort");
        int b = neu(1, 2, "Zweites Wort");
        int c = neu(2, 1, "Drittes Ding");

        // vorwärts über das Ende wieder an den Anfang
        assertEquals(a, ZitateDB.getZitat(1, 999, 0, 0, false, "", true, false, -1).getID());
        assertEquals(c, ZitateDB.getZitat(1, 999, 0, 0, false, "", true, false, 1).getID());
        assertEquals(a, ZitateDB.getZitat(1, 999, 0, 0, false, "", true, false, 2).getID());
        // rückwärts über den Anfang ans Ende
        assertEquals(c, ZitateDB.getZitat(1, 999, 0, 0, false, "", false, false, 0).getID());
        // After the backward wrap lands on c, the third of three rows, getlPos reports 2.
        assertEquals(2, ZitateDB.getlPos());

        assertEquals(b, ZitateDB.getZitat(1, 999, 1, 2, false, "", true, false, -1).getID());
        assertEquals(c, ZitateDB.getZitat(1, 999, 0, 1, false, "", true, false, 0).getID());
        assertEquals(c, ZitateDB.getZitat(1, 999, 2, 0, false, "", true, false, -1).getID());
        assertEquals(c, ZitateDB.getZitat(1, 999, 0, 0, true, "Ding", true, false, -1).getID());
        assertEquals(b, ZitateDB.getZitat(1, 1, 0, 0, true, "Wort", false, false, -1).getID());
        assertEquals(c, ZitateDB.getZitat(2, 2, 0, 0, false, "", false, true, -1).getID());
        // A keyword that matches no row gives null rather than a Zitat.
        assertNull(ZitateDB.getZitat(1, 999, 0, 0, true, "fehlt", true, false, -1));
    }

    @Test
    void kategorieUndNummer() {
        // The table is empty, so category 1 is free.
        assertEquals(1, ZitateDB.getFreieKategorie());
        assertFalse(ZitateDB.isVorhanden(1, 999));
        neu(1, 1, "a");
        neu(1, 2, "b");
        // nur Kategorie 1 mit den Nummern 1 und 2: die nächste freie ist 3, nicht die belegte 1
        assertEquals(3, ZitateDB.getFreieNummer(1));
        neu(3, 5, "c");

        // Category 2 is the gap between the used categories 1 and 3, so it counts as free.
        assertEquals(2, ZitateDB.getFreieKategorie());
        // Nummern anderer Kategorien zählen nicht
        assertEquals(3, ZitateDB.getFreieNummer(1));
        assertEquals(1, ZitateDB.getLegalKategorie(2));
        assertEquals(3, ZitateDB.getLegalKategorie(7));
        assertEquals(0, ZitateDB.getLegalKategorie(0));
        // Only categories 1 and 3 exist, so the range 2 to 3 contains a used category and the
        // range 4 to 999 contains none.
        assertTrue(ZitateDB.isVorhanden(2, 3));
        assertFalse(ZitateDB.isVorhanden(4, 999));
        // Categories 1 to 2 hold the two rows a and b.
        assertEquals(2, ZitateDB.getAnzahl(1, 2));
        assertEquals(1, ZitateDB.getMinKategorie());
        assertEquals(3, ZitateDB.getMaxKategorie(1, 999));
    }
}
