/*
 * Stand-in for DataDroid's CustomRequestException (the library is not served).
 */
package com.foxykeep.datadroid.exception;

public class CustomRequestException extends Exception {
}
