package com.solvilio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retention must stay RUNTIME, because StateKeeper finds this annotation by reflection.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * A marker annotation used to denote a field should be kept.
 * {@link StateKeeper} saves and restores annotated fields of a
 * fragment to and from its state bundle.
 */
public @interface Keep {

}
