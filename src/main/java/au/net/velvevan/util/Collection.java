/*
 * Declares this package's own collection contract, shaped like java.util.Collection but typed on
 * au.net.velvevan.util.Collection and its Iterator. Set extends it and SimpleSet implements it.
 */
package au.net.velvevan.util;

public interface Collection {

	Object[] toArray(java.lang.Object[] toBeStored);

	Object[] toArray();

	int hashCode();

	int size();

	boolean addAll(au.net.velvevan.util.Collection otherCollection);

	Iterator iterator();

	boolean retainAll(au.net.velvevan.util.Collection collection);

	boolean contains(java.lang.Object object);

	boolean add(java.lang.Object object);

	void clear();

	boolean isEmpty();

	boolean equals(java.lang.Object object);

	boolean containsAll(au.net.velvevan.util.Collection collection);

	boolean remove(java.lang.Object object);

	boolean removeAll(au.net.velvevan.util.Collection collection);

}
