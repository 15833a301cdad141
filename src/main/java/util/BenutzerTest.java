/*
 * Runs BenutzerForm on its own and prints the permission it returns: -1 no access, 0 user, 1
 * admin; any other value prints nothing.
 */
package util;

import evvalor.BenutzerForm;

public class BenutzerTest {
	public static void main(String[] args) {
		BenutzerForm b = new BenutzerForm();
		int erlaubnis = b.showDialog();
		switch (erlaubnis) {
		case -1:
			System.out.println("Kein Zugriff");
			break;
		case 0:
			System.out.println("Benutzer hat Zugriff");
			break;
		case 1:
			System.out.println("Admin hat erweiterten Zugriff");
			break;
		}
	}
}
