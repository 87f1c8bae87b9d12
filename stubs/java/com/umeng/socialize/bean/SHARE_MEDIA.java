/* Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK 6.x, no registry serves it): the platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Four platforms only; Umeng's enum also has SINA, SMS, EMAIL and others.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
