/*
 * Feeds jobs in FIFO order to a callback on a single background thread. enqueue adds a job under
 * the queue's lock and starts the thread if none is running. The thread exits once it has waited
 * idleTimeoutMs with nothing queued, clearing consumerThread so the next enqueue starts a fresh
 * one. The queue object is both lock and wait/notify monitor for the queue and consumerThread.
 */
package com.cm.base.infoc.base;

import com.cm.base.infoc.util.DebugLog;

import java.util.LinkedList;
import java.util.Queue;

public final class AsyncQueue<E> {

    public static interface Consumer<E> {
        void consume(E e);
    }

    static final class AsyncQueueBuilder<E> {
        Consumer<E> callback = null;

        AsyncQueue<E> build() {
            return new AsyncQueue<E>(this);
        }
    }

    final Queue<E> queue;
    final Consumer<E> callback;
    /**
     * The time in milliseconds that the consumer waits on an empty queue before its thread ends.
     */
    int idleTimeoutMs = 17000;

    /**
     * This is per instance, so only the first consumer thread sleeps 3000 ms, and threads
     * restarted after an idle exit begin at once.
     */
    boolean firstRun = true;
    Thread consumerThread = null;

    private AsyncQueue(AsyncQueueBuilder<E> builder) {
        this.queue = new LinkedList<E>();
        this.callback = builder.callback;
    }

    public final void enqueue(E job) {
        // Null jobs are dropped, so the consumer never receives null from a non-empty queue.
        if (job == null) {
            return;
        }

        synchronized (queue) {
            queue.offer(job);
            if (consumerThread == null) {
                consumerThread = new Thread() {
                    @Override
                    public final void run() {
                        DebugLog.log("创建消费队列线程");
                        // 首次启动时延迟3秒再开始消费
                        if (firstRun) {
                            firstRun = false;
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        while (true) {
                            E job = null;
                            synchronized (queue) {
                                if (queue.isEmpty()) {
                                    // 空闲超时后仍无任务则结束线程
                                    try {
                                        queue.wait(idleTimeoutMs);
                                        if (queue.isEmpty()) {
                                            consumerThread = null;
                                            break;
                                        }
                                    } catch (InterruptedException e) {
                                        consumerThread = null;
                                        break;
                                    }
                                }
                                job = queue.poll();
                            }

                            // The callback runs outside the lock, so enqueue is not blocked while
                            // a job is consumed.
                            if (callback != null) {
                                callback.consume(job);
                            }
                        }
                    }
                };
                consumerThread.start();
            }
            // This wakes a consumer blocked in queue.wait, and a busy one finds the job on its
            // next loop.
            queue.notify();
        }
    }
}
