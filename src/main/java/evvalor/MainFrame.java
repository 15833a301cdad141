/*
 * Main window that loads settings from a properties file in the user's documents folder, builds
 * the menus and a status bar, and then opens a SQLite database through DBConnection. The
 * Verwaltung menu is enabled only if the connection succeeds and ZitateDB.getOK confirms access.
 * Menu clicks reach actionPerformed and open dialogs. Closing goes through windowClosing, which
 * asks for confirmation, closes the shared connection and writes the settings back.
 */
package evvalor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import util.StatusBar;
import util.WinUtil;
import util.WinUtil.MenuItemType;


public class MainFrame extends JFrame implements WindowListener, ActionListener {
	private static final long serialVersionUID = 20150927L;
	/**
	 * Starts true; Show(int) and admin() overwrite it from a permission value, and it is passed on
	 * to ZitateManageTable.
	 */
	private boolean admin = true;
	/**
	 * Base folder for the settings file and the default location of the database.
	 */
	private final String userhome = System.getProperty("user.home")+"/documents/";
	/**
	 * Folder holding the database; loadSettings may replace it and saveSettings writes it back.
	 */
	private String dbpfad = userhome;
	private String properties = userhome+"zitate"+".prop";
	private String database = "dbzitate.s3db";
	public StatusBar statusBar;
	private JMenuBar menuBar;
	private JMenu menuDatei;
	private JMenu menuVerwaltung;
	private JMenu menuExtra;
	private JMenu menuHilfe;
	private JMenuItem miBeenden;
	private JMenuItem miInfo;
	private JMenuItem miKurz;
	private JMenuItem miAdmin;
	/**
	 * Index into miEvvaLor and isAktiv, which both have exactly one slot.
	 */
	private final int TAB_ZITATE = 0;
	protected JMenuItem[] miEvvaLor = new JMenuItem[1];
	/**
	 * Checked before opening the management dialog and again before the window may close.
	 */
	protected boolean[] isAktiv = new boolean[1];
	/**
	 * Read from and saved to the properties file, default 1, and handed to ZitateManageTable.
	 */
	private int keyZitate = 1;
	public MainFrame() {
		// Settings load first so that dbpfad and keyZitate hold their stored values before
		// anything uses them.
		loadSettings();
		initializeComponent();
	}
	private void initializeComponent() {
		setTitle("Evvalor");
		setBounds(10, 10, 800, 480);
		// The window does not close by itself; windowClosing decides, so the user can be asked and
		// settings saved.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);

		setLayout(new BorderLayout());
		menuBar = new JMenuBar();

		menuDatei = WinUtil.createMenu(menuBar, "Datei", "file", KeyEvent.VK_D);
		miBeenden = WinUtil.createMenuItem(menuDatei, "Beenden", "exit", MenuItemType.ITEM_PLAIN, this, null, KeyEvent.VK_E, "Programm beenden");

		// dbEnable switches this whole menu on or off depending on whether the database opened.
		menuVerwaltung = WinUtil.createMenu(menuBar, "Verwaltung", "data", KeyEvent.VK_D);
		miEvvaLor[TAB_ZITATE] = WinUtil.createMenuItem(menuVerwaltung, "Zitate anzeigen", "zitate", MenuItemType.ITEM_PLAIN, this, null, KeyEvent.VK_Z, "Zitate anzeigen");

		menuExtra = WinUtil.createMenu(menuBar, "Extra", "extra",KeyEvent.VK_X);
		miAdmin = WinUtil.createMenuItem(menuExtra, "Admin", "admin", MenuItemType.ITEM_CHECK, this, null, KeyEvent.VK_A, "Admin");

		menuHilfe = WinUtil.createMenu(menuBar, "Hilfe", "hilfe", KeyEvent.VK_H);
		miInfo = WinUtil.createMenuItem(menuHilfe, "Info", "info", MenuItemType.ITEM_PLAIN, this, null, KeyEvent.VK_I, "Info");
		miKurz = WinUtil.createMenuItem(menuHilfe, "Kurzbeschreibung", "kurz", MenuItemType.ITEM_PLAIN, this, null, KeyEvent.VK_K, "Kurzbeschreibung");
		setJMenuBar(menuBar);
		statusBar = new StatusBar();
		statusBar.setPreferredSize(new Dimension(0, 25));
		add(statusBar,BorderLayout.SOUTH);
	}
	public void Show() {
		initFrame();
		setVisible(true);
	}
	public void Show(int erlaubnis) {
		// Any value above zero grants admin: 1 gives true, 0 or -1 give false; the Admin checkbox
		// is kept in step.
		admin = erlaubnis > 0;
		miAdmin.setSelected(admin);
		Show();
	}
	private void initFrame() {
		statusBar.setMessage("Bereit...");
		statusBar.setText(" Verbindung wird aufgebaut");

		// The database is opened each time Show runs, after the status bar has its initial text.
		openSQLiteDatabase();
	    }
	private void anzeigenZitate() {
		if (!isAktiv[TAB_ZITATE]) {
			statusBar.setMessage("Verwalten Zitate");
			ZitateManageTable dlg = new ZitateManageTable(TAB_ZITATE, keyZitate, dbpfad, admin);
			dlg.showDialog(this);
		}
	}
	private void info() {
		statusBar.setMessage("Info");
		meldung("Zitate-Verwaltungsprogramm    Version: 20150927"+
		"\n\nnach einer Projektarbeit von  Max Beispiel, Musterschulung Musterstadt" +
				"\n\naus dem Java-Kurs bei Herrn Mustermann,  12.01.2015 - 06.03.2015\n\n");
	}
	private void kurz() { 
		statusBar.setMessage("Kurzbeschreibung");
		Hilfe dlg = new Hilfe(this, dbpfad);
		dlg.showDialog(this);
	    }
	private void admin() {
		// Applies the same rule as Show(int) to the permission that BenutzerForm returns.
		BenutzerForm dlg = new BenutzerForm();
		int erlaubnis = dlg.showDialog(this);
			admin = erlaubnis > 0;
		miAdmin.setSelected(admin);
	    }
	private void meldung(String satz) {
		JOptionPane.showMessageDialog(this, satz,"Evvalor", JOptionPane.ERROR_MESSAGE);
	}
	private boolean testZugriffSQLite() {
		boolean dbOK = false;
		try {
			// Any exception from ZitateDB.getOK counts as failure, and the message shows the full
			// database path.
			dbOK = ZitateDB.getOK();
		} catch (Exception ex) {
			dbOK = false;
		}
		if (!dbOK) {
			meldung("Die SQLite-Datenbank "+dbpfad+database+" kann nicht gefunden werden ");
		}
		return dbOK;
	}
	private void openSQLiteDatabase() {
		String classForName = "org.sqlite.JDBC";
		String connectionString = "jdbc:sqlite:" + dbpfad + database;
		// The && short-circuits, so testZugriffSQLite runs only after a successful connect and at
		// most one error dialog appears.
		dbEnable(DBConnection.connectToDatabase(classForName, connectionString, "", "") && testZugriffSQLite());
	}
	private void dbEnable(boolean enable) {
		menuVerwaltung.setEnabled(enable);
		if (enable) {
			statusBar.setMessage("Datenbank dbZitate ist aktiv!");
		} else {
			statusBar.setMessage("Datenbank kann nicht geöffnet werden!");
		}
	}
	private boolean frage(String frage) {
		Object[] options = {"Ja", "Nein"};

			// Returns true only for Ja; Nein or closing the dialog gives false, and Nein is the
			// preselected button.
			int retValue = JOptionPane.showOptionDialog(this,
					frage,
					"Evvalor",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[1]);
			if (retValue == JOptionPane.NO_OPTION || retValue == JOptionPane.CLOSED_OPTION) {
				return false;
			}

		return true;
	}
	private void loadSettings() {
		Reader reader = null;
		Properties prop = null;
		try {
			reader = new FileReader(properties);
			prop = new Properties();
			prop.load(reader);
			// Missing keys fall back to defaults; a missing file or a non-numeric keyZitate throws
			// and is swallowed, though dbpfad may already have been updated by then.
			dbpfad = prop.getProperty("dbpfad", userhome);
			keyZitate = Integer.parseInt(prop.getProperty("keyZitate","1"));
		} catch (Exception e) {
		}
		try {
			// The reader is null when FileReader failed, so there is nothing to close.
			if (reader != null) {
				reader.close();
			}
		} catch (Exception ex) {
			meldung(ex.getMessage());
		}
	}
	private void saveSettings() {
		FileWriter fw = null;

		Properties prop = new Properties();
		prop.setProperty("dbpfad", dbpfad);
		prop.setProperty("keyZitate", String.valueOf(keyZitate));
		try {
			fw = new FileWriter(properties);
			// Rewrites the whole file with just these two keys.
			prop.store(fw, "Evvalor");
		} catch (Exception ex) {
			meldung("Fehler beim Schreiben der Properites: "+ex.getMessage());
		}
		if (fw != null) {
			try {
				fw.close();
			} catch (Exception ex) {
				meldung(ex.getMessage());
			}
		}
	}

		@Override
		public void windowClosing(WindowEvent e) {
			// Refuses to close while any management window is marked active.
			for (boolean aktiv : isAktiv) { if (aktiv) {
				meldung("Bitte erst alle Verwaltungsfenster schließen!");
				return; }
			}
			// Nein leaves everything open; Ja closes the connection, saves the settings and
			// disposes the window, in that order.
			if (frage("Evvalor schließen?")) {
				DBConnection.closeConnection();
				saveSettings();
				dispose();
			}
		}
		@Override
		public void windowOpened(WindowEvent e) {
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
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem)e.getSource();
				// Beenden goes through the same close path, so it gets the same checks and
				// question.
				if (mi.equals(miBeenden)) this.windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
				if (mi.equals(miEvvaLor[TAB_ZITATE])) anzeigenZitate();
				if (mi.equals(miInfo)) info();
				if (mi.equals(miKurz)) kurz();
				if (mi.equals(miAdmin)) admin();
			}
		}
}
