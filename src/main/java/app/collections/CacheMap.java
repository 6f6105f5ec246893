/*
 * Keeps its parent's insertion-ordered linked entries but also indexes each Node by key in a
 * HashMap, so lookups skip the list scan. put and removeEntry keep the index and the list in step.
 */
package app.collections;

import java.util.HashMap;

public final class CacheMap extends IterableLinkedMap {
    public final HashMap index = new HashMap();

    @Override
    public final Node findNode(Object key) {
        return (Node) this.index.get(key);
    }

    @Override
    public final Object removeEntry(Object key) {
        // This must run before index.remove, because super finds the node through this class's
        // findNode.
        Object prev = super.removeEntry(key);
        index.remove(key);
        return prev;
    }

    // Adds the entry only if the key is absent; returns the existing value otherwise
    public final Object put(Object key, Object value) {
        // Existing keys are not overwritten: put("a", 2) after put("a", 1) returns 1 and keeps 1.
        Node present = findNode(key);
        if (present != null) {
            return present.value;
        }
        HashMap hm = index;
        Node node = new Node(key, value);

        size++;

        Node tail = this.tail;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
            node.prev = tail;
        }
        this.tail = node;

        hm.put(key, node);
        return null;
    }
}
