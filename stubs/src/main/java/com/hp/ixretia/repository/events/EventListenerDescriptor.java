// Stand-in for the platform's descriptor of the events a listener takes; an empty artifactSdmNames
// takes every artifact type.
package com.hp.ixretia.repository.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventListenerDescriptor {
    EventPlacement placement();

    EventType[] types();

    String[] artifactSdmNames() default {};
}
