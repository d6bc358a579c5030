package com.ixlelor.anjiilp.server;

/** A reply that is a file (PDF, image, apk) rather than the JSON envelope. */
public class Raw {
    final String contentType;
    final byte[] bytes;

    public Raw(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
