package com.hp.ixretia.integration;

import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.task.TaskExecutor;

/**
 * Asynchronously refresh the status of some Data Integration causing some lookups.
 */
public class DataIntegrationStatusRefresher {
    private TaskExecutor taskExecutor;

    @Required
    public void setTaskExecutor(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }


    /**
     * Performs asynchronous refresh.
     */
    public void updateStatusAsynchronously(DataIntegration dataIntegration) {
        // The Task is built here, on the caller's thread. This marks the status invalid and
        // captures the caller's security context before the executor runs anything.
        taskExecutor.execute(new Task(dataIntegration));
    }


    /**
     * Job running the actual refresh.
     */
    private static class Task implements Runnable {
        private DataIntegration dataIntegration;
        private SecurityContext securityContext;

        /**
         * Creates a new instance of the job.
         *
         * @param dataIntegration data integration that should be refreshed.
         */
        public Task(DataIntegration dataIntegration) {
            // marker to warn that we currently compute status
            dataIntegration.setStatusValid(false);
            this.dataIntegration = dataIntegration;
            // the refresh runs in another thread with the caller's credentials
            this.securityContext = SecurityContext.current();
        }

        public void run() {
            try {
                SecurityManagerImpl.instance().pushSecurityContext(securityContext);
                dataIntegration.getProvider().recalculateStatus(dataIntegration);
            } finally {
                // Popping in finally clears the caller's context from the executor thread even
                // when recalculateStatus throws.
                SecurityManagerImpl.instance().popSecurityContext();
            }
        }
    }
}
