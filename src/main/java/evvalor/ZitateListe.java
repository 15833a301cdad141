/*
 * Reads quotes from a text file into a list of Zitat objects. zitateDatei opens the file, and
 * zitateLesen hands each line after the skipped header lines to auswerten. auswerten gathers lines
 * into the current quote until a terminator adds it to liste under the current category.
 * setKategorie and setVorspann must be called before zitateDatei to take effect, and errors appear
 * as dialogs rather than exceptions.
 */
package evvalor;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ZitateListe {

    private final ZitateManageTable context;
    private FileReader rd = null;
    private int kategorie = 1;
    private int vorspann = 0;
    private String spruch = "";

    ArrayList<Zitat> liste = new ArrayList<Zitat>();

    public ZitateListe(ZitateManageTable c) {
        this.context = c;
        liste.clear();
    }

    public void zitateDatei(String dateiname) {
        try {
            rd = new FileReader(dateiname);
        } catch (FileNotFoundException e) {
            meldung("Fehler beim Öffnen" + e.getMessage());
        }
        zitateLesen();
    }

    private void zitateLesen() {
        BufferedReader br = null;
        String zeile;
        int i = 1;
        try {
            br = new BufferedReader(rd);

            while ((zeile = br.readLine()) != null) {
                if (i++ > vorspann) {
                    auswerten(zeile);
                }
            }
            // A quote still open at end of file is flushed through a synthetic terminator line.
            if (spruch.length() > 0) {
                auswerten("###");
            }

        } catch (Exception e) {
            meldung("allgemeiner Fehler beim Lesen/Konvertieren " + e.getMessage());

        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                meldung("Fehler beim Schließen" + e.getMessage());
            }
        }
    }

    // "###" schließt einen Spruch ab, "~~~" schaltet zur nächsten Kategorie
    private void auswerten(String zeile) {
        // Empty lines become a space so they survive as blank lines inside a quote, while a quote
        // of only blanks is dropped by the trim check below.
        if (zeile.length() == 0) {
            zeile = " ";
        }

        if ((zeile.contains("###"))) {
            if (spruch.trim().length() > 0) {
                liste.add(new Zitat(kategorie, -1, spruch));
            }
            spruch = "";

        } else if ((zeile.contains("~~~"))) {
            kategorie++;

        } else if (spruch.length() == 0) {
            spruch = konvert(zeile);

        } else {
            spruch = spruch + "\n" + konvert(zeile);
        }
    }

    private String konvert(String zeile) {
        return zeile.replace(';', ',');
    }

    public ArrayList<Zitat> getListe() {
        return liste;
    }

    public void setKategorie(int kategorie) {
        this.kategorie = kategorie;
    }

    public void setVorspann(int vorspann) {
        this.vorspann = vorspann;
    }

    private void meldung(String anzeige) {
        JOptionPane.showMessageDialog(context, anzeige, "tja ähm", JOptionPane.ERROR_MESSAGE);
    }
}
