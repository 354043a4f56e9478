/* Stand-in for the Umeng social share SDK, which no registry serves: the WeChat friend share content. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
