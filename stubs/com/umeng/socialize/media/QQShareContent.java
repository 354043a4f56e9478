/* Stand-in for the Umeng social share SDK, which no registry serves: the QQ share content. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
