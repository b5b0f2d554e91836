/*
 * Generic wrapper for one reply, with the payload typed as T. It has only getters, so a reply
 * without a code reads as 0, which is not success.
 */
package com.soltevo.findtour.guider.guider.base;

/**
 * The backend's reply envelope: {"code":1,"msg":"...","rs":...}. Code 1 means success.
 */
public class Base<T> {
    private int code;
    private String msg;
    private T rs;
    private int totalCounts;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getRs() {
        return rs;
    }

    public int getTotalCounts() {
        return totalCounts;
    }
}
