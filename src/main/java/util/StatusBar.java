/*
 * Bordered label used as a status line; setMessage adds a single leading space, matching what
 * MainFrame passes to setText directly.
 */
package util;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class StatusBar extends JLabel {
	private static final long serialVersionUID = 20150305L;
	public StatusBar() {
		setBorder(LineBorder.createGrayLineBorder());
		setLayout(new BorderLayout());
	}
	public void setMessage(String message) {
		setText(" "+message);
	}
}
