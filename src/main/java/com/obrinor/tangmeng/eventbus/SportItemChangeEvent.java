package com.obrinor.tangmeng.eventbus;

/**
 * 运动信息修改
 * <p>
 * 添加、编辑、删除等
 */
public class SportItemChangeEvent {

    /**
     * Carries no data, so receivers cannot tell what changed.
     */
    public SportItemChangeEvent() {

    }
}
