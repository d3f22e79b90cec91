/*
 * Declares an abstract base type whose only member is an empty companion object.
 */
package com.solvilio

abstract class AppInformationService {
    companion object
}
