package com.solvilio.data.network;

/**
 * Declares no members, so it carries no state and no behavior.
 */
public class Network {
}
