// Stand-in for the platform's factory of property values.
package com.hp.ixretia.repository.sdm;

import com.hp.ixretia.repository.sdm.properties.Uuid;

public class ValuesFactory {
    public Uuid toUuid(String value) {
        return new Uuid(value);
    }
}
