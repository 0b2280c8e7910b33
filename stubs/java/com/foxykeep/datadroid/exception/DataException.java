/*
 * Stand-in for DataDroid's DataException (the library is not served).
 */
package com.foxykeep.datadroid.exception;

public final class DataException extends Exception {

    public DataException(Throwable cause) {
        super(cause);
    }
}
