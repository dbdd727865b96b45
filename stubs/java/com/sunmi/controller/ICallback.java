// Stand-in for the built-in printer SDK's callback (com.sunmi.controller.ICallback), which no
// registry serves: the printer reports each job's result through it.
package com.sunmi.controller;

public interface ICallback {
    void onRunResult(boolean isSuccess);

    void onReturnString(String value);

    void onRaiseException(int code, String msg);
}
