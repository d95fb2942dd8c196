package com.dralafen.bytes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages a pool of reusable byte arrays.
 */
public class ByteArrayPool {
	/** The buffer pool, arranged by last use. */
	private List<byte[]> lruQueue;
	/** The buffer pool, arranged by the size of the buffers. */
	private List<byte[]> sortedBuffers;
	
	/** The maximum size of the pool, in bytes. */
	private final int maxSize;
	/** The current size of the buffers pool, in bytes. */
	private int currentSize;
	
	/** Compare the size of two buffers */
	protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
		@Override
		public int compare(byte[] object1, byte[] object2) {
			return compareByLength(object1, object2);
		}
		/**
		 * Compare the size of two buffers
		 * @param lhs Buffer 1.
		 * @param rhs Buffer 2.
		 * @return Buffer size difference.
		 */
		public int compareByLength(byte[] lhs, byte[] rhs) {
			// Lengths are never negative, so the difference cannot overflow. The order is
			// ascending by length.
			return lhs.length - rhs.length;
		}
	};

	/**
	 * @param maxSize The maximum size of the pool, in bytes.
	 */
	public ByteArrayPool(int maxSize) {
		lruQueue = new LinkedList<byte[]>();
		sortedBuffers = new ArrayList<byte[]>(64);
		currentSize = 0;
		this.maxSize = maxSize;
	}

	/**
	 * While the pool is larger than its maximum size, removes the oldest
	 * element from the {@link ByteArrayPool#lruQueue}, removes that element
	 * from {@link ByteArrayPool#sortedBuffers} and subtracts its length
	 * from the current size.
	 */
	private synchronized void evict() {
		while (currentSize > maxSize) {
			// put appends at the tail, so index 0 is the least recently returned buffer.
			// currentSize is the sum of the queued lengths, so the queue is not empty while it
			// exceeds maxSize.
			byte[] buffer = lruQueue.remove(0);
			// Arrays compare by identity, so this removes exactly the evicted array even when
			// another has the same length.
			sortedBuffers.remove(buffer);
			currentSize -= buffer.length;
		}
	}

	/**
	 * Returns a buffer to the pool. If the buffer is null or its size is
	 * greater than the ByteArrayPool's maximum size then the buffer is not
	 * placed in the ByteArrayPool, otherwise the buffer is added to the 
	 * lruQueue and the sortedBuffers and evict() is called.
	 * @param buffer the buffer to return to the pool
	 */
	public synchronized void put(byte[] buffer) {
		// A buffer longer than maxSize would be evicted at once, so it is never queued.
		if (buffer == null || buffer.length > maxSize) {
			return;
		}
		
		lruQueue.add(buffer);
		// A miss returns -(insertion point) - 1. For example, -3 becomes index 2, which keeps the
		// list sorted by length.
		int position = Collections.binarySearch(sortedBuffers, buffer, SIZE_COMPARATOR);
		if (position < 0) {
			position = -position - 1;
		}
		sortedBuffers.add(position, buffer);
		currentSize += buffer.length;
		evict();
	}

	/**
	 * Returns a buffer from the sortedBuffers with a length equal to
	 * or greater than the requested minimum size.  When a buffer is found
	 * it is removed from the sortedBuffers and the lruQueue and returned
	 * from the function.  If no buffer with the min. size is found
	 * then a new byte array is initialized with a length equivalent to the 
	 * min. size passed to the function
	 * @param min the minimum length of the returned buffer
	 * @return a byte array at least min bytes long
	 */
	public synchronized byte[] get(int min) {
		// The list is ascending, so the first match is the smallest buffer of at least min bytes.
		for (int i = 0; i < sortedBuffers.size(); i++) {
			byte[] buffer = sortedBuffers.get(i);
			if (buffer.length >= min) {
				currentSize -= buffer.length;
				sortedBuffers.remove(i);
				lruQueue.remove(buffer);
				return buffer;
			}
		}
		// A new array is not counted in currentSize until it is put back.
		return new byte[min];
	}
}
