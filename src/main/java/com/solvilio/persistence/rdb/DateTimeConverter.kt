/*
 * Declares DateTimeConverter, a class with no members of its own.
 */
package com.solvilio.persistence.rdb

class DateTimeConverter
