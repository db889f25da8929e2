// Stand-in for the platform's artifact identifier: a string value.
package com.hp.ixretia.repository.sdm.properties;

public class Uuid {
    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Uuid && value.equals(((Uuid) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
