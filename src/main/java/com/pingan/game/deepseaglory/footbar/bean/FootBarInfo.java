/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.pingan.game.deepseaglory.footbar.bean;

public class FootBarInfo {
}
