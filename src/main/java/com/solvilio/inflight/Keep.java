/*
 * Marks fields and is retained at runtime, so reflection on a Field can read it.
 */
package com.solvilio.inflight;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Keep {
}
