// Stand-in for the platform's schedule of a task: plain holders of what a task's schedule sets.
package com.hp.ixretia.repository.sdm.propertytypes;

import java.util.Date;

public class Scheduled {
    private SchedulingDetails schedulingDetails;
    private boolean enabled;
    private boolean temporary;
    private boolean running;

    public void setSchedulingDetails(SchedulingDetails schedulingDetails) {
        this.schedulingDetails = schedulingDetails;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public static class SchedulingDetails {
        private boolean runImmediatelyAfterRestart;
        private Date time;
        private Recurrence recurrence;

        public void setRunImmediatelyAfterRestart(boolean runImmediatelyAfterRestart) {
            this.runImmediatelyAfterRestart = runImmediatelyAfterRestart;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public void setRecurrence(Recurrence recurrence) {
            this.recurrence = recurrence;
        }
    }

    public static class Recurrence {
        private RecurrenceType type;
        private int repeated;

        public void setType(RecurrenceType type) {
            this.type = type;
        }

        public void setRepeated(int repeated) {
            this.repeated = repeated;
        }
    }

    public enum RecurrenceType {
        NONE
    }
}
