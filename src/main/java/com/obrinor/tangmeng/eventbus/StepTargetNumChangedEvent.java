/*
 * Event carrying the new step target as an int that is fixed at construction.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 目标步数修改事件
 */
public class StepTargetNumChangedEvent {
    private int num;

    public StepTargetNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
