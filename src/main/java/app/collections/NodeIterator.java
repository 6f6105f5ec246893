/*
 * Iterates a fixed range of nodes from first to end, stepping by next when direction is 0 and by
 * prev otherwise. nextNode is the node to return next and last is the final one. onRemoved moves
 * these pointers off a removed node so the iteration stays inside the range.
 */
package app.collections;

import java.util.Iterator;

public final class NodeIterator extends RemovalListener implements Iterator {
    public final int direction;
    public Node last;
    public Node nextNode;

    public NodeIterator(Node first, Node end, int direction) {
        super();
        this.direction = direction;
        this.last = end;
        this.nextNode = first;
    }

    // Keeps the iterator valid when a node is removed while iterating
    @Override
    public final void onRemoved(Node node) {
        // This is handled first: removing the only remaining node ends the iteration; otherwise
        // the nextNode step below could follow the removed node past the range.
        if (this.last == node && node == this.nextNode) {
            this.nextNode = null;
            this.last = null;
        }
        if (this.last == node) {
            // Example: with range A..C and nextNode B, removing C moves last to B, so next returns
            // B and stops.
            this.last = stepInDirection(node);
        }
        Node node2 = this.nextNode;
        if (node2 == node) {
            this.nextNode = (node2 == this.last || this.last == null) ? null : stepOpposite(node2);
        }
    }

    public final Node stepInDirection(Node node) {
        switch (this.direction) {
            case 0:
                return node.prev;
            default:
                return node.next;
        }
    }

    public final Node stepOpposite(Node node) {
        switch (this.direction) {
            case 0:
                return node.next;
            default:
                return node.prev;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.nextNode != null;
    }

    @Override
    public final Object next() {
        Node result = this.nextNode;
        this.nextNode = (result == this.last || this.last == null) ? null : stepOpposite(result);
        return result;
    }
}
