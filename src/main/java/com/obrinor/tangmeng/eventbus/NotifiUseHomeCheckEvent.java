package com.obrinor.tangmeng.eventbus;

/**
 * 更新监测item
 */
public class NotifiUseHomeCheckEvent {
}
