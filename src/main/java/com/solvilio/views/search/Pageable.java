/*
 * Declares a marker interface with no members to implement.
 */
package com.solvilio.views.search;

public interface Pageable {


}
