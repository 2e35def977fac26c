/*
 * Declares a raw iteration contract whose next returns a plain Object.
 */
package au.net.velvevan.util;

/**
 * Walks the elements of this package's Collection.
 */
public interface Iterator {

	boolean hasNext();

	java.lang.Object next();

	/**
	 * Removes the element that next() returned last.
	 */
	void remove();

}
