package com.ebay.app.common.cache;

import com.ebay.core.logging.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs tasks one at a time; the head is the current task. The queue only advances when
 * processQueue is called again after the head has run.
 */
public class TaskQueue {
    /**This is a queue of tasks that are in the process of being run **/
    protected ConcurrentLinkedQueue<QueuedTask> taskQueue = new ConcurrentLinkedQueue<>();
    private static final String LOG_TAG = Logger.tagFor(TaskQueue.class);

    /**
     * This method will remove a task that has been run from the queue and if the next task is available in the queue, run it.
     */
    public synchronized void processQueue() {
        try {
            // A head that has already run is treated as finished and dropped. The next task runs
            // inside this synchronized call, so a task that calls processQueue synchronously
            // recurses.
            if (!taskQueue.isEmpty() && taskQueue.peek().isRun()) {
                //The first task has been run, so it needs to be removed:
                taskQueue.poll();

                //If there are any tasks in the queue, start running them:
                if (!taskQueue.isEmpty()) {
                    taskQueue.peek().run();
                }
            // If the queue is not empty and the first task hasn't been run, then run it:
            } else if (!taskQueue.isEmpty() && !taskQueue.peek().isRun()) {
                taskQueue.peek().run();
            }
        } catch (StackOverflowError e) {
            // tasks can re-enter this method recursively; give up until the next task is added
            Logger.warn(LOG_TAG, "too much recursion on repository task. aborting.  calls will be run next time an item is added to the queue.");
        }
    }

    /**
     * Adds a QueuedTask to the queue and processes the queue if the first task hasn't been run yet.
     */
    public synchronized void enqueue(QueuedTask queuedTask) {
        // QueuedTask does not override equals, so only the same instance counts as a duplicate.
        addIfAbsent(queuedTask);

        //processQueue() is not run if the first task has already been run.
        if (!taskQueue.peek().isRun()) {
            processQueue();
        }
    }

    /**
     * Adds a QueuedTask to the queue if it is not already present.
     */
    public synchronized void addIfAbsent(QueuedTask queuedTask) {
        if (!taskQueue.contains(queuedTask)) {
            taskQueue.add(queuedTask);
        }
    }

    public void clearQueue(){
        taskQueue.clear();
    }


}
