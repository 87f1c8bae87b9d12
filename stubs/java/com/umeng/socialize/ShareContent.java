/* Stand-in for com.umeng.socialize.ShareContent (Umeng social SDK 6.x): what a ShareAction shares. */
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mTitle;
    public String mText;
    public String mTargetUrl;
    public UMImage mMedia;
}
