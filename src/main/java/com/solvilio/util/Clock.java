/*
 * Empty class with only a public no-argument constructor, holding no state.
 */
package com.solvilio.util;

public class Clock {

    public Clock (){
    }

}
