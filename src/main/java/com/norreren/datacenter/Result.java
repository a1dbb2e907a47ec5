/*
 * Holds what Parser produces. The data is untyped, and both readers store a List of Video in it.
 * The error is set only when reading throws. The paging Bundle stays null unless a paging key was
 * read. Parser never sets mParams.
 */
package com.norreren.datacenter;

import android.os.Bundle;

public class Result {
    private Params mParams;
    private Object mData;
    private Error mError;
    private Bundle mExtraBundle;

    public Params getParams() {
        return mParams;
    }

    public void setParams(Params params) {
        mParams = params;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        mError = error;
    }

    public Bundle getExtraBundle() {
        return mExtraBundle;
    }

    public void setExtraBundle(Bundle extraBundle) {
        mExtraBundle = extraBundle;
    }
}
