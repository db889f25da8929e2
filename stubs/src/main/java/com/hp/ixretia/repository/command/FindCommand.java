// Stand-in for the platform's search command: the artifact type, a filter and the parts to load.
package com.hp.ixretia.repository.command;

import com.hp.ixretia.repository.criteria.filtering.ArtifactFilter;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;

public class FindCommand {
    public enum SearchSystemModel {
        ALSO_SYSTEM_MODEL
    }

    private final String sdmName;
    private final ArtifactFilter filter;
    private final ArtifactPartSelector selector;
    private SearchSystemModel searchSystemModel;

    public FindCommand(String sdmName, ArtifactFilter filter, ArtifactPartSelector selector) {
        this.sdmName = sdmName;
        this.filter = filter;
        this.selector = selector;
    }

    public String getSdmName() {
        return sdmName;
    }

    public ArtifactFilter getFilter() {
        return filter;
    }

    public void setSearchSystemModel(SearchSystemModel searchSystemModel) {
        this.searchSystemModel = searchSystemModel;
    }
}
