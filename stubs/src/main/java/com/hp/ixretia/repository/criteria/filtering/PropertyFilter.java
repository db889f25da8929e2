// Stand-in for the platform's property filter: an artifact's property, read through its getter,
// equals the value; for a list property, one element's sub-property does.
package com.hp.ixretia.repository.criteria.filtering;

import com.hp.ixretia.repository.sdm.ArtifactBase;

import java.util.List;
import java.util.Objects;

public class PropertyFilter extends ArtifactFilter {
    private final String property;
    private final String subProperty;
    private final Object value;

    public PropertyFilter(String property, Object value) {
        this(property, null, value);
    }

    public PropertyFilter(String property, String subProperty, Object value) {
        this.property = property;
        this.subProperty = subProperty;
        this.value = value;
    }

    @Override
    public boolean matches(ArtifactBase artifact) {
        Object actual = read(artifact, property);
        if (subProperty == null) {
            return Objects.equals(value, actual);
        }
        for (Object element : (List<?>) actual) {
            if (Objects.equals(value, read(element, subProperty))) {
                return true;
            }
        }
        return false;
    }

    private static Object read(Object bean, String name) {
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            return bean.getClass().getMethod(getter).invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No property " + name + " on " + bean.getClass().getName(), e);
        }
    }
}
