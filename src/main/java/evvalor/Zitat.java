/*
 * Holds one quotation row and converts it to and from a single semicolon-separated export line in
 * the order id, category, number, text, last access. getGesamt escapes backslashes and line breaks
 * so the row stays on one line. The String constructor splits off the first three fields, takes
 * the text up to the last semicolon and undoes the escaping with zurueck. A malformed line sets
 * the fehler flag instead of throwing.
 */
package evvalor;

/**
 * Ein Zitat (Satz der Tabelle tbzitate), auch als Exportzeile
 * id;kategorie;nummer;spruch;letzterzugriff
 */
public class Zitat {
	private int ID;
	private int kategorie;
	private int nummer;
	private String spruch = "";
	private String letzterzugriff = "";
	private boolean fehler = false;

	public Zitat() {
	}

	public Zitat(int kategorie, int nummer, String spruch) {
		this.kategorie = kategorie;
		this.nummer = nummer;
		this.spruch = spruch;
	}

	/**
	 * Liest eine Exportzeile; der Spruch steht zwischen dem dritten und dem letzten ';'
	 */
	public Zitat(String zeile) {
		// Limit 4 keeps semicolons inside the text in the last part. For example, 1;2;3;a;b;T
		// gives 1, 2, 3 and a;b;T, and the last ';' in that part splits the text a;b from T.
		String[] teile = zeile.split(";", 4);
		int ende = (teile.length == 4) ? teile[3].lastIndexOf(';') : -1;
		// Fewer than four parts, or no ';' in the last part, means the last-access field is
		// missing, as in 1;2;3;text.
		if (ende < 0) {
			fehler = true;
			return;
		}
		try {
			ID = Integer.parseInt(teile[0]);
			kategorie = Integer.parseInt(teile[1]);
			nummer = Integer.parseInt(teile[2]);
		} catch (NumberFormatException e) {
			fehler = true;
			return;
		}
		spruch = zurueck(teile[3].substring(0, ende));
		letzterzugriff = teile[3].substring(ende + 1);
	}

	/**
	 * Exportzeile; Zeilenumbrüche im Spruch als \n, damit der Satz eine Zeile bleibt
	 */
	public String getGesamt() {
		// Backslashes are doubled before line breaks become \n. Because of this, a literal
		// backslash followed by n, as in C:\neu, exports as C:\\neu and reads back unchanged
		// instead of as a line break.
		String text = spruch.replace("\\", "\\\\").replace("\n", "\\n");
		return ID + ";" + kategorie + ";" + nummer + ";" + text + ";" + letzterzugriff;
	}

	// \n wird wieder Zeilenumbruch, \\ wieder \
	private static String zurueck(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash takes the next character literally, except n, which becomes a line
			// break. A lone backslash at the very end is kept as it is.
			if (c == '\\' && i + 1 < text.length()) {
				c = text.charAt(++i);
				if (c == 'n') {
					c = '\n';
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public boolean getFehler() {
		return fehler;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getKategorie() {
		return kategorie;
	}

	public void setKategorie(int kategorie) {
		this.kategorie = kategorie;
	}

	public int getNummer() {
		return nummer;
	}

	public void setNummer(int nummer) {
		this.nummer = nummer;
	}

	public String getSpruch() {
		return spruch;
	}

	public void setSpruch(String spruch) {
		this.spruch = spruch;
	}

	public String getLetzterzugriff() {
		return letzterzugriff;
	}

	public void setLetzterzugriff(String letzterzugriff) {
		this.letzterzugriff = letzterzugriff;
	}
}
