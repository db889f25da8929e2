// Stand-in for the platform host, as the example: loads the platform's and the module's contexts,
// and plays the platform's part in creating, deleting, undeleting and purging a UDDI registry and
// in preparing a new BAC server document.
package com.hp.ixretia.platform;

import com.hp.ixretia.platform.document.NewDocumentDecorator;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.ArtifactFactory;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.BacServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.JobToolArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.TaskArtifact;
import com.hp.ixretia.repository.sdm.propertytypes.NameValuePair;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ExampleHost {
    public static final String[] CONTEXTS = {"platform-context.xml", "integration-context.xml"};

    public static void main(String[] args) throws RepositoryException {
        String serverName = args.length > 0 ? args[0] : "Example Registry";
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXTS);
        SecurityManagerImpl.instance().pushSecurityContext(
                new SecurityContext("admin", "exampleDomain", Collections.<String>emptyList()));
        try {
            RepositoryService repositoryService = context.getBean(RepositoryService.class);
            ArtifactFactory artifactFactory = context.getBean(ArtifactFactory.class);

            ArtifactBase registry = artifactFactory.newArtifact("uddiRegistryArtifact");
            registry.setName(serverName);
            System.out.println("UDDI registry '" + serverName + "', uuid " + registry.get_uuid());
            for (EventType type : Arrays.asList(EventType.CREATE, EventType.DELETE, EventType.UNDELETE, EventType.PURGE)) {
                perform(context, type, registry);
                printToolsAndTasks(type, repositoryService);
            }

            BacServerArtifact bacServer = (BacServerArtifact) artifactFactory.newArtifact("bacServerArtifact");
            for (NewDocumentDecorator decorator : context.getBeansOfType(NewDocumentDecorator.class).values()) {
                decorator.prefillDocument(bacServer, new HashMap<String, Object>());
            }
            System.out.println("New BAC server's environment: " + bacServer.getEnvironment().getName()
                    + " (" + bacServer.getEnvironment().getVal() + ")");
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
            context.close();
        }
    }

    /**
     * The platform's part of a repository operation on one artifact: the event goes to the
     * listeners first, and a listener's RepositoryException stops the operation.
     */
    public static void perform(ApplicationContext context, EventType type, ArtifactBase artifact) throws RepositoryException {
        RepositoryService repositoryService = context.getBean(RepositoryService.class);
        RepositoryEvent event = new RepositoryEvent(type);
        event.setSdmName(artifact.get_artifactSdmName());
        event.setUuid(artifact.get_uuid());
        if (type == EventType.CREATE) {
            event.setArtifact(artifact);
        }
        publish(context, event);
        switch (type) {
            case CREATE:
                repositoryService.createArtifact(artifact, null);
                break;
            case DELETE:
                repositoryService.deleteArtifact(artifact);
                break;
            case UNDELETE:
                repositoryService.undeleteArtifact(artifact);
                break;
            case PURGE:
                repositoryService.purgeArtifact(artifact);
                break;
            default:
                throw new IllegalArgumentException("The example performs no " + type);
        }
    }

    /**
     * Hands the event to each listener bean, in the order they were declared, whose descriptor
     * names the event's type and, where it names any, the artifact's type.
     */
    public static RepositoryEvent publish(ApplicationContext context, RepositoryEvent event) throws RepositoryException {
        for (EventListenerAbstract listener : context.getBeansOfType(EventListenerAbstract.class).values()) {
            EventListenerDescriptor descriptor = listener.getClass().getAnnotation(EventListenerDescriptor.class);
            if (Arrays.asList(descriptor.types()).contains(event.getType())
                    && (descriptor.artifactSdmNames().length == 0
                        || Arrays.asList(descriptor.artifactSdmNames()).contains(event.getSdmName()))) {
                event = listener.onEvent(event);
            }
        }
        return event;
    }

    private static void printToolsAndTasks(EventType step, RepositoryService repositoryService) {
        System.out.println("After " + step + ":");
        int count = 0;
        for (ArtifactBase artifact : repositoryService.findArtifacts(
                new FindCommand("jobToolArtifact", null, ArtifactPartSelector.ALL_PROPERTIES))) {
            JobToolArtifact tool = (JobToolArtifact) artifact;
            StringBuilder parameters = new StringBuilder();
            for (NameValuePair parameter : tool.getR_jobParameter()) {
                parameters.append(' ').append(parameter.getName()).append('=').append(parameter.getVal());
            }
            System.out.println("  job tool '" + tool.getName() + "' " + tool.getJobClassId() + parameters
                    + (tool.get_deleted() ? " (deleted)" : ""));
            count++;
        }
        for (ArtifactBase artifact : repositoryService.findArtifacts(
                new FindCommand("taskArtifact", null, ArtifactPartSelector.ALL_PROPERTIES))) {
            TaskArtifact task = (TaskArtifact) artifact;
            System.out.println("  task '" + task.getName() + "' " + (task.getScheduled().isEnabled() ? "enabled" : "disabled")
                    + (task.get_deleted() ? " (deleted)" : ""));
            count++;
        }
        if (count == 0) {
            System.out.println("  no job tools or tasks");
        }
    }
}
