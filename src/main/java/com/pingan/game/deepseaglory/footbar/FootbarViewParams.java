/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.pingan.game.deepseaglory.footbar;

public class FootbarViewParams {
}
