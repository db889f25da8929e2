/*
 * Runs each submitted task on the injected Spring task executor and keeps its return value under a
 * generated key until a caller takes it. runTask marks the key as running before handing the task
 * off. The wrapper's after hook then stores the result and clears the running mark, and it does so
 * even if the task throws. Callers poll isTaskRunning and then call getAndRemoveResult, which
 * hands each value out once.
 */
package com.hp.ixretia.integration.tools;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.task.TaskExecutor;

/**
 * Runs tasks asynchronously and keeps their results until they are fetched.
 */
public class AsynchronousTaskRunnerServiceImpl implements
        AsynchronousTaskRunnerService {

    /**
     * Combined with the current time to form keys; incrementAndGet gives each call a distinct
     * number across threads, starting at 1001.
     */
    private AtomicLong lastUid = new AtomicLong(1000);

    private Set<String> runningTaskUids = Collections
            .synchronizedSet(new HashSet<String>());
    private Map<String, Object> results = Collections.synchronizedMap(new HashMap<String, Object> ());

    @Autowired
    @Qualifier("platformTaskExecutor")
    private TaskExecutor taskExecutor;


    public boolean isTaskRunning(String taskUid) {
        return runningTaskUids.contains(taskUid);
    }

    private String registerTask(String taskUid) {
        runningTaskUids.add(taskUid);
        return taskUid;
    }

    private void unregisterTask(String taskUid) {
        runningTaskUids.remove(taskUid);
    }

    public void putResult(String taskUid, Object result) {
        results.put(taskUid, result);
    }

    public Object getAndRemoveResult(String taskUid) {
        return results.remove(taskUid);
    }


    public String runTask(final RunnableTask task) {
        // Key example: at time T in milliseconds the first call yields "T-1001".
        final String taskUid = System.currentTimeMillis() + "-" + lastUid.incrementAndGet();

        // Registered before execution starts, so isTaskRunning is already true when runTask
        // returns, even if the executor has not picked the task up yet.
        registerTask(taskUid);

        taskExecutor.execute(new TaskWrapper(task) {

            @Override
            protected void before() { //nothing
            }

            @Override
            protected void after() {
                // The result is stored before the running mark is cleared, so a caller who sees
                // the task as finished also finds its result; if the task threw, result is still
                // null and null is stored.
                putResult(taskUid, result);
                unregisterTask(taskUid);
            }

        });

        return taskUid;
    }


    private abstract static class TaskWrapper implements Runnable {

       private RunnableTask task;
       protected Object result;

       private TaskWrapper(RunnableTask task) {
           this.task = task;
       }

       public void run() {
           before();
           try {
             result = task.run();
           } finally {
               after();
           }
       }

       protected abstract void before();
       protected abstract void after();

    }
}
