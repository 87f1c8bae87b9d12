/*
 * Carries a profile payload reference without copying it; it has a setter, so the payload can be
 * replaced after construction.
 */
package com.obrinor.tangmeng.eventbus;

import com.obrinor.tangmeng.bean.UserInfo;

public class UserInfoEvent {

    private UserInfo.DataBean bean;

    public UserInfoEvent(UserInfo.DataBean bean) {
        this.bean = bean;
    }

    public UserInfo.DataBean getBean() {
        return bean;
    }

    public void setBean(UserInfo.DataBean bean) {
        this.bean = bean;
    }
}
