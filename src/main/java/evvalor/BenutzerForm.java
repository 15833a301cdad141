/*
 * Stand-in for a sign-in: the program has no user store, so the two accounts below are constants
 * (admin/admin gives admin rights, benutzer/benutzer user rights). It is not a real login service.
 */
package evvalor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Anmeldung: 1 Admin, 0 Benutzer, -1 kein Zugriff
 */
public class BenutzerForm extends JDialog implements ActionListener {

    private static final long serialVersionUID = 20150927L;

    private static final String ADMIN = "admin";
    private static final String ADMIN_PASSWORT = "admin";
    private static final String BENUTZER = "benutzer";
    private static final String BENUTZER_PASSWORT = "benutzer";

    private JLabel jLabelDummy;
    private JTextField tfBenutzer;
    private JPasswordField pfPasswort;
    private JButton btnOK;
    private JButton btnAbbrechen;
    private Component owner;
    /**
     * Result that showDialog returns once the modal wait ends. It stays -1 unless anmelden matches
     * one of the two name and password pairs, which sets 1 for admin or 0 for benutzer.
     */
    private int erlaubnis = -1;

    public BenutzerForm() {
        initializeComponent();
    }

    /**
     * Initialisiert die Formmaske
     */
    private void initializeComponent() {

        setTitle("Anmeldung");
        // With no layout manager, each component is placed only by its own setBounds call, so a
        // new control needs explicit bounds or it shows with zero size.
        setLayout(null);
        setSize(new Dimension(320, 200));
        // Closing through the window frame disposes the dialog without running anmelden, so
        // erlaubnis keeps -1 and the caller sees no access.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        // Benutzer
        jLabelDummy = new JLabel("Benutzer");
        jLabelDummy.setBounds(20, 20, 100, 25);
        add(jLabelDummy);
        // *
        tfBenutzer = new JTextField();
        tfBenutzer.setBounds(120, 20, 170, 25);
        add(tfBenutzer);

        // Passwort
        jLabelDummy = new JLabel("Passwort");
        jLabelDummy.setBounds(20, 60, 100, 25);
        add(jLabelDummy);
        // *
        pfPasswort = new JPasswordField();
        pfPasswort.setBounds(120, 60, 170, 25);
        add(pfPasswort);

        // OK
        btnOK = new JButton("OK");
        btnOK.setBounds(30, 115, 120, 25);
        // Both buttons share this dialog as their listener, and actionPerformed tells them apart
        // by the event source.
        btnOK.addActionListener(this);
        add(btnOK);

        // Abbrechen
        btnAbbrechen = new JButton("Abbrechen");
        btnAbbrechen.setBounds(170, 115, 120, 25);
        btnAbbrechen.addActionListener(this);
        add(btnAbbrechen);
    }

    /**
     * Dialog anzeigen
     * 
     * @param newOwner
     *            Ownerwindow
     * @return 1 Admin, 0 Benutzer, -1 kein Zugriff / abgebrochen
     */
    public int showDialog(Component newOwner) {

        // Kept in a field so that the no-argument showDialog can centre the dialog on this window.
        owner = newOwner;
        return showDialog();
    }

    /**
     * Dialog anzeigen
     * 
     * @return 1 Admin, 0 Benutzer, -1 kein Zugriff / abgebrochen
     */
    public int showDialog() {

        // Modal is set before setVisible so that setVisible blocks until dispose, and erlaubnis is
        // read only after that. If owner is null, the dialog is centred on the screen.
        setModal(true);
        setLocationRelativeTo(owner);
        setVisible(true);

        return erlaubnis;
    }

    /**
     * Prüft Benutzer und Passwort
     */
    private void anmelden() {

        String benutzer = tfBenutzer.getText();
        // getPassword returns a char array, which is turned into a String so it can be compared
        // with equals.
        String passwort = new String(pfPasswort.getPassword());

        // Name and password must both belong to the same pair. For example, benutzer with password
        // admin matches neither pair and leaves erlaubnis unchanged.
        if (benutzer.equals(ADMIN) && passwort.equals(ADMIN_PASSWORT)) {
            erlaubnis = 1;
        } else if (benutzer.equals(BENUTZER) && passwort.equals(BENUTZER_PASSWORT)) {
            erlaubnis = 0;
        } else {
            // A failure only shows this message. The dialog is then disposed in actionPerformed,
            // so one wrong attempt ends the dialog with -1.
            JOptionPane.showMessageDialog(this, "Kein Zugriff", "Anmeldung", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == btnOK) {
            anmelden();
        }
        // Runs for both buttons, including after a failed check. It closes the dialog and releases
        // the blocked showDialog call.
        dispose();
    }
}
