/*
 * Writes strings as UTF-8 with a varint byte-count prefix and reads them back. It also compares
 * two encoded strings byte by byte without decoding them.
 */
package com.bridenia.rpc.dependency;

import java.nio.charset.Charset;

public class StringCodec {
    private static final Charset UTF_8 = Charset.forName("utf-8");

    public static void writeString(String data, ByteSink out) {
        // The prefix counts bytes, not chars: "é" is two UTF-8 bytes, so 0x02 is written before
        // them.
        final byte[] bytes = data.getBytes(UTF_8);
        VarIntCodec.writeVarLong(bytes.length, out);
        out.write(bytes);
    }

    public static String readString(ByteSource in) {
        long len = VarIntCodec.readVarLong(in);
        // The length is checked before allocating, so a corrupt count cannot exceed what a
        // ByteReader still holds.
        byte[] bytes = new byte[checkedLength(in, len)];
        in.readFully(bytes);
        return new String(bytes, UTF_8);
    }

    private static int checkedLength(ByteSource in, long len) {
        Checks.checkArgument(len >= 0 && len <= Integer.MAX_VALUE, "len >= 0 && len <= Integer.MAX_VALUE");
        if (in instanceof ByteReader && len > ((ByteReader) in).available()) {
            throw new RuntimeException("Unexpected EOF!");
        }
        return (int) len;
    }

    /**
     * Both sources must sit at the start of a length-prefixed string. Bytes compare unsigned, so
     * 0x80 sorts after 0x7F, and on a shared prefix the shorter string sorts first. Bytes past the
     * shorter length are not consumed.
     */
    public static int compareBytes(ByteSource a, ByteSource b) {
        int lenA = (int) VarIntCodec.readVarLong(a);
        int lenB = (int) VarIntCodec.readVarLong(b);
        int min = Math.min(lenA, lenB);
        for (int i = 0; i < min; i++) {
            final int x = 0xff & a.readByte();
            final int y = 0xff & b.readByte();
            if (x < y) return -1;
            if (x > y) return 1;
        }
        return lenA < lenB ? -1 : (lenA == lenB ? 0 : 1);
    }
}
