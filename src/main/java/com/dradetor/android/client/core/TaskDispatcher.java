/*
 * Runs posted Runnables one at a time on its own looper thread. The Handler exists only once run()
 * has prepared the looper, so tasks posted before then are parked in a concurrent queue. They are
 * replayed in their original order when the handler is created. A shared monitor ensures each task
 * either lands in that queue before the drain or goes straight to the handler.
 */
package com.dradetor.android.client.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is a thread class with its own looper, queue for task dispatching.
 */
public class TaskDispatcher extends Thread {

    private Handler handler;
    private Queue queue;

    /**
     * Starts the thread. Other objects can post tasks to execute to it immediately after its creation.
     */
    public TaskDispatcher() {
        queue = new ConcurrentLinkedQueue();
        // Started in the constructor, so post may be called immediately, even before run() has
        // created the handler.
        start();
    }

    /**
     * Removes all pending tasks.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands a task to be executed by the dispatcher thread.
     *
     * @param task the task to execute
     */
    public void post(Runnable task) {
        // Once the handler is set, posting skips the lock. The second check under the lock covers
        // the case where run() sets the handler between the first check and the enqueue.
        Handler handler;
        if ((handler = this.handler) != null)
            handler.post(task);
        else
            synchronized (this) {
                if ((handler = this.handler) != null)
                    handler.post(task);
                else
                    queue.add(task);
            }

    }

    @Override
    public void run() {
        Looper.prepare();
        Handler handler;
        // The handler is set only after the drain, inside the same lock. Posts arriving meanwhile
        // wait and then land behind the queued tasks, keeping order.
        synchronized (this) {
            handler = new Handler();
            Queue q = queue;
            while (!q.isEmpty())
                handler.post((Runnable) q.poll());
            this.handler = handler;
        }
        Looper.loop();
    }
}
