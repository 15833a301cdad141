/*
 * Shows a read-only help text that is loaded once from hilfe.txt in the folder passed to the
 * constructor. The file is read while the dialog is built. If reading fails, the gelesen flag
 * stays false, and showDialog reports the file path in an error message and disposes the dialog
 * instead of showing it. Otherwise showDialog opens the dialog modally, centred on the calling
 * window, until the Schließen button disposes it.
 */
package evvalor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Kurzbeschreibung aus der Datei hilfe.txt im Datenbankordner
 */
public class Hilfe extends JDialog implements ActionListener {

    private static final long serialVersionUID = 20150927L;

    private JTextArea taHilfe;
    private JButton btnOK;
    private String datei;
    private boolean gelesen = false;

    /**
     * @param owner
     *            aufrufendes Fenster
     * @param pfad
     *            Ordner der Datenbank, mit '/' am Ende
     */
    public Hilfe(Window owner, String pfad) {
        super(owner);
        // The path is built by plain concatenation, so pfad needs its trailing separator. For pfad
        // daten/ the file is daten/hilfe.txt, but for daten it would be datenhilfe.txt.
        datei = pfad + "hilfe.txt";
        initializeComponent();
    }

    /**
     * Initialisiert die Formmaske und liest den Hilfetext
     */
    private void initializeComponent() {

        setTitle("Kurzbeschreibung");
        setLayout(null);
        setSize(new Dimension(640, 480));
        setResizable(false);

        taHilfe = new JTextArea();
        taHilfe.setEditable(false);
        taHilfe.setLineWrap(true);
        taHilfe.setWrapStyleWord(true);
        taHilfe.setMargin(new Insets(3, 3, 3, 3));
        try {
            // Files.readString decodes the file as UTF-8. A file in another encoding that contains
            // non-ASCII bytes fails here and is treated as unreadable.
            taHilfe.setText(Files.readString(Paths.get(datei)));
            // Moves the caret to the start so the scroll pane opens at the top of the text.
            taHilfe.setCaretPosition(0);
            gelesen = true;
        } catch (Exception ex) {
            // gelesen bleibt false, showDialog meldet den Fehler
        }

        JScrollPane spHilfe = new JScrollPane(taHilfe);
        spHilfe.setBounds(20, 20, 590, 360);
        add(spHilfe);

        // Schließen
        btnOK = new JButton("Schließen");
        btnOK.setBounds(260, 400, 120, 25);
        btnOK.addActionListener(this);
        add(btnOK);
    }

    /**
     * Dialog anzeigen, wenn die Hilfedatei gelesen werden konnte
     * 
     * @param newOwner
     *            Ownerwindow
     */
    public void showDialog(Component newOwner) {

        if (!gelesen) {
            JOptionPane.showMessageDialog(newOwner, "Die Hilfedatei " + datei + " kann nicht gelesen werden", "Hilfe",
                    JOptionPane.ERROR_MESSAGE);
            // The dialog was built but is never shown, so it is released here.
            dispose();
            return;
        }
        // Modal is set before setVisible, so this call blocks until the Schließen button disposes
        // the dialog.
        setModal(true);
        setLocationRelativeTo(newOwner);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnOK) {
            dispose();
        }
    }
}
