package app.collections;

/**
 * Told by IterableLinkedMap about a node before it is unlinked.
 */
public abstract class RemovalListener {
    public abstract void onRemoved(Node node);
}
