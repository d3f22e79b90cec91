/*
 * Unchecked exception with no fields or message of its own.
 */
package com.solvilio.exceptions;

public class BadRequestException extends RuntimeException{
}
