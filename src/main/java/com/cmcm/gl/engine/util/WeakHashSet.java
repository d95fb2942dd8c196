/*
 * HashSet whose members are held through weak references, so storing an object does not keep it
 * from garbage collection. Added wrappers are registered with a reference queue, and add, remove
 * and iterator purge the wrappers whose objects were collected. The inherited size can still count
 * wrappers that have not been purged yet.
 */
package com.cmcm.gl.engine.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

public class WeakHashSet extends HashSet {
	ReferenceQueue queue = new ReferenceQueue();

	private final Object unwrap(WeakReference weakRef) {
		return weakRef == null ? null : weakRef.get();
	}

	private final void expungeStale() {
		WeakElement weakRef;
		while ((weakRef = (WeakElement) queue.poll()) != null) {
			super.remove(weakRef);
		}
	}

	public boolean add(Object obj) {
		expungeStale();
		return super.add(WeakElement.wrap(obj, queue));
	}

	public boolean contains(Object obj) {
		// Lookup keys are wrapped without the queue, so they are never enqueued or purged.
		return super.contains(WeakElement.wrap(obj));
	}

	public Iterator iterator() {
		expungeStale();
		final Iterator i = super.iterator();
		return new Iterator() {
			public boolean hasNext() {
				return i.hasNext();
			}

			public Object next() {
				// Yields null for an object collected after the purge at the start of iteration.
				return unwrap((WeakReference) i.next());
			}

			public void remove() {
				i.remove();
			}
		};
	}

	public boolean remove(Object obj) {
		boolean r = super.remove(WeakElement.wrap(obj));
		expungeStale();
		return r;
	}

	private static class WeakElement extends WeakReference {
		private int hash;

		private WeakElement(Object obj) {
			super(obj);
			// The hash is fixed at creation, so a wrapper whose object is gone stays in its bucket
			// and can still be found and removed.
			hash = obj.hashCode();
		}

		private WeakElement(Object obj, ReferenceQueue queue) {
			super(obj, queue);
			hash = obj.hashCode();
		}

		private static WeakElement wrap(Object obj) {
			return obj == null ? null : new WeakElement(obj);
		}

		private static WeakElement wrap(Object obj, ReferenceQueue queue) {
			return obj == null ? null : new WeakElement(obj, queue);
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof WeakElement)) {
				return false;
			}
			Object g = get();
			Object u = ((WeakElement) obj).get();
			if (g == u) {// this will deal with the cases of both being null
				return true;
			}
			if (g == null || u == null) {
				return false;
			}
			return g.equals(u);
		}

		public int hashCode() {
			return hash;
		}
	}
}
