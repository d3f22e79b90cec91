/*
 * Empty interface: it declares no members, so implementing it requires nothing.
 */
package com.solvilio.views

interface ViewModelFactory
