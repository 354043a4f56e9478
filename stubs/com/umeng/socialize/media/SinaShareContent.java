/* Stand-in for the Umeng social share SDK, which no registry serves: the Sina Weibo share content. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
