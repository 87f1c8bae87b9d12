/*
 * Upload response holding a code, a message and a list of strings; Data stays null until filled,
 * and each entry must be split at its comma to get the two addresses.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 上传图片返回：每条为 "原图地址,缩略图地址"
 */
public class UpImageInfo {

    private int Code = -1;
    private Object Message;
    private List<String> Data;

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

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> Data) {
        this.Data = Data;
    }
}
