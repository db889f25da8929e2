// Stand-in for the platform's generated artifact of a job tool: the job it runs, its parameters,
// and the tasks that point at it.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.ixretia.repository.sdm.propertytypes.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class JobToolArtifact extends ArtifactBase {
    private String jobClassId;
    private final List<NameValuePair> jobParameters = new ArrayList<NameValuePair>();
    private final List<DocumentRelationship> toolInverseGroup = new ArrayList<DocumentRelationship>();

    public JobToolArtifact() {
        super("jobToolArtifact");
    }

    public String getJobClassId() {
        return jobClassId;
    }

    public void setJobClassId(String jobClassId) {
        this.jobClassId = jobClassId;
    }

    public List<NameValuePair> getR_jobParameter() {
        return jobParameters;
    }

    public void addR_jobParameter(NameValuePair jobParameter) {
        jobParameters.add(jobParameter);
    }

    /**
     * The relations of the tasks whose tool is this one, as the repository last loaded them.
     */
    public List<DocumentRelationship> getToolInverseGroup() {
        return toolInverseGroup;
    }
}
