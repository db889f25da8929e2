// Stand-in for the platform's taxonomy service: the categories configured for each taxonomy.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.sdm.propertytypes.Category;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TaxonomyService {
    private final Map<String, List<Category>> taxonomies;

    public TaxonomyService(Map<String, List<Category>> taxonomies) {
        this.taxonomies = taxonomies;
    }

    public List<Category> getFlatCategoryList(String taxonomyKey) {
        List<Category> categories = taxonomies.get(taxonomyKey);
        return categories == null ? Collections.<Category>emptyList() : categories;
    }
}
