package com.wn.http.client.multipart;

/**
 * Chooses how multipart bodies are formatted: strict RFC rules or browser-compatible.
 */
public enum HttpMultipartMode {

    /** Strict RFC-compliant mode */
    STRICT,

    /**
     * Browser-compatibility mode.
     */
    BROWSER_COMPATIBLE
}
