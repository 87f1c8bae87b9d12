/* Stand-in for com.umeng.socialize.ShareContent (Umeng social SDK 6.x): what a share holds; created and unused by the app. */
package com.umeng.socialize;

public class ShareContent {
}
