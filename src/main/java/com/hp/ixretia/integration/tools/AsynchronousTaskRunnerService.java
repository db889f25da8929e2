package com.hp.ixretia.integration.tools;

/**
 * Runs tasks asynchronously and keeps their results until they are fetched.
 */
public interface AsynchronousTaskRunnerService {

    /**
     * Checks if is some task with this uid is running.
     *
     * @param taskUid
     * @return true in case there is task running
     */
    boolean isTaskRunning(String taskUid);

    /**
     * Run task in asynchronous mode.
     * @param task
     * @return task uid
     */
    public String runTask(RunnableTask task);

    /**
     * Gets the and remove result.
     *
     * @param taskUid  the task uid
     * @return  the result object. In case task is still running returns null.
     */
    public Object getAndRemoveResult(String taskUid);
}
