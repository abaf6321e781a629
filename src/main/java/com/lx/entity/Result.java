/*
 * Generic response envelope: both ok() factories set only data (null for the no-argument form), so
 * code stays 200 and msg stays "success", as no method changes them.
 */
package com.lx.entity;

/**
 * 功能描述: 接口统一返回结果
 */
public class Result<T> {
    private int code = 200;
    private String msg = "success";
    private T data;

    public static <T> Result<T> ok() {
        return ok(null);
    }

    public static <T> Result<T> ok(T data) {
        Result<T> result = new Result<>();
        result.data = data;
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
