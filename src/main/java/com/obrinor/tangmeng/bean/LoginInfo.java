/*
 * Request body pairing a mobile number with a password; both start null, and nothing here checks
 * their format or emptiness.
 */
package com.obrinor.tangmeng.bean;

/**
 * 手机号登录请求
 */
public class LoginInfo {
    private String Mobile;
    private String Password;

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }
}
