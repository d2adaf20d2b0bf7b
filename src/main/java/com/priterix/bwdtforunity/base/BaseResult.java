/*
 * Gson fills the private fields by name from the reply. data stays null when the reply has none,
 * and code is 0 when the key is missing.
 */
package com.priterix.bwdtforunity.base;

/**
 * The server's reply: {"code":..,"message":..,"data":..}. HttpObserver routes on the code.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
