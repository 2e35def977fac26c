/*
 * Implements Set over a Vector that keeps elements in insertion order. add refuses elements
 * already present by equals, so uniqueness rests on add being the only insertion path. Every
 * lookup is a linear scan, and the bulk operations are built from contains, add and remove.
 */
package au.net.velvevan.util;

public class SimpleSet implements au.net.velvevan.util.Set {

	/**
	 * Package-visible, so code in this package that writes to it directly bypasses the duplicate
	 * check.
	 */
	java.util.Vector mVector = new java.util.Vector();

	public boolean removeAll(au.net.velvevan.util.Collection collection) {
		int i;
		Object element;
		boolean isChanged = false;

		// Walking backwards keeps removals from shifting unvisited slots: for [a,b,c] minus {b}, c
		// is kept, b is removed giving [a,c], then a is checked.
		i = size() - 1;

		while (i >= 0) {
			element = this.mVector.elementAt(i);

			if (collection.contains(element)) {
				remove(element);
				isChanged = true;
			}

			i--;
		}

		return isChanged;
	}

	public Object[] toArray() {
		synchronized (this) {
			Object[] elements = new Object[size()];

			for (int i = 0; i < size(); i++) {
				elements[i] = this.mVector.elementAt(i);
			}

			return elements;
		}
	}

	public Object[] toArray(Object toBeStored[]) {
		synchronized (this) {
			// An array at least size() long is filled and returned. Slots past size() keep their
			// old values, and otherwise a new array is returned.
			if (size() <= toBeStored.length) {
				for (int i = 0; i < size(); i++) {
					toBeStored[i] = this.mVector.elementAt(i);
				}

				return toBeStored;
			}

			else {
				return toArray();
			}
		}
	}

	/**
	 * Summing the element hashes ignores order, matching equals; null elements count as 0.
	 */
	public int hashCode() {
		int hashCode = 0;
		for (int i = 0; i < size(); i++) {
			Object element = this.mVector.elementAt(i);

			hashCode += (element == null) ? 0 : element.hashCode();
		}

		return hashCode;
	}

	public int size() {
		return this.mVector.size();
	}

	public boolean addAll(au.net.velvevan.util.Collection collection) {
		boolean isChanged = false;

		Iterator elements = collection.iterator();

		while (elements.hasNext()) {
			if (add(elements.next())) {
				isChanged = true;
			}
		}

		return isChanged;
	}

	public Iterator iterator() {
		return new Iterator() {
			int index = 0;

			public boolean hasNext() {
				if (this.index == SimpleSet.this.size()) {
					return false;
				}

				else {
					return true;
				}
			}

			public java.lang.Object next() {
				if (!hasNext()) {
					// An exhausted iterator returns null rather than throwing.
					return null;
				}

				else {
					return SimpleSet.this.mVector.elementAt(this.index++);
				}

			}

			// next() has already moved the index past the element it returned.
			public void remove() {
				// After next returns a from [a,b,c], remove deletes slot 0 and resets index to 0,
				// so next then returns b.
				SimpleSet.this.mVector.removeElementAt(--this.index);
			}

		};
	}

	public boolean retainAll(au.net.velvevan.util.Collection collection) {
		int i;
		Object element;
		boolean isChanged = false;

		i = size() - 1;

		while (i >= 0) {
			element = this.mVector.elementAt(i);

			if (!collection.contains(element)) {
				remove(element);
				isChanged = true;
			}

			i--;
		}

		return isChanged;
	}

	public boolean contains(java.lang.Object object) {
		return this.mVector.contains(object);
	}

	public boolean add(java.lang.Object object) {
		// Vector.contains matches by equals and accepts null, so null can be stored once.
		if (this.mVector.contains(object)) {
			return false;
		}

		else {
			this.mVector.addElement(object);
			return true;
		}
	}

	public void clear() {
		this.mVector.removeAllElements();
	}

	public boolean isEmpty() {
		return this.mVector.isEmpty();
	}

	public boolean equals(java.lang.Object object) {
		
		if((object instanceof au.net.velvevan.util.Set) == false) {
			return false;
		}
		au.net.velvevan.util.Set otherSet = (au.net.velvevan.util.Set)object;
		
		if(size() != otherSet.size()) {
			return false;
		}
		
		// With equal sizes and no duplicates, containing every element of the other set means both
		// hold the same elements.
		return containsAll(otherSet);
	}

	public boolean containsAll(au.net.velvevan.util.Collection collection) {
		Iterator elements = collection.iterator();

		while (elements.hasNext()) {
			if (contains(elements.next()) == false) {
				return false;
			}
		}

		return true;
	}

	public boolean remove(java.lang.Object object) {
		return this.mVector.removeElement(object);
	}

};
