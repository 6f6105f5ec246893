package collections;

import java.util.Iterator;

/**
 * Passes hasNext and next through to the wrapped iterator.
 */
public final class IteratorAdapter implements Iterator {
    public final Iterator inner;

    public IteratorAdapter(Iterator inner) {
        this.inner = inner;
    }

    @Override
    public final boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public final Object next() {
        return inner.next();
    }
}
