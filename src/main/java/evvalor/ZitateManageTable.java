/*
 * Builds a Swing dialog that lists quotation records from ZitateDB in a filterable table and lets
 * the user create, edit, delete, import, export and bulk-add them. Every change ends in neuAufbau,
 * which runs ShowData to rebuild the table model from a fresh ResultSet. ShowData then reselects
 * the row whose hidden id column matches aktKey. The field aktKey is the shared cursor: menu,
 * keyboard and mouse handlers set it from the selected row or to -1 for a new record, and the edit
 * form's result replaces it. The owner MainFrame is told through isAktiv and miEvvaLor
 * when the dialog opens and closes.
 */
package evvalor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import util.ObjectFeld;
import util.StatusBar;
import util.WinUtil;
import util.WinUtil.MenuItemType;

/**
 * Acts as its own listener for menus, window events, table keys and mouse clicks, and for text
 * changes in the filter field, so every handler below shares the same fields.
 */
public class ZitateManageTable extends JDialog implements ActionListener, WindowListener
                                                                   , ListSelectionListener, KeyListener, MouseListener, DocumentListener
{
    private static final long serialVersionUID = 20150927L;

    private JMenuBar      menuBar;
    
    private JMenu         menuDatei;
    private JMenu         menuParameter;
    private JMenu         menuBearbeiten;
    private JMenu         menuExtra;
    private JMenu         menuHilfe;

    private JMenuItem     miSchliessen;
    private JMenuItem     miNeu;
    private JMenuItem     miAendern;
    private JMenuItem     miLoeschen;

    private JMenuItem     miAnzeigen;
    private JMenuItem     miZap;
    private JMenuItem     miImport;
    private JMenuItem     miExport;

    private JMenuItem     miInfo;
    private JMenuItem     miKurz;
    
    private JMenuItem     miHinzufuegen;
    
    private JMenuItem     miParameter;
    private JMenuItem     miParameterReset;

    private JPanel        untereZeile;
    private JTable        tabelle;
    private JScrollPane   jspTabelle;
    private StatusBar     statusBar;
    private JTextField    filter;

    /**
     * Dialog titles and messages pick an entry with aktDB as the index; only index 0 exists, so
     * aktDB must be 0 (TAB_ZITATE).
     */
    private String[]  aktNameEZ = {"Zitat"};

    private String[]  aktNameMZ = {"Zitate"};
    
    /**
     * Header line written as the first line of an export; the whole entry is one
     * semicolon-separated string, not one array element per column.
     */
    private String[]  SPALTENNAMEN = {"id;kategorie;nummer;spruch;letzterzugriff"};
    
    /**
     * Start directory for the file choosers; each successful choice replaces it, so the next
     * dialog opens where the last one ended.
     */
    private File          fcFile;
    private String        hilfePfad;

    /**
     * Controls whether the Extra menu (import, export, zap, bulk add) is enabled; applied in
     * initDialog.
     */
    private boolean   admin = true;

    /**
     * Id of the record to select after the next reload; -1 marks an insert, and 0 is used after
     * bulk changes so the selection falls back to the first row unless a row has id 0.
     */
    private int       aktKey;
    /**
     * Index into the name arrays and into the owner's per-table arrays; the only value handled by
     * the switches is TAB_ZITATE.
     */
    private int       aktDB;

    private final int  TAB_ZITATE   = 0;
    
    private MainFrame owner;

    /**
     * Suppresses the reload on the first windowActivated, which arrives around the initial load
     * that initDialog queues.
     */
    private boolean   programmStart = true;


    /**
     * The path serves both as the file chooser start directory and as the location handed to the
     * help dialog.
     */
    public ZitateManageTable(int aktDB, int aktKey, String pfad, boolean admin)
    {
        this.admin = admin;
        this.aktDB = aktDB;
        this.aktKey = aktKey;
        
        fcFile = new File(pfad);
        hilfePfad = pfad;
        
        initializeComponent();
    }

    /**
     * Only builds components; no data is loaded until showDialog calls initDialog.
     */
    private void initializeComponent() 
    {
        setTitle(aktNameMZ[aktDB]);
        setBounds(10, 10, 800, 480);
        setLayout(new BorderLayout());
        // Closing via the window frame does nothing by itself; windowClosing decides after a
        // confirmation whether to dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        
        // Menue
        menuBar = new JMenuBar();

        // Menue Datei
        menuDatei = WinUtil.createMenu(menuBar, "Datei", "file", KeyEvent.VK_D);
        miSchliessen = WinUtil.createMenuItem(menuDatei, "Schließen", "exit", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_E, "Programm beenden");
        
        // Menue Parameter
        menuParameter = WinUtil.createMenu(menuBar, "Parameter", "parameter", KeyEvent.VK_P);
        miParameter = WinUtil.createMenuItem(menuParameter, "Einstellen Parameter", "parm", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_P, "Zitate Parameter einstellen");
        miParameterReset = WinUtil.createMenuItem(menuParameter, "Rücksetzen Parameter", "standard", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_S, "Zitate Parameter zurücksetzen auf Alles");

        // Menue Bearbeiten
        menuBearbeiten = WinUtil.createMenu(menuBar, "Bearbeiten", "change", KeyEvent.VK_B);
        miNeu = WinUtil.createMenuItem(menuBearbeiten, "Neu", "insert", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_I, "Zeile hinzufügen");
        miAendern = WinUtil.createMenuItem(menuBearbeiten, "Ändern", "update", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_A, "Zeile ändern");
        miLoeschen = WinUtil.createMenuItem(menuBearbeiten, "Löschen", "delete", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_D, "Zeile löschen");

        // Menue Extra
        menuExtra = WinUtil.createMenu(menuBar, "Extra", "change", KeyEvent.VK_E);
        miHinzufuegen = WinUtil.createMenuItem(menuExtra, "Hinzufügen aus Dateien", "file", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_M, "Hinzufügen Zitate aus einer/mehreren Datei(en)");
        miAnzeigen = WinUtil.createMenuItem(menuExtra, "(neu) Anzeigen", "refresh", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_R, "neu zeigen");
        miZap = WinUtil.createMenuItem(menuExtra, "(alle) Löschen", "zap", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_Z, "alle löschen");
        miImport = WinUtil.createMenuItem(menuExtra, "Import", "import", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_I, "neue Sätze importieren");
        miExport = WinUtil.createMenuItem(menuExtra, "Export", "export", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_E, "alle Sätze exportieren");
        
        // Menue Hilfe
        menuHilfe = WinUtil.createMenu(menuBar, "Hilfe", "help", KeyEvent.VK_H);
        miInfo = WinUtil.createMenuItem(menuHilfe, "Info", "info", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_I, "Info");
        miKurz = WinUtil.createMenuItem(menuHilfe, "Kurzbeschreibung", "kurz", MenuItemType.ITEM_PLAIN
                , this, null, KeyEvent.VK_K, "Kurzbeschreibung");
        
        setJMenuBar(menuBar);

        // Tabelle
        tabelle = new JTable();
        // Single selection keeps auswahl unambiguous, since it reads exactly one selected row.
        tabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabelle.getSelectionModel().addListSelectionListener(this);
        tabelle.addKeyListener(this);
        tabelle.addMouseListener(this);
        
        jspTabelle = new JScrollPane(tabelle);
        add(jspTabelle, BorderLayout.CENTER);
        
        // Unten:  StatusBar und Filter
        untereZeile = new JPanel();
        // Two equal columns: the status bar on the left and the filter field on the right.
        untereZeile.setLayout(new GridLayout(0, 2));
        statusBar = new StatusBar();
        statusBar.setPreferredSize(new Dimension(0, 30));
        untereZeile.add(statusBar);
        
        filter = new JTextField();
        filter.setPreferredSize(new Dimension(0, 30));
        // Every keystroke in the filter triggers insertUpdate or removeUpdate, which reload the
        // table with the new filter text.
        filter.getDocument().addDocumentListener(this);
        untereZeile.add(filter);
        add(untereZeile, BorderLayout.PAGE_END);
    }

    /**
     * Expects a MainFrame; the cast fails with a ClassCastException for any other Component.
     */
    public void showDialog(Component owner)
    {
    	this.owner = (MainFrame) owner;
    	showDialog();
    }
    
    public void showDialog()
    {
        initDialog();

        // The no-argument JDialog constructor makes a modeless dialog, so setVisible returns at
        // once and the owner flags are set while the dialog stays open.
        setVisible(true);
        // Marks this table as open in the owner and disables its menu entry so a second instance
        // cannot be started from there.
        if(owner != null) {
        	owner.isAktiv[aktDB] = true;
        	owner.miEvvaLor[aktDB].setEnabled(false);
        }
    }

	private void initDialog() 
    {
	    setLocationRelativeTo(owner);
	    // Overrides the relative placement with a staggered offset, e.g. aktDB 0 gives (110, 110)
	    // and aktDB 1 would give (210, 210).
	    setLocation(10+100*(aktDB+1), 10+100*(aktDB+1));
	    menuExtra.setEnabled(admin);
	    statusBar.setMessage("Datensätze werden gerade gelesen ...");
        showDataThread(false);
    }

    /**
     * warten=true calls run directly on the current thread, so the reload is finished when the
     * method returns; false queues run on the event thread, where all Swing changes belong, and
     * returns at once.
     */
    private void showDataThread(boolean warten)
    {
        ShowData t = new ShowData(aktKey);
        if(warten) {
            t.run();
        }
        else {
            SwingUtilities.invokeLater(t);
        }
    }

    /**
     * Reloads synchronously so that callers such as detailFormat see the new model before they
     * continue.
     */
    private void neuAufbau()
    {
        statusBar.setMessage("Datensätze werden neu gelesen ...");
        showDataThread(true);
    }
    
	/**
	 * Opens the edit form for aktKey (-1 means a new record) and reloads afterwards, even when the
	 * form was cancelled or the record no longer exists.
	 */
	private void detailFormat()
    {
        int ergebnis = -1;
        
        switch(aktDB) {
        case TAB_ZITATE:
            // The existence check is skipped for -1 because an insert has no record yet.
            if (aktKey > -1 && !ZitateDB.isZitatVorhanden(aktKey)) {
                meldung("Zitat ist nicht (mehr) vorhanden");
                break;
            }
            ZitateForm dlg = new ZitateForm(aktKey);
            ergebnis = dlg.showDialog(this);
            break;
        }
        
        // A non-negative form result becomes the key, so the reload selects the saved or newly
        // created row; otherwise the previous key is kept.
        if (ergebnis > -1) {
            aktKey = ergebnis;
        }
        
        neuAufbau();
    }
    
    /**
     * Central entry for insert, update and delete from menus, keys and double clicks; update and
     * delete do nothing when no row is selected.
     */
    private void auswahl(DBOperation operation)
    {
        int ausw = -1;
        
        if (operation == DBOperation.DB_INSERT) {
            // -1 tells detailFormat and ZitateForm to create a record instead of loading one.
            aktKey = -1;
        }
        else {
            ausw = tabelle.getSelectedRow();
            if(ausw < 0) {
                return;
            }
            // Column 0 is the hidden id column; JTable.getValueAt takes view indices, so this
            // stays correct after the user has sorted the table.
            aktKey = (Integer) tabelle.getValueAt(ausw, 0);
        }

        switch(operation) {
        case DB_INSERT:
        case DB_UPDATE:
            detailFormat();
            break;
        case DB_DELETE:
            loeschen();
            break;
        }
    }
    
    /**
     * Deletes the record in aktKey after a confirmation; the table is reloaded only when the
     * delete reports success.
     */
    private void loeschen()
    {
        boolean ergebnis = false;

        if(frage("Soll "+aktNameEZ[aktDB]+" gelöscht werden")) {
            
            switch(aktDB) {
            case TAB_ZITATE:
                // Rechecks existence because the table may show a row that was removed since the
                // last reload.
                if (!ZitateDB.isZitatVorhanden(aktKey)) {
                    meldung("Zitat ist nicht (mehr) vorhanden");
                    break;
                }
                ergebnis = ZitateDB.deleteZitat(aktKey);
                break;
            }
            
            // After a delete the key points to a row that no longer exists, so it is reset and the
            // reload selects the first row.
            if(ergebnis) {
                aktKey = 0;
                neuAufbau();
            }
        }
    }
    
    /**
     * Removes all records through ZitateDB.zapZitate after a confirmation and reloads only on
     * success.
     */
    private void zap()
    {
        boolean ergebnis = false;

        if(frage("Wirklich alle "+aktNameMZ[aktDB]+" löschen?")) {
            
            switch(aktDB) {
            case TAB_ZITATE:
                ergebnis = ZitateDB.zapZitate();
                break;
            }
            
            if(ergebnis) {
                aktKey = 0;
                neuAufbau();
            }
        }
    }

    /**
     * The parameter dialog changes the selection settings held in ZitateDB; the reload applies
     * them.
     */
    private void parameter()
    {
        Parameter dlg = new Parameter();
        dlg.showDialog(this);
        neuAufbau();
    }

    /**
     * Resets the category and number ranges to 1..999 and clears the keyword settings in ZitateDB,
     * then reloads so the table shows the result.
     */
    private void parameterReset()
    {
        ZitateDB.setVonKategorie(1);
        ZitateDB.setBisKategorie(999);
        ZitateDB.setVonNummer(1);
        ZitateDB.setBisNummer(999);
        ZitateDB.setBStichwort(false);
        ZitateDB.setSStichwort("");
        neuAufbau();
    }

    /**
     * The reload also runs when the file dialog was cancelled, refreshing the table either way.
     */
    private void importieren()
    {
        openFileDialog(DBOperation.DB_IMPORT);
        aktKey = 0;
        neuAufbau();
    }
    
    private void exportieren()
    {
        openFileDialog(DBOperation.DB_EXPORT);
        aktKey = 0;
        neuAufbau();
    }
    
    private void hinzufuegen()
    {
        openFileDialogMehrere(DBOperation.DB_HINZUFUEGEN);
        aktKey = 0;
        neuAufbau();
    }

    /**
     * Lets the user choose one .csv or .txt file and hands it to lesen for import or schreiben for
     * export.
     */
    private void openFileDialog(DBOperation operation)
    {
        JFileChooser fc = new JFileChooser();
        
        fc.setCurrentDirectory(fcFile);
        
        // CSV - Dateien öffnen
        fc.setFileFilter(new FileNameExtensionFilter("CSV-Dateien (*.csv)", "csv"));
        
        // Textdateien hinzu
        fc.addChoosableFileFilter(new FileNameExtensionFilter("Textdateien (*.txt)", "txt"));
        
        // nur eine Datei wählbar
        fc.setMultiSelectionEnabled(false);
        
        // nur die gefilterten Dateitypen
        fc.setAcceptAllFileFilterUsed(false);

        // Cancel or an error in the chooser leaves fcFile unchanged and skips the operation.
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        fcFile = fc.getSelectedFile();
        String dateiname = fcFile.toString();
        
        // man kann den Dateinamen und die Endung auch so mitgeben
        // kein Punkt - nehme .csv
        if (dateiname.indexOf(".") < 0) {
            // The dot test looks at the whole path, so for example "C:\daten\zitate" becomes
            // "C:\daten\zitate.csv", while a dot anywhere in a folder name also leaves the name
            // unchanged.
            dateiname += ".csv";
        }
        
        if (operation == DBOperation.DB_IMPORT) {
            lesen(dateiname);
        }
        else if(operation == DBOperation.DB_EXPORT) {
            schreiben(dateiname);
        }
    }
    
    /**
     * Multi-select variant for bulk adding; each chosen .txt file is processed one after the other
     * by einfuegenZitateDatei.
     */
    private void openFileDialogMehrere(DBOperation operation)
    {
        JFileChooser fc = new JFileChooser();
        
        fc.setCurrentDirectory(fcFile);
        
        // Textdateien öffnen
        fc.setFileFilter(new FileNameExtensionFilter("Textdateien (*.txt)", "txt"));
        
        // mehrere Dateien wählbar
        fc.setMultiSelectionEnabled(true);
        
        // nur Textdateien
        fc.setAcceptAllFileFilterUsed(false);

        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File[] alleFiles = fc.getSelectedFiles();
        
        for(int i=0;i<alleFiles.length;i++) {
            // fcFile ends up as the last selected file, which sets the start directory for the
            // next chooser.
            fcFile = alleFiles[i];
            String dateiname = fcFile.getPath();
            if(operation == DBOperation.DB_HINZUFUEGEN) {
                einfuegenZitateDatei(dateiname);
            }
        }
    }

    /**
     * Imports a file in the export format: the header line is skipped, each further line is parsed
     * by the Zitat constructor, and all valid records are inserted with one insertFast call at the
     * end.
     */
    private void lesen(String dateiname) 
    {
        ArrayList<Zitat>liste = new ArrayList<>();
        
        FileReader rd = null;
        BufferedReader br = null;
        
        try {
            rd = new FileReader(dateiname);
            br = new BufferedReader(rd);
            
            // erste Zeile enthaelt die Spaltennamen
            String zeile = br.readLine();

            // A Zitat that reports getFehler is dropped silently, so malformed lines never stop
            // the import.
            while((zeile = br.readLine()) != null) {

                switch(aktDB) {
                case TAB_ZITATE:
                    Zitat zitat = new Zitat(zeile);
                    if (!zitat.getFehler()) {
                        liste.add(zitat);
                    }
                    break;
                }
            }
            
            // Reached only if the whole file was read; an exception before this point inserts
            // nothing.
            ZitateDB.insertFast(liste);
        }
        catch (IOException e) {
            meldung("IO-Fehler beim Öffnen " + dateiname + " " + e.getMessage());
        }
        catch (Exception e) {
            meldung("allgemeiner Fehler beim Lesen-Fast " + dateiname + " " + e.getMessage());
        }
        finally {
            // Closing the BufferedReader also closes the wrapped FileReader; br stays null only if
            // opening failed.
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (IOException e) {
                meldung("IO-Fehler beim Close " + dateiname + " " + e.getMessage());
            }
        }
    }
    
    /**
     * Writes the header line and then one getGesamt line per record from
     * ZitateDB.getZitateTabelle; FileWriter replaces an existing file.
     */
    private void schreiben(String dateiname) 
    {
        ArrayList<Zitat>liste = null;
        
        switch(aktDB) {
        case TAB_ZITATE:
            liste = ZitateDB.getZitateTabelle();
            break;
        }
        
        FileWriter wr = null;
        BufferedWriter bw = null;
        
        try {
            wr = new FileWriter(dateiname);
            bw = new BufferedWriter(wr);
            
            // Spaltennamen mit auch schreiben
            bw.write(SPALTENNAMEN[aktDB]); 
            // Records follow the header line in the same order in which getZitateTabelle returns
            // them.
            bw.newLine();

            switch(aktDB) {
            case TAB_ZITATE:
                for(Zitat zitat : liste) {
                    bw.write(zitat.getGesamt());
                    bw.newLine();
                }
                break;
            }
        }
        catch (IOException e) {
            meldung("IO-Fehler beim Öffnen " + dateiname + " " + e.getMessage());
        }
        catch (Exception e) {
            meldung("allgemeiner Fehler beim Schreiben " + dateiname + " " + e.getMessage());
        }
        finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            }
            catch (IOException e) {
                meldung("IO-Fehler beim Close " + dateiname + " " + e.getMessage());
            }
        }
    }

    /**
     * Bulk-adds the quotes found in one text file under a category from
     * ZitateDB.getFreieKategorie.
     */
    private void einfuegenZitateDatei(String dateiname)
    {
        int lNummer = 1;
        int lKategorie = ZitateDB.getFreieKategorie();
        
        ZitateListe zitateListe = new ZitateListe(this);
        
        zitateListe.setKategorie(lKategorie);
        // Configures ZitateListe before zitateDatei reads the file; the value 3 is passed to
        // setVorspann as is.
        zitateListe.setVorspann(3);

        zitateListe.zitateDatei(dateiname);
        
        ArrayList<Zitat> importListe = zitateListe.getListe();
        
        // Numbers restart at 1 for each file, e.g. three quotes get 1, 2, 3, and id -1 marks each
        // record as new for insertFast.
        for (Zitat zitat : importListe) {
            zitat.setNummer(lNummer);
            lNummer++;
            zitat.setID(-1);
        }
        
        ZitateDB.insertFast(importListe);
    }

    private void info()
    {
        meldung("Hier können die "+aktNameMZ[aktDB]+" verwaltet werden");
    }
    
    private void kurz()
    {
        statusBar.setMessage("Kurzbeschreibung");
        Hilfe dlg = new Hilfe(this, hilfePfad);
        dlg.showDialog(this);
    }
    
    /**
     * Shows a Ja/Nein dialog with "Nein" preselected and returns true only for the first option.
     */
    private boolean frage(String frage) 
    {
        boolean retWert;
        
        Object[] options = { "Ja", "Nein" };
        
        int retValue = JOptionPane.showOptionDialog(this, frage, aktNameEZ[aktDB]
                , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

        // NO_OPTION is 1 and CLOSED_OPTION is -1, so closing the dialog counts as "Nein"; only
        // index 0 ("Ja") yields true.
        if (retValue == JOptionPane.NO_OPTION || retValue == JOptionPane.CLOSED_OPTION) {
            retWert = false;
        }
        else {
            retWert = true;
        }
        return retWert;
    }
    
    /**
     * Every message, even the plain info text, is shown with the error icon and the table name in
     * the title.
     */
    private void meldung(String satz) 
	{
		JOptionPane.showMessageDialog(this, satz, aktNameMZ[aktDB]+"-Tabelle", JOptionPane.ERROR_MESSAGE);
	}
    
    /*
     ********************************************************************************************************************
     * Threads
     ********************************************************************************************************************
     */
    private class ShowData implements Runnable
    {
        /**
         * key is the id to reselect; posi is the row where it was found, or 0 if it was not found.
         */
        private int key = 0;
        private int posi = 0;

        public ShowData(int key) 
        {
            this.key = key;
        }
        
        @Override
        public void run() 
        {
            // A new model is built on every run with the current filter text, replacing the old
            // model and its rows.
            tabelle.setModel(new KuchenBasarTableModel(filter.getText()));
            aktiviere();

            // With no rows the header font and the hidden id column are left alone.
            if (tabelle.getRowCount() > 0) {
                Font font = tabelle.getTableHeader().getFont().deriveFont(Font.BOLD, 14.0f);
                tabelle.getTableHeader().setFont(font);
                // Column 0 holds the id; it stays in the model so auswahl and suche can read it,
                // but gets zero width.
                setTableColumnInvisible(0);
            }

            // The status shows shown/total, e.g. "Ausgewählt: 12/340" when the filter keeps 12 of
            // 340 records.
            switch(aktDB) {
            case TAB_ZITATE:
                statusBar.setMessage("Ausgewählt: "+tabelle.getRowCount()+"/"+ZitateDB.getZitateAnzahl());
                // Widens the fourth column; this assumes the result set has at least four columns.
                tabelle.getColumnModel().getColumn(3).setPreferredWidth(250);
                break;
            default:
                statusBar.setMessage("fertig");
                break;
            }
        }

        /**
         * Width, max, min and preferred width all go to 0 and resizing is disabled, because any
         * one left non-zero would let the column reappear or be dragged open.
         */
        private void setTableColumnInvisible(int i) 
        {
            tabelle.getColumnModel().getColumn(i).setWidth(0);
            tabelle.getColumnModel().getColumn(i).setMaxWidth(0);
            tabelle.getColumnModel().getColumn(i).setMinWidth(0);
            tabelle.getColumnModel().getColumn(i).setPreferredWidth(0);
            tabelle.getColumnModel().getColumn(i).setResizable(false);
        }

        /**
         * Installs the row sorter first, because installing it clears the selection, and then
         * selects the row holding key; suche and changeSelection both use view indices.
         */
        private void aktiviere()
        {
            if (tabelle.getRowCount() > 0) {
                // Sorting by column header becomes possible only after the first load that has
                // rows.
                tabelle.setAutoCreateRowSorter(true);
                posi = suche(key);
                if (posi < 0) {
                    posi = 0;
                }
                tabelle.changeSelection(posi, posi, false, false);
            }
        }

        /**
         * Scans all rows and keeps the last match; returns -1 when no row has the key, e.g. after
         * aktKey = 0.
         */
        public int suche(int key)
        {
            int retVal = -1;     

            for (int i = 0; i < tabelle.getRowCount(); i++) {
                // Column 0 must hold an Integer, which the cast unboxes for the comparison.
                if ((int) tabelle.getValueAt(i, 0) == key)
                    retVal = i;
            }
            return retVal;
        }
    }

	/**
	 * Operation codes for auswahl and the file dialogs; DB_SHOW is not used in the shown code.
	 */
	private enum DBOperation
	{
		DB_SHOW, DB_INSERT, DB_UPDATE, DB_DELETE, DB_EXPORT, DB_IMPORT, DB_HINZUFUEGEN
	}
	
    /*
     ********************************************************************************************************************
     * TableModel
     ********************************************************************************************************************
     */
    private class KuchenBasarTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 20150305L;

        /**
         * Counts set by the constructor; both stay 0 when no ResultSet was returned, so the table
         * shows no rows and no columns.
         */
        private int anzahlZeilen;
        private int anzahlSpalten;

        /**
         * Header labels and row values, both with 0-based indices, while JDBC columns start at 1.
         */
        private ArrayList<String>     columnNames;
        private ArrayList<ObjectFeld> data;

        private ResultSet rSet = null;
        
        /**
         * Reads metadata first because getData needs anzahlSpalten; the whole result set is copied
         * into memory and closed.
         */
        private KuchenBasarTableModel(String filter)
        {
            switch(aktDB) {
            case TAB_ZITATE:
                rSet = ZitateDB.getZitateSet();
                break;
            }
            
            // A null ResultSet leaves the model empty instead of failing.
            if(rSet == null) {
                return;
            }
            
            ResultSetMetaData rsMetaData = getMetaData(rSet);
            
            anzahlSpalten = getColumnCount(rsMetaData);
            setHeader(rsMetaData);
            anzahlZeilen  = getData(rSet, filter);
        }

        /**
         * Copies matching rows into data and returns how many were kept; on an exception the rows
         * read so far are kept and counted.
         */
        private int getData(ResultSet rSet, String filter)
        {
            data = new ArrayList<>();
            int zeilen = 0;
            
            try {
                // alles holen
                while (rSet.next()) {
                    // der Filterstring wird aufgebaut
                    String auswerten = "";
                    // The filter text is built from every column except the id (JDBC column 1),
                    // concatenated without a separator, e.g. category 3, number 7 and text "Carpe
                    // diem" give "37Carpe diem".
                    for (int spalte = 1; spalte < anzahlSpalten; spalte++) {
                        Object test = rSet.getObject(spalte+1);
                        if (test != null) {
                            auswerten += test.toString();
                        }
                    }
                    
                    // nur diejenigen, die vorkommen, werden hinzugefügt
                    if (auswerten.indexOf(filter) > -1 || filter.length() == 0) {
                        // A match is a plain case-sensitive substring search on the concatenated
                        // text; an empty filter keeps every row.
                        ObjectFeld feld = new ObjectFeld(anzahlSpalten); 
                        for (int spalte = 0; spalte < anzahlSpalten; spalte++) {
                            Object test = rSet.getObject(spalte+1);
                            if (test != null) {
                                feld.setElement(spalte, rSet.getObject(spalte+1));
                            }
                            else {
                                // SQL NULL is stored as an empty string so cells never hold null.
                                feld.setElement(spalte, "");
                            } 
                        }
                        
                        zeilen++;
                        data.add(feld);
                    }
                }
                // The set is closed here because the model keeps its own copy in data.
                rSet.close();
                return zeilen;
            }
            catch(Exception ex) {
                JOptionPane.showMessageDialog(null, "getData: "+ex.getMessage(), "Fehler"
                        , JOptionPane.ERROR_MESSAGE);
            }
            return zeilen;
        }

        /**
         * Labels are read with JDBC indices 1..anzahlSpalten and stored at 0..anzahlSpalten-1.
         */
        private void setHeader(ResultSetMetaData rsMetaData)
        {
            columnNames = new ArrayList<String>();
            for(int i = 1; i <= anzahlSpalten; i++) {
                columnNames.add(getColumnLabel(rsMetaData, i));
            }
        }

        /**
         * Returns an empty label if the metadata call fails, after showing the error.
         */
        private String getColumnLabel(ResultSetMetaData rsMetaData, int i)
        {
            String colLabel = "";
            try {
                colLabel = rsMetaData.getColumnLabel(i);
            }
            catch(Exception ex) {
                JOptionPane.showMessageDialog(null, "getColumnLabel: "+ex.getMessage(), "Fehler"
                        , JOptionPane.ERROR_MESSAGE);
            }
            return colLabel;
        }

        /**
         * Returns 0 on failure, which leaves the model without columns.
         */
        private int getColumnCount(ResultSetMetaData rsMetaData)
        {
            int retValue = 0;
            try {
                retValue = rsMetaData.getColumnCount();
            }
            catch(Exception ex) {
                JOptionPane.showMessageDialog(null, "getColumnCount: "+ex.getMessage(), "Fehler"
                        , JOptionPane.ERROR_MESSAGE);
            }
            return retValue;
        }

        /**
         * Returns null on failure after showing the error.
         */
        private ResultSetMetaData getMetaData(ResultSet rSet)
        {
            ResultSetMetaData rsMD = null;
            try {
                rsMD = rSet.getMetaData();
            }
            catch(Exception ex) {
                JOptionPane.showMessageDialog(null, "getMetaData: "+ex.getMessage(), "Fehler"
                        , JOptionPane.ERROR_MESSAGE);
            }
            return rsMD;
        }

        /**
         * Uses the result set's column labels as header text.
         */
        @Override
        public String getColumnName(int colIndex) 
        {
            return columnNames.get(colIndex);
        }

        /**
         * Counts only the rows that passed the filter, not all records in the result set.
         */
        @Override
        public int getRowCount() 
        {
            return anzahlZeilen;
        }

        @Override
        public int getColumnCount() 
        {
            return anzahlSpalten;
        }

        /**
         * rowIndex and columnIndex are model indices; JTable converts view indices before calling
         * this.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            return data.get(rowIndex).getElement(columnIndex);
        }
    }
    
    /*
     ********************************************************************************************************************
     * Listener  Actions
     ********************************************************************************************************************
     */
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // Dispatches by comparing with the stored menu item fields; other event sources are
        // ignored.
        if(e.getSource() instanceof JMenuItem) {

            JMenuItem mi = (JMenuItem) e.getSource();
            if (mi.equals(miAnzeigen)) {
                aktKey = 0;
                neuAufbau();
            }
            else if (mi.equals(miNeu)) {
                auswahl(DBOperation.DB_INSERT);
            }
            else if (mi.equals(miAendern)) {
                auswahl(DBOperation.DB_UPDATE);
            }
            else if (mi.equals(miLoeschen)) {
                auswahl(DBOperation.DB_DELETE);
            }
            else if (mi.equals(miZap)) {
                zap();
            }
            else if (mi.equals(miImport)) {
                importieren();
            }
            else if (mi.equals(miExport)) {
                exportieren();
            }
            else if (mi.equals(miInfo)) {
                info();
            }
            else if (mi.equals(miKurz)) {
                kurz();
            }
            else if (mi.equals(miHinzufuegen)) {
                hinzufuegen();
            }
            else if (mi.equals(miParameter)) {
                parameter();
            }
            else if (mi.equals(miParameterReset)) {
                parameterReset();
            }
            else if (mi.equals(miSchliessen)) {
                // Routes "Schließen" through windowClosing so the menu and the window frame share
                // the same confirmation and owner reset.
                windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            }
        }
    }
    
    /*
     ********************************************************************************************************************
     * Listener Windows
     ********************************************************************************************************************
     */
    
    @Override
    public void windowOpened(WindowEvent e) 
    {
        ;
    }

    @Override
    public void windowClosing(WindowEvent e) 
    {
        // Only a "Ja" resets the owner's flag and menu entry (if there is an owner) and disposes
        // the dialog; "Nein" keeps it open.
        if(frage(aktNameMZ[aktDB]+" schließen?")) {
            if(owner != null) {
        	owner.isAktiv[aktDB] = false;
        	owner.miEvvaLor[aktDB].setEnabled(true);
            }
            dispose();
        }
    }

    @Override
    public void windowClosed(WindowEvent e) 
    {
        ;
    }

    @Override
    public void windowIconified(WindowEvent e) 
    {
        ;
    }

    @Override
    public void windowDeiconified(WindowEvent e) 
    {
        ;
    }

    /**
     * Reloads when the dialog becomes active again, so changes made elsewhere show up, keeping the
     * current aktKey selected.
     */
    @Override
    public void windowActivated(WindowEvent e) 
    {
        // The reload is skipped for the first activation and whenever the table is empty.
        if(!programmStart) {
            if(tabelle.getRowCount() > 0) {
                neuAufbau();
            }
        }
        programmStart = false;
    }

    @Override
    public void windowDeactivated(WindowEvent e) 
    {
        ;
    }

    /*
     ********************************************************************************************************************
     * Listener ListSelection
     ********************************************************************************************************************
     */

    @Override
    public void valueChanged(ListSelectionEvent e) 
    {
        ;
    }
    
    /*
     ********************************************************************************************************************
     * Listener Keyboard
     ********************************************************************************************************************
     */

    @Override
    public void keyTyped(KeyEvent e) 
    {
        ;
    }

    @Override
    public void keyPressed(KeyEvent e) 
    {
        // Enter edits the selected row, the same as a double click.
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            auswahl(DBOperation.DB_UPDATE);
            // Consuming the event stops JTable's own Enter binding from moving the selection down
            // one row.
            e.consume();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) 
    {
        int kc = e.getKeyCode();
        
        if(kc == KeyEvent.VK_HOME) {
            tabelle.changeSelection(0, 0, false, false);
        }
        else if(kc == KeyEvent.VK_END) {
            // Selects the last row; the view row count is used, so this follows the current sort.
            tabelle.changeSelection(tabelle.getRowCount()-1, tabelle.getRowCount()-1, false, false);
        }
        else if(kc == KeyEvent.VK_INSERT) {
            auswahl(DBOperation.DB_INSERT);
        }
        else if(kc == KeyEvent.VK_DELETE) {
            auswahl(DBOperation.DB_DELETE);
        }
    }

    /*
     ********************************************************************************************************************
     * Listener Mouse
     ********************************************************************************************************************
     */
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // A double click opens the selected row for editing; auswahl ignores clicks when nothing
        // is selected.
        if (e.getClickCount() == 2) {
            auswahl(DBOperation.DB_UPDATE);
        }
    }
    @Override
    public void mouseEntered(MouseEvent e) 
    {
        ;
    }

    @Override
    public void mouseExited(MouseEvent e) 
    {
        ;
    }

    @Override
    public void mousePressed(MouseEvent e) 
    {
        ;
    }

    @Override
    public void mouseReleased(MouseEvent e) 
    {
        ;
    }
    

    /*
     ********************************************************************************************************************
     * Listener DocumentListener (Filter)
     ********************************************************************************************************************
     */

    @Override
    public void insertUpdate(DocumentEvent e) 
    {
        // Each change of the filter text rebuilds the table synchronously with the new filter and
        // reselects the first row, since aktKey is reset to 0.
        aktKey = 0;
        neuAufbau();
    }

    @Override
    public void removeUpdate(DocumentEvent e) 
    {
        aktKey = 0;
        neuAufbau();
    }

    @Override
    public void changedUpdate(DocumentEvent e) 
    {
        ;
    }
}
