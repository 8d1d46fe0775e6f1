/*
 * Passes a file stream through while copying every byte read into a buffer whose size is the
 * expected file length. On close, the buffer array is stored in the shared map under the relative
 * path, but only when exactly that many bytes were read and the bulk read hit no IOException.
 * WebApp.getLocalResourceInputStream hands this stream out, so a caller that reads a resource
 * fully fills WebApp's dataCache for later requests.
 */
package com.wn.webapp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

class MemeryStorageInputStream extends FilterInputStream {
    private String reletivePath;
    private Map map;
    private int length;
    ByteBuffer os;
    boolean hasError;

    MemeryStorageInputStream(InputStream in, String reletivePath, Map map, int length) {
        super(in);
        // The capacity is fixed at length, so position() reaching length in close() means the
        // whole file was copied.
        this.os = ByteBuffer.wrap(new byte[length]);
        this.map = map;
        this.length = length;
        this.reletivePath = reletivePath;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            int readBytes = super.read(buffer, byteOffset, byteCount);
            if (readBytes > 0) {
                os.put(buffer, byteOffset, readBytes);
            }
            return readBytes;
        } catch (IOException ex) {
            hasError = true;
            throw ex;
        }
    }

    @Override
    public int read() throws IOException {
        int readByte = super.read();
        if (readByte >= 0) {
            os.put((byte) readByte);

        }
        return readByte;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routing through the three-argument read makes sure each byte is copied into the buffer
        // once.
        return read(buffer, 0, buffer.length);
    }


    @Override
    public void close() throws IOException {
        super.close();
        // only a complete, error-free read is kept in the memory cache
        if (!hasError && os.position() == length) {
            map.put(reletivePath, os.array());
        }
    }
}
