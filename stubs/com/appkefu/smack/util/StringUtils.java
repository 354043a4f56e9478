/* Stand-in for the XMPP string helpers the AppKeFu chat SDK carries, which no registry serves. */
package com.appkefu.smack.util;

public class StringUtils {

	/** The name part of an XMPP address "name@server/resource"; "" when there is none. */
	public static String parseName(String address) {
		if (address == null) {
			return null;
		}
		int at = address.indexOf('@');
		return at <= 0 ? "" : address.substring(0, at);
	}
}
