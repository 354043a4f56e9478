/* Stand-in for the Umeng social share SDK, which no registry serves: the QQ zone share content. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
