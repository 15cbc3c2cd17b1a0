/*
 * Declares the Utils class with no fields or methods.
 */
package com.pingan.game.deepseaglory.util;

public class Utils {
}
