/*
 * Variable-length long encoding that writes 7-bit groups, lowest first, with each byte's high bit
 * flagging that another byte follows. After eight flagged bytes the ninth carries the remaining 8
 * bits in full, so any long fits in 9 bytes. Zig-zag methods first map signed values to small
 * unsigned ones, so small negatives also stay short.
 */
package com.bridenia.rpc.dependency;

/**
 * 变长整形数字编解码器。 使用未写入的bit位做标识符和连接符。 标识符：长度标识。
 */
public class VarIntCodec {
    public static void writeVarLong(long l, ByteSink output) {
        int i = 0;
        long j = l;
        // 尚未写入的高位。
        long k = j >>> 7;
        // 最多写 8 个带连接位的字节，最后一个字节写满 8 bit
        while (k != 0 && i++ < 8) {
            // 写入时将第一个未用的bit 1 用于长度标识，该bit位是第8个bit
            output.write((byte) (j | 0x80));
            j = k;
            k = j >>> 7;
        }
        // This last byte has its high bit clear unless it is the ninth. For example, 300 encodes
        // as 0xAC 0x02.
        output.write((byte) j);
    }

    public static long readVarLong(ByteSource input) {
        byte b = input.readByte();
        long l = 0;
        int i = 0;
        // A negative byte means its high bit is set. After eight flagged bytes, the ninth is taken
        // whole and shifted by 56, mirroring the writer.
        while (b < 0 && i < 8) {
            l |= (b & 0x7fL) << ((7 * i++));
            b = input.readByte();
        }
        l |= (0xffL & b) << (7 * i);
        return l;
    }

    public static byte[] toVarLongBytes(long l) {
        // Nine bytes is the largest encoding.
        final ByteArrayOutput output = new ByteArrayOutput(9);
        writeVarLong(l, output);
        return output.toByteArray();
    }

    public static long fromVarLongBytes(byte[] b) {
        final ByteReader input = new ByteReader(b);
        return readVarLong(input);
    }

    public static void writeZigZag(long l, ByteSink output) {
        writeVarLong(zigZagEncode(l), output);
    }

    public static long readZigZag(ByteSource input) {
        return zigZagDecode(readVarLong(input));
    }

    public static byte[] toZigZagBytes(long l) {
        return toVarLongBytes(zigZagEncode(l));
    }

    public static long fromZigZagBytes(byte[] b) {
        return zigZagDecode(fromVarLongBytes(b));
    }

    public static long zigZagEncode(long l) {
        // Maps 0 to 0, -1 to 1, 1 to 2 and -2 to 3.
        return (l << 1) ^ (l >> (Long.SIZE - 1));
    }

    public static long zigZagDecode(long l) {
        // Inverse of the encoding: 3 gives 1 ^ -1, which is -2.
        return (l >>> 1) ^ -(l & 1L);
    }
}
