/*
 * Static helpers for building menus. createMenu adds a named menu with its mnemonic to a menu bar,
 * and createMenuItem adds a plain or check-box item to a menu, setting its action command,
 * listener, tooltip and optional icon. Both return the new component so callers can keep a
 * reference to it.
 */
package util;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Hilfen zum Aufbau der Menüs
 */
public class WinUtil {
	public enum MenuItemType {
		ITEM_PLAIN, ITEM_CHECK
	}

	private WinUtil() {
	}

	public static JMenu createMenu(JMenuBar bar, String text, String name, int mnemonic) {
		JMenu menu = new JMenu(text);
		menu.setName(name);
		menu.setMnemonic(mnemonic);
		bar.add(menu);
		return menu;
	}

	public static JMenuItem createMenuItem(JMenu menu, String text, String actionCommand, MenuItemType type,
			ActionListener listener, Icon icon, int mnemonic, String toolTip) {
		// ITEM_CHECK gives a JCheckBoxMenuItem whose selected state toggles on each click; the
		// other type gives a plain item.
		JMenuItem mi = (type == MenuItemType.ITEM_CHECK) ? new JCheckBoxMenuItem(text) : new JMenuItem(text);
		mi.setActionCommand(actionCommand);
		if (icon != null) {
			mi.setIcon(icon);
		}
		mi.setMnemonic(mnemonic);
		mi.setToolTipText(toolTip);
		mi.addActionListener(listener);
		menu.add(mi);
		return mi;
	}
}
