/*
 * Carries one user id, set once by the constructor.
 */
package com.obrinor.tangmeng.eventbus;

public class LoginEvent {
    private int userId;

    public int getUserId() {
        return userId;
    }

    public LoginEvent(int userId) {

        this.userId = userId;
    }
}
