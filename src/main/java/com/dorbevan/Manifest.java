/*
 * Declares one custom permission name as a string constant for code to reference.
 */
package com.dorbevan;

public  final class Manifest {
	 public static final class permission {
	     public static final String dorbevan="getui.permission.GetuiService.com.dorbevan";
	 }
}
