/*
 * Declares a class with no fields, constructors or methods.
 */
package com.game.minecraft.path.two;

class EmptyHolder {
}
