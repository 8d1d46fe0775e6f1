package com.wn.http.client.entity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity whose content subclasses decode (decorate) as it is read; the decoded length
 * is unknown.
 */
abstract class DecompressingEntity extends HttpEntityWrapper {

	public DecompressingEntity(final HttpEntity wrapped) {
		super(wrapped);
	}

	abstract InputStream decorate(final InputStream wrapped) throws IOException;

	@Override
	public InputStream getContent() throws IOException {
		// Each call decorates the wrapped entity's current stream.
		return decorate(wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		// -1 means the length is unknown, because the decoded size differs from the wrapped one.
		return -1;
	}
}
