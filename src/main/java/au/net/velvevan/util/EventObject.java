/*
 * Holds the object an event came from; toString delegates to it, so a null source throws.
 */
package au.net.velvevan.util;

public class EventObject {
	protected transient java.lang.Object source;

	public java.lang.String toString() {
		return source.toString();
	}

	public EventObject(java.lang.Object source) {
		this.source = source;

	}

	public java.lang.Object getSource() {
		return source;
	}

}
