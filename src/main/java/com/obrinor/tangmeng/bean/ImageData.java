/*
 * Serializable holder for one image: a server id plus full-size and thumbnail address strings, so
 * the object can be written out with standard Java serialization.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * 图片（检查单、意见反馈）：Id 为 0 表示本地新图，尚未上传
 */
public class ImageData implements Serializable {

    private int Id;
    /**
     * URL and Thumbnail are independent strings, and setting one never fills in the other.
     */
    private String URL;
    private String Thumbnail;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }
}
