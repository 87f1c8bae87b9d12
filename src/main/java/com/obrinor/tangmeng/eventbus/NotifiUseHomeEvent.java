package com.obrinor.tangmeng.eventbus;

/**
 * 需要更新主页数据
 */
public class NotifiUseHomeEvent {

}
