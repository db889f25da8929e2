// Stand-in for the platform's name and value property.
package com.hp.ixretia.repository.sdm.propertytypes;

public class NameValuePair {
    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
