package com.wn.http.client.multipart.content;

/**
 * Describes one part of a multipart body.
 */
public interface ContentDescriptor {
}
