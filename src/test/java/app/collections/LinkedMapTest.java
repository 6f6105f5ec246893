/*
 * Checks CacheMap's insertion order, a put that keeps an existing value, iterators walked while
 * entries change, and order-sensitive equality.
 */
package app.collections;

import org.junit.Test;

import java.util.Iterator;

import static org.junit.Assert.*;

public class LinkedMapTest {
    static Object key(Iterator it) {
        return ((Node) it.next()).key;
    }

    @Test
    public void orderRemovalWhileIteratingEqualityAndPutIfAbsent() {
        CacheMap m = new CacheMap();
        assertEquals("[]", m.toString());
        assertNull(m.put("a", 1));
        m.put("b", 2);
        m.put("c", 3);
        // put on an existing key returns the current value and leaves it in place, so "a" keeps 1
        // and its first position.
        assertEquals(1, m.put("a", 9));
        assertEquals("[a=1, b=2, c=3]", m.toString());

        Iterator it = m.iterator(), end = m.iterator();
        assertEquals("a", key(it));
        m.removeEntry("b");
        assertTrue(it.hasNext());
        m.put("d", 4);
        m.removeEntry("c");
        // Iterators from iterator() do not reach "d", which was added after they were made, so
        // with "c" removed they are done.
        assertFalse(it.hasNext());
        assertEquals("a", key(end));
        assertFalse(end.hasNext());
        assertNull(m.put("b", 5));
        assertEquals("[a=1, d=4, b=5]", m.toString());

        ForwardNodeIterator f = new ForwardNodeIterator(m);
        // Registered in listeners, this iterator skips removed entries and reaches "c", which was
        // put after it had passed "b".
        m.listeners.put(f, false);
        assertEquals("a", key(f));
        m.removeEntry("a");
        assertEquals("d", key(f));
        assertEquals("b", key(f));
        m.removeEntry("b");
        m.put("c", 6);
        assertEquals("c", key(f));
        assertFalse(f.hasNext());

        CacheMap x = new CacheMap(), y = new CacheMap(), z = new CacheMap();
        x.put("a", 1);
        x.put("b", 2);
        y.put("b", 2);
        y.put("a", 1);
        z.put("a", 1);
        z.put("b", 2);
        assertEquals(x, z);
        assertEquals(x.hashCode(), z.hashCode());
        // y's hash sums each key hash XOR value hash, a sum that does not depend on order, yet
        // equals compares order, so x and y differ.
        assertEquals(("a".hashCode() ^ 1) + ("b".hashCode() ^ 2), y.hashCode());
        assertNotEquals(x, y);
        z.put("c", 3);
        assertNotEquals(x, z);
        assertNotEquals(z, x);
    }
}
