package com.obrinor.tangmeng.eventbus;

/**
 * 药品、保健品信息修改事件
 * <p>
 * 添加、编辑、删除等
 */
public class DrugModifiedEvent {

    /**
     * Carries no data, so receivers cannot tell add, edit or delete apart.
     */
    public DrugModifiedEvent() {

    }
}
