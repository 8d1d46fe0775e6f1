package com.wn.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Entity wrapper that will decompress gzip-encoded contents.
 */
public class GZipDecompressingEntity extends DecompressingEntity {

    public GZipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        // The GZIPInputStream constructor reads the gzip header immediately, so content that is
        // not gzip fails here with an IOException.
        return new GZIPInputStream(wrapped);
    }

    @Override
    public Header getContentEncoding() {
        /* This wrapper has dealt with the Content-Encoding. */
        return null;
    }

}
