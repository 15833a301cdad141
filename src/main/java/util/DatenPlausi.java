/*
 * Static checks and conversions for text typed by users: dates in dd.MM.yyyy, money amounts,
 * integer ranges, and reordering dates between layouts by substring. okDatum and okGeld wrap
 * private checkers that return a message and treat any result containing "Fehler" as invalid. Null
 * input throws NullPointerException in every public method.
 */
package util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatenPlausi {

	private static final boolean DEBUG = false;
	
	private DatenPlausi() {
		;
	}
	
	public static boolean okDatum(String testDatum) {
		boolean retValue = true;
		String ergebnis = pruefenDatum(testDatum);
		if (ergebnis.indexOf("Fehler") > -1) {
			retValue = false;
		}
		return retValue;
	}
	
	public static boolean okGeld(String testDouble) {
		boolean retValue = true;
		String ergebnis = pruefenGeld(testDouble);
		if (ergebnis.indexOf("Fehler") > -1) {
			retValue = false;
		}
		return retValue;
	}
	
	private static String pruefenDatum(String testDate) {
		String retValue = "Fehler allgemein";

		DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		int length = testDate.length();
		// The length is checked first, so with exactly 10 characters find() on this pattern
		// amounts to a full match.
		if (length != 10) {
			return "Fehler falsche Länge (nicht 10)"; 
		}

		Pattern p = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{4}");
		Matcher m = p.matcher(testDate);
		if (!m.find()) {
			return "Fehler Aufbau nicht DD.MM.YYYY";
		}

		df.getCalendar().setLenient(false);
		try {
			// Non-lenient parsing rejects impossible values such as day 31 in month 02; on success
			// the reformatted date is returned, which never contains "Fehler".
			retValue = df.format(df.parse(testDate));
		} catch (ParseException e) {
			return "Fehler nicht gültiges Datum";
		}

		return retValue;
	}

	private static String pruefenGeld(String testDouble) {

		// Allows up to 8 integer digits and an optional comma or dot with 1 or 2 decimals: "12,5"
		// passes, while "12,345" and "-3" fail.
		Pattern p = Pattern.compile("^\\d{1,8}([\\.,]\\d{1,2})?$");
		Matcher m = p.matcher(testDouble);
		if (!m.find()) {
			return "Fehler bei der Regex-Prüfung";
		}
		try {
			Double.parseDouble(testDouble.replace(',', '.'));
		} catch (Exception ex) {
			return "Fehler beim Parsen";
		}
		return "OK";
	}

	// yyyy-MM-dd -> dd.MM.yyyy
	public static String ef2df(String datum) {

		// Fixed positions assume exact yyyy-MM-dd input: characters 8–9 become the day, 5–6 the
		// month and 0–3 the year; shorter text throws StringIndexOutOfBoundsException.
		return datum.substring(8,10) + "." + datum.substring(5,7) + "." + datum.substring(0,4);
	}

	// dd.MM.yyyy -> yyyy-MM-dd
	public static String df2ef(String datum) {

		return datum.substring(6, 10) + "-" + datum.substring(3, 5) + "-" + datum.substring(0, 2);
	}
	
	// Zeitstempel yyyy-MM-dd hh:mm... -> dd.MM.yyyy   hh:mm...
	public static String ts2df(String datum) {

		// Everything from index 11 on, the time part, is appended after three spaces.
		return datum.substring(8,10) + "." + datum.substring(5,7) + "." + datum.substring(0,4) + "   " + datum.substring(11);
	}
	
	public static boolean okIntMinMax(String source, int min, int max) {

		// An empty string, a non-numeric value or one outside int range gives false; bounds are
		// inclusive, so min 1 and max 12 accept "12" and reject "13".
		if (source.length() == 0) {
			return false;
		}

		int temp;
		try { 
			temp = Integer.parseInt(source);
		} catch (NumberFormatException e) {
			return false;
		}
		if (temp < min || temp > max ) {
			return false;
		}
		return true;
	}
}
