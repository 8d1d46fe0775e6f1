/*
 * Turns an image URI string into a file name for caching.
 */
package com.wn.cache;

public interface FileNameGenerator {
    String generate(String imageUri);
}
