// Stand-in for the platform's category property: a value of a taxonomy, with its name.
package com.hp.ixretia.repository.sdm.propertytypes;

public class Category {
    private final String taxonomyUri;
    private final String name;
    private final String val;

    public Category(String taxonomyUri, String name, String val) {
        this.taxonomyUri = taxonomyUri;
        this.name = name;
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Category && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return taxonomyUri + ":" + name + "=" + val;
    }
}
