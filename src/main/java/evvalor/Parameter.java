/*
 * Edits the selection settings that ZitateDB holds statically: a category range, a number range,
 * and a keyword filter with its on/off flag. showDialog copies the current values into the fields
 * and blocks modally. OK checks all four range fields, and only when every check passes does it
 * write every value back through the ZitateDB setters before disposing. Abbrechen and closing the
 * window discard the edits, while a failed check keeps the dialog open.
 */
package evvalor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import util.DatenPlausi;

/**
 * Einstellen der Auswahl (Kategorie, Nummer, Stichwort) der Zitatetabelle
 */
public class Parameter extends JDialog implements ActionListener {

    private static final long serialVersionUID = 20150927L;

    private JLabel jLabelDummy;
    private JTextField tfVonKategorie;
    private JTextField tfBisKategorie;
    private JTextField tfVonNummer;
    private JTextField tfBisNummer;
    private JCheckBox cbStichwort;
    private JTextField tfStichwort;
    private JButton btnOK;
    private JButton btnAbbrechen;

    public Parameter() {
        initializeComponent();
    }

    /**
     * Initialisiert die Formmaske
     */
    private void initializeComponent() {

        setTitle("Parameter");
        setLayout(null);
        setSize(new Dimension(360, 260));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        // The one label field is reused for each caption; these two are the column headings above
        // the von and bis fields.
        jLabelDummy = new JLabel("von");
        jLabelDummy.setBounds(120, 10, 100, 25);
        add(jLabelDummy);
        jLabelDummy = new JLabel("bis");
        jLabelDummy.setBounds(230, 10, 100, 25);
        add(jLabelDummy);

        // Kategorie
        jLabelDummy = new JLabel("Kategorie");
        jLabelDummy.setBounds(20, 40, 100, 25);
        add(jLabelDummy);
        // *
        tfVonKategorie = new JTextField();
        tfVonKategorie.setBounds(120, 40, 90, 25);
        add(tfVonKategorie);
        tfBisKategorie = new JTextField();
        tfBisKategorie.setBounds(230, 40, 90, 25);
        add(tfBisKategorie);

        // Nummer
        jLabelDummy = new JLabel("Nummer");
        jLabelDummy.setBounds(20, 80, 100, 25);
        add(jLabelDummy);
        // *
        tfVonNummer = new JTextField();
        tfVonNummer.setBounds(120, 80, 90, 25);
        add(tfVonNummer);
        tfBisNummer = new JTextField();
        tfBisNummer.setBounds(230, 80, 90, 25);
        add(tfBisNummer);

        // Stichwort
        cbStichwort = new JCheckBox("Stichwort");
        cbStichwort.setBounds(16, 120, 100, 25);
        add(cbStichwort);
        // *
        tfStichwort = new JTextField();
        tfStichwort.setBounds(120, 120, 200, 25);
        add(tfStichwort);

        // OK
        btnOK = new JButton("OK");
        btnOK.setBounds(50, 175, 120, 25);
        btnOK.addActionListener(this);
        add(btnOK);

        // Abbrechen
        btnAbbrechen = new JButton("Abbrechen");
        btnAbbrechen.setBounds(190, 175, 120, 25);
        btnAbbrechen.addActionListener(this);
        add(btnAbbrechen);
    }

    /**
     * Dialog anzeigen
     * 
     * @param newOwner
     *            Ownerwindow
     */
    public void showDialog(Component newOwner) {

        // aktuelle Einstellungen aus ZitateDB
        tfVonKategorie.setText(String.valueOf(ZitateDB.getVonKategorie()));
        tfBisKategorie.setText(String.valueOf(ZitateDB.getBisKategorie()));
        tfVonNummer.setText(String.valueOf(ZitateDB.getVonNummer()));
        tfBisNummer.setText(String.valueOf(ZitateDB.getBisNummer()));
        // The keyword text is loaded even when the flag is off, so it is still there when the flag
        // is switched on again.
        cbStichwort.setSelected(ZitateDB.isBStichwort());
        tfStichwort.setText(ZitateDB.getSStichwort());

        // Modal, so the call returns only after OK or Abbrechen has disposed the dialog.
        setModal(true);
        setLocationRelativeTo(newOwner);
        setVisible(true);
    }

    /**
     * Prueft Werte im Formular
     * 
     * @return true wenn ok
     */
    private boolean plausi() {

        // && stops at the first failing field, so only one error message appears. The order is von
        // and bis Kategorie, then von and bis Nummer. The keyword is not checked, and any text,
        // including empty text, is accepted.
        return pruefe(tfVonKategorie, "von Kategorie") && pruefe(tfBisKategorie, "bis Kategorie")
                && pruefe(tfVonNummer, "von Nummer") && pruefe(tfBisNummer, "bis Nummer");
    }

    private boolean pruefe(JTextField tf, String feld) {

        // The range is inclusive: 0 and 999 pass, while 1000, -1, empty text and 2a fail, as the
        // DatenPlausi tests show.
        if (DatenPlausi.okIntMinMax(tf.getText(), 0, 999)) {
            return true;
        }
        JOptionPane.showMessageDialog(this, "Fehler, " + feld + " muß eine Zahl von 0 bis 999 sein", "Plausi Prüfung",
                JOptionPane.ERROR_MESSAGE);
        // Focus goes to the rejected field so the user can correct it straight away.
        tf.requestFocusInWindow();
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == btnOK) {
            if (!plausi()) {
                // Returns without dispose, which keeps the dialog open and writes nothing to
                // ZitateDB.
                return;
            }
            // plausi has just accepted each of these texts as a whole number from 0 to 999, which
            // parseInt reads.
            ZitateDB.setVonKategorie(Integer.parseInt(tfVonKategorie.getText()));
            ZitateDB.setBisKategorie(Integer.parseInt(tfBisKategorie.getText()));
            ZitateDB.setVonNummer(Integer.parseInt(tfVonNummer.getText()));
            ZitateDB.setBisNummer(Integer.parseInt(tfBisNummer.getText()));
            ZitateDB.setBStichwort(cbStichwort.isSelected());
            ZitateDB.setSStichwort(tfStichwort.getText());
        }
        // Reached for Abbrechen and for a successful OK; in both cases the modal showDialog call
        // then returns.
        dispose();
    }
}
