/*
 * Declares an empty package-private class with no members.
 */
package com.talnorio.talnorio.cache;

class ImageCache$1 {
}
