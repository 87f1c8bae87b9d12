package com.obrinor.tangmeng.eventbus;

/**
 * <p>
 * 饮食信息修改事件
 * <p>
 * 添加、编辑、删除等
 */
public class NotifyDietItemChangeEvent {
}
