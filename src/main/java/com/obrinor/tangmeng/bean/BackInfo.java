/*
 * Serializable envelope with an int Code defaulting to -1. Message and Data are typed as Object,
 * so any payload shape can be held and callers must cast.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * 通用返回结果
 */
public class BackInfo implements Serializable {

    private int Code = -1;
    private Object Message;
    private Object Data;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object Data) {
        this.Data = Data;
    }
}
