package com.obrinor.tangmeng.eventbus;

/**
 * 指标记录变化
 */
public class NotifiUseLogEvent {

}
