/*
 * Walks an IterableLinkedMap's nodes from head to tail and returns the Node objects themselves.
 * While pending is true, the next call reads the owner's current head instead of following
 * current.
 */
package app.collections;

import java.util.Iterator;

public final class ForwardNodeIterator extends RemovalListener implements Iterator {
    public final IterableLinkedMap owner;
    public Node current;
    public boolean pending;

    public ForwardNodeIterator(IterableLinkedMap owner) {
        this.owner = owner;
        this.pending = true;
    }

    // Steps back when the current node is removed, so the next call continues correctly
    @Override
    public final void onRemoved(Node node) {
        if (node == this.current) {
            // This relies on being told before the node is unlinked, as removeEntry does, so prev
            // is still set. Example: with A,B,C and current B, removing B sets current to A, so
            // next returns A.next, which is then C.
            Node prev = this.current.prev;
            this.current = prev;
            this.pending = prev == null;
        }
	}

    @Override
    public final boolean hasNext() {
        if (this.pending) {
            return this.owner.head != null;
        }
        Node node = this.current;
        return (node == null || node.next == null) ? false : true;
    }

    @Override
    public final Object next() {
        Node next;
        if (this.pending) {
            this.pending = false;
            next = this.owner.head;
        } else {
            Node node = this.current;
            next = node != null ? node.next : null;
        }
        this.current = next;
        return next;
	}
}
