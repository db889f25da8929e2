/*
 * Maintains job tool and task artifacts tied to registry and discovery servers, running before the
 * repository applies a create, delete, undelete or purge of the server. onEvent takes the server's
 * SDM name, uuid and artifact from the event, derives an owner name and domain from the current
 * security context, and dispatches to one handler per event type. Tools are found by a query on
 * their job class id and a job parameter holding the server's uuid. Tasks are reached through the
 * tool's inverse tool relation, or, when soft-deleted, by scanning deleted tasks for one whose
 * tool relation targets the tool.
 */
package com.hp.ixretia.integration.events;

import com.hp.ixretia.annotation.NotNull;
import com.hp.ixretia.integration.common.Constants;
import com.hp.ixretia.repository.RelationResolver;
import com.hp.ixretia.repository.RepositoryAcl;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.criteria.filtering.ArtifactFilter;
import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.ArtifactFactory;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.JobToolArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.TaskArtifact;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.ixretia.repository.sdm.propertytypes.NameValuePair;
import com.hp.ixretia.repository.sdm.propertytypes.Scheduled;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.hp.ixretia.security.acl.Action;
import com.hp.ixretia.security.acl.PrincipalWithActions;
import com.hp.ixretia.security.auth.SecurityContext;
import com.ixretia.platform.integration.IntegrationL10n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Integration task management event listener. Performs persistence of Integration Task and Job Tool artifacts:
 * <ul>
 * <li>When Server is created appropriate Job Tool and Task Artifact is created.</li>
 * <li>When Server is deleted appropriate Job Tool and Task Artifact is soft deleted.</li>
 * <li>When Server is undeleted appropriate Job Tool and Task Artifact is undeleted.</li>
 * <li>When Server is purged appropriate Job Tool and Task Artifacts are purged.</li>
 * </ul>
 */
@EventListenerDescriptor(placement = EventPlacement.PRE, types = {
        EventType.CREATE, EventType.DELETE, EventType.UNDELETE, EventType.PURGE
}, artifactSdmNames = {"uddiRegistryArtifact", "bacServerArtifact"})

public class TaskArtifactManagementEventListener extends EventListenerAbstract {
    private static final String TOOL_RELATION = "tool";
    // Property filtered on to select soft-deleted artifacts.
    private static final String PROPERTY_DELETED = "_deleted";
    private static final String JOB_CLASS_ID_PROPERTY = "jobClassId";
    // Job class ids written onto new tools; getJobClassId maps each server SDM name to one of
    // them.
    private static final String BAC_DISCOVERY_JOB_BEAN = "sc-bac-intergration.bacDiscoveryJob";
    private static final String UDDI_SYNCHRONIZATION_JOB_BEAN = "sc-uddi-integration.repositorySyncJob";
    // r_jobParameter holds name/val pairs; the two names below address the fields inside each pair
    // when filtering.
    private static final String JOB_PARAMETER_PROPERTY = "r_jobParameter";
    private static final String PROPERTY_NAME = "name";
    private static final String PROPERTY_VAL = "val";

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private RepositoryAcl repositoryAcl;

    @Autowired
    private ArtifactFactory artifactFactory;

    @Autowired
    private RelationResolver relationResolver;

    // Returns the event unchanged; all the work is done on other artifacts as side effects.
    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        String serverSdmName = repositoryEvent.getSdmName();
        Uuid serverUuid = repositoryEvent.getUuid();
        ArtifactBase serverArtifact = repositoryEvent.getArtifact();

        SecurityContext currentContext = SecurityContext.current();
        String newOwnerName = currentContext.getName();
        // When the event carries no artifact, the owner domain falls back to the caller's working
        // domain; otherwise the server's own domain is used.
        String newOwnerDomain = (serverArtifact != null) ? serverArtifact.get_domainId() : currentContext.getWorkingDomainId();

        switch (repositoryEvent.getType()) {
            case CREATE:
                onCreateEvent(serverArtifact, newOwnerName, newOwnerDomain);
                break;
            case DELETE:
                onDeleteEvent(serverSdmName, serverUuid);
                break;
            case UNDELETE:
                onUndeleteEvent(serverUuid, newOwnerName, newOwnerDomain);
                break;
            case PURGE:
                onPurgeEvent(serverSdmName, serverUuid);
                break;
            default:
                // Not reached for the four types in the descriptor; with assertions disabled any
                // other type is ignored.
                assert false;
        }

        return repositoryEvent;
    }

    // Reuses existing artifacts: a tool already found for the server is kept, and a task is
    // created only when that tool has none. For example, a tool found with one task leads to no
    // new artifacts. Reads fields from the artifact directly, so it relies on a CREATE event
    // carrying one.
    private void onCreateEvent(@NotNull ArtifactBase serverArtifact, String newOwnerName, String newOwnerDomain) {
        String serverSdmName = serverArtifact.get_artifactSdmName();
        Uuid serverUuid = serverArtifact.get_uuid();

        JobToolArtifact jobToolArtifact = getJobToolArtifact(serverSdmName, serverUuid);

        TaskArtifact taskArtifact = null;
        if (jobToolArtifact != null) {
            taskArtifact = getTaskArtifact(jobToolArtifact);
        }

        String jobClassId = getJobClassId(serverSdmName);

        // jobClassId is null only for an SDM name outside the two supported ones, and only when
        // assertions are disabled.
        if (jobToolArtifact == null && jobClassId != null) {
            jobToolArtifact = createToolArtifact(serverSdmName, serverUuid, jobClassId, newOwnerName, newOwnerDomain);
        }

        // Also runs right after a new tool was created, since taskArtifact is then still null.
        if (taskArtifact == null) {
            createTaskArtifact(serverArtifact, jobToolArtifact, newOwnerName, newOwnerDomain);
        }
    }

    // Gives the tool a single job parameter pairing the server-uuid key with the uuid string;
    // getAllJobToolArtifacts filters on exactly this pair, so changing its name or format stops
    // delete, undelete and purge from finding the tool.
    private JobToolArtifact createToolArtifact(String serverSdmName, Uuid serverUuid, String jobClassId, String newOwnerName, String newOwnerDomain) {
        String toolName = getToolName(serverSdmName);

        JobToolArtifact jobToolArtifact = (JobToolArtifact) artifactFactory.newArtifact("jobToolArtifact");
        jobToolArtifact.setJobClassId(jobClassId);
        jobToolArtifact.setName(toolName);

        NameValuePair serverUuidParam = new NameValuePair();
        serverUuidParam.setName(Constants.JOB_PARAM_SERVER_UUID);
        serverUuidParam.setVal(serverUuid.toString());
        jobToolArtifact.addR_jobParameter(serverUuidParam);

        // Ownership and the extra ACL are applied after the create call, each by the tool's uuid;
        // a null owner name leaves ownership as the create call set it.
        repositoryService.createArtifact(jobToolArtifact, null);
        if (newOwnerName != null) {
            repositoryAcl.changeDataOwnership(jobToolArtifact.get_uuid(), newOwnerName);
        }

        // No extra ACL entry is added in the domain named topLevelDomain; any other domain,
        // including null, gets the Administrator read and write entry.
        if (!"topLevelDomain".equals(newOwnerDomain)) {
            repositoryAcl.addAcl(jobToolArtifact.get_uuid(), getTaskToolCreatorAcl(newOwnerDomain));
        }
        return jobToolArtifact;
    }

    // The task points at its tool through the tool relation, which getAllTaskArtifacts reads back
    // from the tool's inverse group and getAllDeletedTaskArtifacts matches by target uuid.
    private TaskArtifact createTaskArtifact(ArtifactBase serverArtifact, JobToolArtifact jobToolArtifact, String newOwnerName, String newOwnerDomain) {
        String serverSdmName = serverArtifact.get_artifactSdmName();

        // Only the registry task name takes the server's name as a message argument; the discovery
        // server task name is fixed.
        String taskName = getTaskName(serverSdmName, serverArtifact.getName());
        String taskDescription = getTaskDescription(serverSdmName);

        TaskArtifact taskArtifact = (TaskArtifact) artifactFactory.newArtifact("taskArtifact");
        taskArtifact.setTool(new DocumentRelationship(jobToolArtifact));
        taskArtifact.setName(taskName);
        taskArtifact.setDescription(taskDescription);
        taskArtifact.setScheduled(createDefaultSchedule());
        repositoryService.createArtifact(taskArtifact, null);

        if (newOwnerName != null) {
            repositoryAcl.changeDataOwnership(taskArtifact.get_uuid(), newOwnerName);
        }

        if (!"topLevelDomain".equals(newOwnerDomain)) {
            repositoryAcl.addAcl(taskArtifact.get_uuid(), getTaskToolCreatorAcl(newOwnerDomain));
        }
        return taskArtifact;
    }

    // Builds a one-entry ACL granting read and write to the principal named Administrator in the
    // given domain.
    private static List<PrincipalWithActions> getTaskToolCreatorAcl(String domain) {
        return Arrays.asList(new PrincipalWithActions("Administrator", domain,
                Arrays.asList(Action.READ, Action.WRITE))
        );
    }

    // The task starts disabled, not running and not temporary, with a one-off recurrence (type
    // NONE, repeated 0) set to the current time.
    private Scheduled createDefaultSchedule() {
        Scheduled scheduled = new Scheduled();
        Scheduled.SchedulingDetails schedulingDetails = new Scheduled.SchedulingDetails();
        schedulingDetails.setRunImmediatelyAfterRestart(false);
        schedulingDetails.setTime(new Date());
        Scheduled.Recurrence recurrence = new Scheduled.Recurrence();
        recurrence.setType(Scheduled.RecurrenceType.NONE);
        recurrence.setRepeated(0);
        schedulingDetails.setRecurrence(recurrence);
        scheduled.setSchedulingDetails(schedulingDetails);
        scheduled.setEnabled(false);
        scheduled.setTemporary(false);
        scheduled.setRunning(false);
        return scheduled;
    }

    // Soft-deletes every tool matching the server, and for each one first its tasks reachable
    // through the inverse tool relation, then the tool. A null result from the tool query deletes
    // nothing.
    private void onDeleteEvent(@NotNull String serverSdmName, @NotNull Uuid serverUuid) {
        List<ArtifactBase> toolArtifacts = getAllJobToolArtifacts(serverSdmName, serverUuid);
        if (toolArtifacts != null) {
            for (ArtifactBase artifact : toolArtifacts) {
                JobToolArtifact jobToolArtifact = (JobToolArtifact) artifact;
                List<TaskArtifact> taskArtifacts = getAllTaskArtifacts(jobToolArtifact);
                for (TaskArtifact taskArtifact : taskArtifacts) {
                    repositoryService.deleteArtifact(taskArtifact);
                }
                repositoryService.deleteArtifact(jobToolArtifact);
            }
        }
    }

    // Loads the server from the repository by uuid. With a tool found, the tool and the first
    // soft-deleted task pointing at it are restored; if no deleted task exists, a task is created
    // only when the tool has no live one. With no tool, a new tool and task are both created.
    private void onUndeleteEvent(@NotNull Uuid serverUuid, String newOwnerName, String newOwnerDomain) {
        ArtifactBase serverArtifact = repositoryService.getArtifact(serverUuid);
        String serverSdmName = serverArtifact.get_artifactSdmName();

        JobToolArtifact jobToolArtifact = getJobToolArtifact(serverSdmName, serverUuid);
        String jobClassId = getJobClassId(serverSdmName);

        if (jobToolArtifact != null) {
            TaskArtifact taskArtifact = getDeletedTaskArtifact(jobToolArtifact);
            repositoryService.undeleteArtifact(jobToolArtifact);
            if (taskArtifact != null) {
                repositoryService.undeleteArtifact(taskArtifact);
            } else {
                taskArtifact = getTaskArtifact(jobToolArtifact);
                if (taskArtifact == null) {
                    createTaskArtifact(serverArtifact, jobToolArtifact, newOwnerName, newOwnerDomain);
                }
            }
        } else {
            jobToolArtifact = createToolArtifact(serverSdmName, serverUuid, jobClassId, newOwnerName, newOwnerDomain);
            createTaskArtifact(serverArtifact, jobToolArtifact, newOwnerName, newOwnerDomain);
        }
    }

    // For each matching tool, purges the live tasks, then the soft-deleted ones, then the tool.
    // Deleted tasks come from a separate query matching their tool relation, in addition to those
    // read from the tool's inverse group.
    private void onPurgeEvent(@NotNull String serverSdmName, @NotNull Uuid serverUuid) {
        List<ArtifactBase> toolArtifacts = getAllJobToolArtifacts(serverSdmName, serverUuid);
        if (toolArtifacts != null) {
            for (ArtifactBase artifact : toolArtifacts) {
                JobToolArtifact jobToolArtifact = (JobToolArtifact) artifact;
                List<TaskArtifact> taskArtifacts = getAllTaskArtifacts(jobToolArtifact);
                for (TaskArtifact taskArtifact : taskArtifacts) {
                    repositoryService.purgeArtifact(taskArtifact);
                }

                taskArtifacts = getAllDeletedTaskArtifacts(jobToolArtifact);
                for (TaskArtifact taskArtifact : taskArtifacts) {
                    repositoryService.purgeArtifact(taskArtifact);
                }
                repositoryService.purgeArtifact(jobToolArtifact);
            }
        }
    }

    // Each name helper maps one of the two supported SDM names to a localized message key; any
    // other name fails the assertion, or yields null when assertions are off.
    private static String getTaskDescription(@NotNull String serverSdmName) {
        if (serverSdmName.equals("uddiRegistryArtifact")) {
            return new IntegrationL10n("uddiImportTaskDescription").toString();
        } else if (serverSdmName.equals("bacServerArtifact")) {
            return new IntegrationL10n("bacImportTaskDescription").toString();
        } else {
            assert false;
            return null;
        }
    }

    private static String getToolName(@NotNull String serverSdmName) {
        if (serverSdmName.equals("uddiRegistryArtifact")) {
            return new IntegrationL10n("uddiImportToolName").toString();
        } else if (serverSdmName.equals("bacServerArtifact")) {
            return new IntegrationL10n("bacImportToolName").toString();
        } else {
            assert false;
            return null;
        }
    }

    private static String getTaskName(@NotNull String serverSdmName, String name) {
        if (serverSdmName.equals("uddiRegistryArtifact")) {
            return new IntegrationL10n("uddiImportTaskName", new Object[] {name}).toString();
        } else if (serverSdmName.equals("bacServerArtifact")) {
            return new IntegrationL10n("bacImportTaskName").toString();
        } else {
            assert false;
            return null;
        }
    }

    // Returns only the first match; delete and purge instead process every tool the query returns.
    protected JobToolArtifact getJobToolArtifact(String serverSdmName, Uuid serverUuid) {
        List<ArtifactBase> artifacts = getAllJobToolArtifacts(serverSdmName, serverUuid);
        if (artifacts == null || artifacts.isEmpty()) {
            return null;
        }
        return (JobToolArtifact) artifacts.get(0);
    }

    // ANDs three filters: the job class id for the server type, a job parameter whose name is the
    // server-uuid key, and a job parameter whose value is the uuid string. Tools are fetched with
    // incoming relations, and getAllTaskArtifacts reads their inverse tool group.
    protected List<ArtifactBase> getAllJobToolArtifacts(String serverSdmName, Uuid serverUuid) {
        String jobClassId = getJobClassId(serverSdmName);
        ArtifactFilter filterClass = new PropertyFilter(JOB_CLASS_ID_PROPERTY, jobClassId);
        ArtifactFilter filterParamName = new PropertyFilter(JOB_PARAMETER_PROPERTY, PROPERTY_NAME, Constants.JOB_PARAM_SERVER_UUID);
        ArtifactFilter filterParamVal = new PropertyFilter(JOB_PARAMETER_PROPERTY, PROPERTY_VAL, serverUuid.toString());
        ArtifactFilter af = filterClass.combineAnd(filterParamName).combineAnd(filterParamVal);
        return repositoryService.findArtifacts(new FindCommand("jobToolArtifact", af, ArtifactPartSelector.INCOMING_RELATIONS));
    }

    protected TaskArtifact getTaskArtifact(JobToolArtifact jobToolArtifact) {
        List<TaskArtifact> taskArtifacts = getAllTaskArtifacts(jobToolArtifact);
        if (taskArtifacts == null || taskArtifacts.isEmpty()) {
            return null;
        }
        return taskArtifacts.get(0);
    }

    // Never returns null: a missing or empty inverse group gives an empty list. Each relation is
    // resolved without properties.
    protected List<TaskArtifact> getAllTaskArtifacts(JobToolArtifact jobToolArtifact) {
        List<DocumentRelationship> documentRelationships = jobToolArtifact.getToolInverseGroup();
        List<TaskArtifact> taskArtifacts = new ArrayList<TaskArtifact>();
        if (documentRelationships == null || documentRelationships.isEmpty()) {
            return taskArtifacts;
        } else {
            for (DocumentRelationship documentRelationship : documentRelationships) {
                taskArtifacts.add((TaskArtifact) relationResolver.resolveRelation(documentRelationship, ArtifactPartSelector.NO_PROPERTIES));
            }
        }
        return taskArtifacts;
    }

    protected TaskArtifact getDeletedTaskArtifact(JobToolArtifact jobToolArtifact) {
        List<TaskArtifact> taskArtifacts = getAllDeletedTaskArtifacts(jobToolArtifact);
        if (taskArtifacts == null || taskArtifacts.isEmpty()) {
            return null;
        }
        return taskArtifacts.get(0);
    }

    // Fetches every soft-deleted task in the repository with only the tool relation loaded, then
    // keeps those whose tool target uuid equals this tool's uuid, so the work grows with all
    // deleted tasks, not just this tool's.
    protected List<TaskArtifact> getAllDeletedTaskArtifacts(JobToolArtifact jobToolArtifact) {
        ArtifactFilter propertyFilter = new PropertyFilter(PROPERTY_DELETED, Boolean.TRUE);
        List<ArtifactBase> deletedTasks = repositoryService.findArtifacts(
                new FindCommand("taskArtifact", propertyFilter,
                        new ArtifactPartSelector(TOOL_RELATION)));
        List<TaskArtifact> taskArtifacts = new ArrayList<TaskArtifact>();
        for (ArtifactBase artifact : deletedTasks) {

            TaskArtifact task = (TaskArtifact) artifact;
            Uuid targetUuid = task.getTool().getTargetId();
            if (targetUuid.equals(jobToolArtifact.get_uuid())) {
                taskArtifacts.add(task);
            }
        }
        return taskArtifacts;
    }

    // The id returned here is both written onto new tools and used as the filter that finds them,
    // so tools created earlier are found only while the mapping stays the same.
    private static String getJobClassId(@NotNull String serverSdmName) {
        if (serverSdmName.equals("uddiRegistryArtifact")) {
            return UDDI_SYNCHRONIZATION_JOB_BEAN;
        } else if (serverSdmName.equals("bacServerArtifact")) {
            return BAC_DISCOVERY_JOB_BEAN;
        } else {
            assert false;
            return null;
        }
    }

}
