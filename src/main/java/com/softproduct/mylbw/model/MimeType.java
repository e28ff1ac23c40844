/*
 * Maps each media kind to a stored int, a file extension and a leading-byte signature, and picks
 * the kind for a byte prefix by testing the signatures in declaration order, where the first match
 * wins.
 */
package com.softproduct.mylbw.model;

import java.nio.charset.StandardCharsets;

/** Media type of an annotation content, told by the first bytes of its file. Stored as db value. */
public enum MimeType {
    /**
     * Has no signature, so getBySignature never matches it and returns it only as the fallback.
     */
    OCTET_STREAM(0, "", null),
    JPEG(1, "jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}),
    PNG(2, "png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}),
    GIF(3, "gif", "GIF8".getBytes(StandardCharsets.US_ASCII)),
    MP3(4, "mp3", "ID3".getBytes(StandardCharsets.US_ASCII)),
    AMR(5, "amr", "#!AMR".getBytes(StandardCharsets.US_ASCII)),
    OGG(6, "ogg", "OggS".getBytes(StandardCharsets.US_ASCII)),
    WAV(7, "wav", "RIFF".getBytes(StandardCharsets.US_ASCII));

    private final int dbValue;
    private final String extension;
    private final byte[] signature;

    MimeType(int dbValue, String extension, byte[] signature) {
        this.dbValue = dbValue;
        this.extension = extension;
        this.signature = signature;
    }

    public int getDbValue() {
        return dbValue;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Gives the longest signature in bytes; with the signatures listed, that is 5 from the
     * five-character AMR prefix, so reading that many leading bytes is enough for getBySignature.
     */
    public static int getMaxSignatureLength() {
        int max = 0;
        for (MimeType type : values()) {
            if (type.signature != null) {
                max = Math.max(max, type.signature.length);
            }
        }
        return max;
    }

    /** The type whose signature starts the given bytes; OCTET_STREAM when none does. */
    public static MimeType getBySignature(byte[] firstBytes) {
        for (MimeType type : values()) {
            byte[] sig = type.signature;
            // firstBytes must not be null; input shorter than a signature skips that signature, so
            // a two-byte array matches nothing and yields OCTET_STREAM.
            if (sig == null || firstBytes.length < sig.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < sig.length && match; i++) {
                match = firstBytes[i] == sig[i];
            }
            if (match) {
                return type;
            }
        }
        return OCTET_STREAM;
    }
}
