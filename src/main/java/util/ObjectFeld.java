/*
 * Wraps a fixed-size Object array; indexes outside 0 to anzahl-1 throw
 * ArrayIndexOutOfBoundsException.
 */
package util;

public class ObjectFeld {
	private Object [] feld;
	public ObjectFeld(int anzahl) {
		feld = new Object [anzahl];
	}
	public Object getElement(int index) {
		return feld[index];
	}
	public void setElement(int index, Object element) {
		feld[index] = element;
	}
}
