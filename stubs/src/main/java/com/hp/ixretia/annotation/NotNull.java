// Stand-in for the platform's marker of a parameter that must not be null.
package com.hp.ixretia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface NotNull {
}
