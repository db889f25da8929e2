// Stand-in for the platform's generated artifact of a scheduled task that runs a job tool.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.ixretia.repository.sdm.propertytypes.Scheduled;

public class TaskArtifact extends ArtifactBase {
    private DocumentRelationship tool;
    private String description;
    private Scheduled scheduled;

    public TaskArtifact() {
        super("taskArtifact");
    }

    public DocumentRelationship getTool() {
        return tool;
    }

    public void setTool(DocumentRelationship tool) {
        this.tool = tool;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Scheduled getScheduled() {
        return scheduled;
    }

    public void setScheduled(Scheduled scheduled) {
        this.scheduled = scheduled;
    }
}
