/*
 * Immutable after construction: the id is set once and only read back through its getter.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 血压记录变化事件，id 为 0 时重新加载，否则为删除的记录 id
 */
public class BloodPressChangeEvent {
    private int id;

    public BloodPressChangeEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
