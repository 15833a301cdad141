package evvalor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import util.DatenPlausi;

/**
 * ZitatForm für Eingabe
 */
public class ZitateForm extends JDialog implements ActionListener, KeyListener,
        DocumentListener, FocusListener, WindowListener, ChangeListener, ItemListener {

    private static final long serialVersionUID = 20150927L;

    // Felder
    private JLabel jLabelDummy;
    private JTextField tfAktuell;
    private JButton btnOK;
    private JButton btnAbbrechen;
    private JSpinner spKategorie;
    private JSpinner spNummer;
    private JTextArea taSpruch;
    private Component owner;
    private int aktID = -1;
    // aktionen
    private boolean hasChanged = false;
    private boolean isVorhanden = false;
    // daten aktuell
    private String aktSpruch;
    private String aktAktuell;
    private int aktKategorie;
    private int aktNummer;

    /**
     * Kontruktor neuer Eintrag
     * 
     */
    public ZitateForm() {
        initializeComponent();
    }

    /**
     * Kontruktor update Eintrag
     * 
     * @param id
     *            der ID eines bereits existierenden Eintrages
     */
    public ZitateForm(int id) {
        this();

        this.aktID = id;
    }

    /**
     * Initialisiert die Formmaske
     */
    private void initializeComponent() {

        // daten anfangs
        aktSpruch = "spruch";
        aktKategorie = 0;
        aktNummer = 0;
        aktAktuell = "";

        setTitle("Zitat");
        setLayout(null);
        setSize(new Dimension(480, 480));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(this);

        // mehrzeiliges Eingabefeld
        jLabelDummy = new JLabel("Spruch");
        jLabelDummy.setBounds(20, 10, 100, 25);
        add(jLabelDummy);
        // *
        taSpruch = new JTextArea();
        taSpruch.setLineWrap(true);
        taSpruch.setWrapStyleWord(true);
        taSpruch.setMargin(new Insets(3, 3, 3, 3));
        taSpruch.setText("");
        taSpruch.getDocument().addDocumentListener(this);
        taSpruch.addKeyListener(this);

        JScrollPane spSpruch = new JScrollPane(taSpruch);
        spSpruch.setBounds(20, 35, 430, 250);
        spSpruch.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        add(spSpruch);

        // Kategorie
        jLabelDummy = new JLabel("Kategorie");
        jLabelDummy.setBounds(20, 305, 100, 25);
        add(jLabelDummy);
        // *
        spKategorie = new JSpinner();
        spKategorie.setBounds(20, 330, 100, 25);
        spKategorie.addChangeListener(this);
        spKategorie.addFocusListener(this);
        add(spKategorie);

        // Nummer
        jLabelDummy = new JLabel("Nummer");
        jLabelDummy.setBounds(170, 305, 100, 25);
        add(jLabelDummy);
        // *
        spNummer = new JSpinner();
        spNummer.setBounds(170, 330, 100, 25);
        spNummer.addChangeListener(this);
        spNummer.addFocusListener(this);
        add(spNummer);

        // Aktuell
        jLabelDummy = new JLabel("Aktuell");
        jLabelDummy.setBounds(320, 305, 100, 25);
        add(jLabelDummy);
        // *
        tfAktuell = new JTextField();
        tfAktuell.setBounds(320, 330, 130, 25);
        tfAktuell.setBorder(null);
        tfAktuell.setFocusable(false);
        tfAktuell.setMargin(new Insets(0, 2, 0, 0));
        add(tfAktuell);

        // OK
        btnOK = new JButton("OK");
        btnOK.setBounds(100, 400, 120, 25);
        btnOK.addActionListener(this);
        btnOK.setFocusable(false);
        add(btnOK);

        // Abbrechen
        btnAbbrechen = new JButton("Abbrechen");
        btnAbbrechen.setBounds(260, 400, 120, 25);
        btnAbbrechen.addActionListener(this);
        btnAbbrechen.setFocusable(false);
        add(btnAbbrechen);
    }

    /**
     * Dialog anzeigen
     * 
     * @param newOwner
     *            Ownerwindow
     * @return ID oder -1 ganz neu / abgebrochen
     */
    public int showDialog(Component newOwner) {

        owner = newOwner;
        return showDialog();
    }

    /**
     * Dialog anzeigen
     * 
     * @return ID oder -1 neu / abgebrochen
     */
    public int showDialog() {

        initDialog();
        setVisible(true);

        // With a modal dialog, setVisible blocks until dispose, so hasChanged here reflects the
        // state at close. Abbrechen clears it first, so cancel returns -1 even for an existing
        // entry.
        return hasChanged ? aktID : -1;
    }

    /**
     * Formular initialisieren
     */
    private void initDialog() {

        // Modal setzen
        setModal(true);

        // Anzeigeposition
        setLocationRelativeTo(owner);

        // soll Daten einlesen
        isVorhanden = aktID > -1;

        if (isVorhanden) {
            readEntry();
        }

        // aktuelle Daten in der Form anzeigen
        initFrame();

        // bei insert bleibt true, bei update wird Änderung ermittelt
        hasChanged = !isVorhanden;
    }

    /**
     * Uebernimmt die Daten in die Maske
     */
    private void initFrame() {

        // setText fires the document listener and marks the form changed. This is harmless only
        // because initDialog resets hasChanged afterwards.
        taSpruch.setText(aktSpruch);
        // Each open installs a fresh model with range 0 to 500, step 1. The model swap fires
        // stateChanged and sets hasChanged, which is why initDialog resets hasChanged only after
        // this.
        spKategorie.setModel(new SpinnerNumberModel(aktKategorie, 0, 500, 1));
        spNummer.setModel(new SpinnerNumberModel(aktNummer, 0, 500, 1));
        // The leading blank pads the text off the left edge, since the field has no border.
        tfAktuell.setText(" " + aktAktuell);
    }

    /**
     * Daten des Eintrages holen
     */
    private void readEntry() {

        Zitat z = ZitateDB.getZitat(aktID);
        if (z == null)
            return;

        aktSpruch = z.getSpruch();
        aktKategorie = z.getKategorie();
        aktNummer = z.getNummer();

        // date noch in format, String
        aktAktuell = DatenPlausi.ts2df(z.getLetzterzugriff());
    }

    /**
     * Eintrag updaten
     * 
     * @return true wenn ok
     */
    private boolean updateEntry() {

        Zitat z = new Zitat();
        z.setID(aktID);
        z.setSpruch(aktSpruch);
        z.setKategorie(aktKategorie);
        z.setNummer(aktNummer);

        return ZitateDB.updateZitat(aktID, z);
    }

    /**
     * Eintrag einfuegen
     * 
     * @return true wenn ok
     */
    private boolean insertEntry() {

        Zitat z = new Zitat();
        z.setSpruch(aktSpruch);
        z.setKategorie(aktKategorie);
        z.setNummer(aktNummer);

        // insertZitat's result replaces aktID, and showDialog returns it. A value of -1 or less
        // counts as failure.
        aktID = ZitateDB.insertZitat(z);
        if (aktID > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Abfrage ende, Änderungen speichern?
     * 
     * @return ja=true / nein oder abbrechen=false
     */
    private boolean queryExit() {

        // spinner ändernung prüfen
        pruefeSpinner();

        if (!hasChanged) {

            return true;

        } else {

            // plausi also copies the form values into aktSpruch, aktKategorie and aktNummer.
            // saveEntry depends on that having run first.
            if (!plausi()) {
                return false;
            }

            Object[] options = { "Ja", "Nein", "Abbrechen" };
            int retValue = JOptionPane.showOptionDialog(this, "Daten wurden geändert\n" + "Änderungen speichern?", "Frage",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);

            // Indices follow the options array: 0 = Ja, 1 = Nein, 2 = Abbrechen. A closed prompt
            // returns -1 and falls through to false, so the dialog stays open.
            switch (retValue) {
            case JOptionPane.YES_OPTION:
                return saveEntry();
            case JOptionPane.NO_OPTION:
                // Nein verwirft die Änderungen, showDialog gibt dann -1 zurück
                hasChanged = false;
                return true;
            case JOptionPane.CANCEL_OPTION:
                return false;
            }

            return false;
        }
    }

    /**
     * Eintrag update speichern
     * 
     * @return true wenn ok
     */
    private boolean saveEntry() {
        return isVorhanden ? updateEntry() : insertEntry();
    }

    /**
     * prüft die werte in spinner kategorie und nummer Wert (value) immer eine ganze Zahl min(0), max(500), stepSize(1) darum
     * hier prüfen, ob modelwert und angezeigter wert übereinstimmen; ein Text, den der Spinner nie als Wert annimmt (keine Zahl
     * von 0 bis 500), zählt nicht als Änderung, plausi weist ihn beim Speichern ab
     */
    private void pruefeSpinner() {

        int spinnerValueKategorie = (Integer) spKategorie.getValue();
        String textKategorie = ((DefaultEditor) spKategorie.getEditor()).getTextField().getText();
        int spinnerTextKategorie = DatenPlausi.okIntMinMax(textKategorie, 0, 500) ? Integer.parseInt(textKategorie) : spinnerValueKategorie;

        int spinnerValueNummer = (Integer) spNummer.getValue();
        String textNummer = ((DefaultEditor) spNummer.getEditor()).getTextField().getText();
        int spinnerTextNummer = DatenPlausi.okIntMinMax(textNummer, 0, 500) ? Integer.parseInt(textNummer) : spinnerValueNummer;

        if ((spinnerTextKategorie != spinnerValueKategorie) || (spinnerTextNummer != spinnerValueNummer)) {
            hasChanged = true;
        }
    }

    /**
     * Prueft Werte im Formular
     * 
     * @return true wenn ok
     */
    private boolean plausi() {

        aktSpruch = taSpruch.getText();
        if (aktSpruch.length() < 2) {
            return fehler(taSpruch, "Spruch muß mind.2 Zeichen haben");
        }

        // Values come from the editor text, not the spinner model, so uncommitted input is what
        // gets saved. Text that is no number from 0 to 500 is refused like the spinner does.
        if (!DatenPlausi.okIntMinMax(((DefaultEditor) spKategorie.getEditor()).getTextField().getText(), 0, 500)) {
            return fehler(spKategorie, "Kategorie muß eine Zahl von 0 bis 500 sein");
        }
        if (!DatenPlausi.okIntMinMax(((DefaultEditor) spNummer.getEditor()).getTextField().getText(), 0, 500)) {
            return fehler(spNummer, "Nummer muß eine Zahl von 0 bis 500 sein");
        }
        aktKategorie = Integer.parseInt(((DefaultEditor) spKategorie.getEditor()).getTextField().getText());
        aktNummer = Integer.parseInt(((DefaultEditor) spNummer.getEditor()).getTextField().getText());
        // The rule that Kategorie and Nummer must be at least 1 applies only to a new entry.
        // Updates may keep 0.
        if ((aktKategorie < 1) && !isVorhanden) {
            return fehler(spKategorie, "Kategorie muß anfangs größer 0 sein");
        }
        if ((aktNummer < 1) && !isVorhanden) {
            return fehler(spNummer, "Nummer muß anfangs größer 0 sein");
        }

        return true;
    }

    /**
     * Fehlerausgabe in Plausi
     * 
     * @param c
     *            Komponente
     * @param ursache
     *            der Fehlermeldung
     * @return false
     */
    private boolean fehler(Component c, String ursache) {

        JOptionPane.showMessageDialog(this, "Fehler, " + ursache, "Plausi Prüfung", JOptionPane.ERROR_MESSAGE);
        c.requestFocusInWindow();
        return false;
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Returning false keeps the window open. This is needed because the close operation is
        // DO_NOTHING_ON_CLOSE.
        if (queryExit()) {
            this.dispose();
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {

        Object o = e.getSource();
        // markiert text wenn feld bekommt fokus, funktioniert aber leider nicht im JTextArea
        if (o instanceof JTextField) {
            JTextField tf = (JTextField) o;
            tf.selectAll();
        }
        // bei spinner braucht man etwas mehr
        if (o instanceof JSpinner) {
            // The focus listener sits on the JSpinner, but typing happens in its editor text
            // field, so selection and focus are passed to that field.
            JTextField tf = ((DefaultEditor) ((JSpinner) o).getEditor()).getTextField();
            tf.selectAll();
            tf.requestFocusInWindow();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        hasChanged = true;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        hasChanged = true;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        hasChanged = true;
    }

    /**
     * ausgabe auf konsole informieren über änderung
     * 
     * @param e
     *            DocumentEvent
     * @param action
     *            ändernug
     */
    public void updateLog(DocumentEvent e, String action) {

        Document doc = e.getDocument();
        int changeLength = e.getLength();

        System.out.println("Document-Listener:" + action);
        System.out.println(changeLength + " character" + ((changeLength == 1) ? " " : "s ") + action + " " + doc.getProperty("name") + "."
                + "\n" + "Text length = " + doc.getLength() + "\n");
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Registered on taSpruch, which holds the focus, so Escape closes the form like the close box.
        int kc = e.getKeyCode();
        if (kc == KeyEvent.VK_ESCAPE) {
            windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == btnOK) {
            windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        if (o == btnAbbrechen) {
            // Clearing hasChanged makes queryExit close without a prompt and makes showDialog
            // return -1.
            hasChanged = false;
            windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Object o = e.getSource();
        // Both spinners share this listener, and any value change marks the form as changed.
        if (o instanceof JSpinner) {
            if (o.equals(spKategorie) || o.equals(spNummer)) {
                hasChanged = true;
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        hasChanged = true;
    }
}
