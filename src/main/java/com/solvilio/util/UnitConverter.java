/*
 * Empty class with no members, holding no state or behaviour.
 */
package com.solvilio.util;

public class UnitConverter {
}
