// Stand-in for the platform's selector of the artifact parts that a search loads. The stand-in
// repository always loads whole artifacts.
package com.hp.ixretia.repository.structures;

public class ArtifactPartSelector {
    public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector("*");
    public static final ArtifactPartSelector NO_PROPERTIES = new ArtifactPartSelector("");
    public static final ArtifactPartSelector INCOMING_RELATIONS = new ArtifactPartSelector("<-");

    private final String relation;

    public ArtifactPartSelector(String relation) {
        this.relation = relation;
    }
}
