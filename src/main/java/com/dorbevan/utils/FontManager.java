/*
 * Declares an empty class with no members or behaviour.
 */
package com.dorbevan.utils;

public class FontManager {
}
