/*
 * Starts the program by opening the main window with permission 1, which grants admin rights.
 */
package evvalor;

public class Main {
	public static void main(String[] args) {
		MainFrame f = new MainFrame();
		f.Show(1);
	}
}
