/*
 * Stand-in for the host plug-in framework, which is not in this repository and which no registry
 * serves. Names the implementation class of a service interface.
 */
package com.elrotec.framework.foundation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExposedService
{
    String impl();

    String name() default "";
}
