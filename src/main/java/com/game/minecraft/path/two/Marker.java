/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.game.minecraft.path.two;

class Marker {
}
