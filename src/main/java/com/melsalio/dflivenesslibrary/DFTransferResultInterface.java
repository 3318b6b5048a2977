package com.melsalio.dflivenesslibrary;

/**
 * Implemented by the Application: it holds the last liveness result between the liveness screen
 * and the screen that started it.
 */
public interface DFTransferResultInterface {
    DFProductResult getResult();

    void setResult(DFProductResult result);
}
