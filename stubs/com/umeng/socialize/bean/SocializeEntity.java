/* Stand-in for the Umeng social share SDK, which no registry serves: the share service's entity, handed to
 * the share listeners; the app reads nothing from it. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
