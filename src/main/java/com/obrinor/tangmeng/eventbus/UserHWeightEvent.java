/*
 * Event carrying new height and weight as whole ints fixed at construction; no units are stated
 * here, and fractions cannot be carried.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 用户身高体重修改事件
 */
public class UserHWeightEvent {
    private int height;
    private int weight;

    public UserHWeightEvent(int height, int weight) {
        this.height = height;
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
