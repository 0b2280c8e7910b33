/*
 * Stand-in for DataDroid's Request (the library is not served): a request type and its string
 * parameters. It travels to the RequestService inside an Intent, hence Serializable.
 */
package com.foxykeep.datadroid.requestmanager;

import java.io.Serializable;
import java.util.HashMap;

public final class Request implements Serializable {

    private final int mRequestType;

    private final HashMap<String, String> mParams = new HashMap<>();

    public Request(int requestType) {
        mRequestType = requestType;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public Request put(String name, String value) {
        mParams.put(name, value);
        return this;
    }

    public String getString(String name) {
        return mParams.get(name);
    }
}
