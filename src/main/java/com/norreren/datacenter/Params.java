/*
 * Carries a request kind and an untyped input payload. Parser.parse reads only the kind, to choose
 * how to read the response.
 */
package com.norreren.datacenter;

public class Params {
    private Method mMethod;
    private Object mInputData;

    public Params(Method cmd){
        mMethod = cmd;
    }

    public Method getMethod() {
        return mMethod;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public Object getInputData() {
        return mInputData;
    }

    public void setInputData(Object inputData) {
        mInputData = inputData;
    }
}
