/*
 * Response holding a code, a message and a positional list of strings. Callers read entries by
 * index, so the order given in the class comment must be kept. Data is null until filled.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 健康档案附加信息：[最近一次糖化血红蛋白, 检查单张数, 最近一次血压]
 */
public class UserOtherInfo {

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
