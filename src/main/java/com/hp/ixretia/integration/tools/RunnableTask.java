package com.hp.ixretia.integration.tools;

/**
 * The returned value is kept until fetched. A null result cannot be told apart from a task still
 * running.
 */
public interface RunnableTask {

    /**
     * Task to be run.
     * @return task result.
     */
    public Object run();
}
