/*
 * Tests this package's own Set, Iterator, SimpleSet and EventObject. It checks that duplicates are
 * refused, removal through the iterator, toArray into an array of exact size, and EventObject's
 * toString.
 */
package au.net.velvevan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SimpleSetTest {

    @Test
    public void distinctElementsThroughSetAndIterator() {
        Set set = new SimpleSet();
        set.add("a");
        set.add("b");
        set.add("c");
        // A repeated add returns false and leaves the size at 3.
        assertFalse(set.add("b"));
        assertEquals(3, set.size());

        Iterator it = set.iterator();
        it.next();
        // The iteration here follows insertion order: "a", then "b", then "c".
        assertEquals("b", it.next());
        // This removes "b", the element last returned, and the next call goes on to "c".
        it.remove();
        assertEquals("c", it.next());
        assertFalse(set.contains("b"));

        String[] array = new String[set.size()];
        // An array of exactly the right size is filled and returned itself, not replaced by a new
        // one.
        assertSame(array, set.toArray(array));
        assertArrayEquals(new String[] {"a", "c"}, array);
    }

    @Test
    public void eventNamesItsSource() {
        assertEquals("source", new EventObject("source").toString());
    }
}
