/*
 * A doubly linked list of Node entries with head, tail and a size counter, searched by a linear
 * equals scan. Every iterator it hands out is registered as a weak key in listeners. removeEntry
 * notifies each listener before unlinking, so iterators can adjust while the neighbour links are
 * intact. equals, hashCode and toString all walk the list through such iterators.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IterableLinkedMap implements Iterable {

	public Node head;
	public Node tail;

	/**
	 * Acts as a weak set of RemovalListener keys; the values are not read, and iterators that
	 * callers drop can be collected.
	 */
	public final WeakHashMap listeners = new WeakHashMap();
	public int size = 0;

	public Node findNode(Object key) {
		Node node = head;
		while (node != null && !node.key.equals(key)) {
			node = node.next;
		}
		return node;
	}

	public Object removeEntry(Object key) {
		Node target = findNode(key);
		if (target == null) {
			return null;
		}

		size--;

		WeakHashMap listeners = this.listeners;
		if (!listeners.isEmpty()) {
			Set keys = listeners.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				RemovalListener listener = (RemovalListener) it.next();
				listener.onRemoved(target);
			}
		}

		Node prev = target.prev;
		Node next = target.next;
		// A null prev means target was the head, and a null next means it was the tail, so head or
		// tail moves to the neighbour.
		if (prev != null) {
			prev.next = next;
		} else {
			head = next;
		}
		next = target.next;
		if (next != null) {
			next.prev = prev;
		} else {
			tail = prev;
		}

		target.next = null;
		target.prev = null;
		return target.value;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IterableLinkedMap)) {
			return false;
		}
		IterableLinkedMap other = (IterableLinkedMap) obj;
		// Entries are then compared pairwise in list order, so the same entries in a different
		// order are unequal.
		if (size != other.size) {
			return false;
		}
		Iterator it1 = iterator();
		Iterator it = other.iterator();
		while (true) {
			if (it1.hasNext()) {
				if (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it1.next();
					Object otherEntry = it.next();
					if ((entry == null && otherEntry != null) || (entry != null && !entry.equals(otherEntry))) {
						return false;
					}
					continue;
				}
			}
			return !it1.hasNext() && !it.hasNext();
		}
	}

	@Override
	public final int hashCode() {
		int result = 0;
		Iterator it = iterator();
		while (true) {
			if (it.hasNext()) {
				// Summing the entry hashes gives the same result whatever the order, so lists that
				// equals accepts hash alike.
				result += ((Map.Entry) it.next()).hashCode();
			} else {
				return result;
			}
		}
	}

	@Override
	public final Iterator iterator() {
		// Direction 0 walks from head to tail and stops at the tail captured now, so entries
		// appended later are not visited.
		NodeIterator it = new NodeIterator(this.head, this.tail, 0);
		this.listeners.put(it, Boolean.FALSE);
		return it;
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder("[");
		Iterator nodeIterator = iterator();
		while (true) {
			if (nodeIterator.hasNext()) {
				sb.append(((Map.Entry) nodeIterator.next()).toString());
				if (nodeIterator.hasNext()) {
					sb.append(", ");
				}
			} else {
				sb.append("]");
				return sb.toString();
			}
		}
	}
}
