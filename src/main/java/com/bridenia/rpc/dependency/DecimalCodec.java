/*
 * Encodes BigDecimal values at a fixed, caller-supplied scale in two forms. The long form stores
 * the unscaled value as a zig-zag varint and limits precision to 18 digits. The general form
 * stores a varint byte count followed by the two's-complement bytes of the unscaled value. The
 * scale itself is never written, so readers must pass the scale used when writing.
 */
package com.bridenia.rpc.dependency;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 十进制数字的编码解码器
 */
public class DecimalCodec {
    public static void writeLongDecimal(BigDecimal data, int scale, ByteSink output) {
        // setScale without a rounding mode throws ArithmeticException when digits would be lost,
        // such as 1.25 at scale 1. Scaling 1.2 up to scale 3 gives unscaled 1200.
        if (data.scale() != scale) {
            data = data.setScale(scale);
        }
        // Eighteen decimal digits always fit in a long, so longValue does not truncate.
        Checks.checkArgument(data.precision() <= 18, "data.precision() <= 18");
        long val = data.unscaledValue().longValue();
        VarIntCodec.writeZigZag(val, output);
    }

    public static byte[] toLongBytes(BigDecimal data, int scale) {
        ByteArrayOutput output = new ByteArrayOutput();
        writeLongDecimal(data, scale, output);
        return output.toByteArray();
    }

    public static BigDecimal readLongDecimal(ByteSource input, int scale) {
        return BigDecimal.valueOf(VarIntCodec.readZigZag(input), scale);
    }

    public static BigDecimal fromLongBytes(byte[] bytes, int scale) {
        ByteReader input = new ByteReader(bytes);
        return readLongDecimal(input, scale);
    }

    public static void writeDecimal(BigDecimal data, int scale, ByteSink output) {
        if (data.scale() != scale) {
            // Unlike the long form, this rounds half up, so 1.25 at scale 1 becomes 1.3.
            data = data.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
        // For example, unscaled 1200 gives bytes 0x04 0xB0, written after the length 2.
        byte[] unscaledBytes = data.unscaledValue().toByteArray();
        VarIntCodec.writeVarLong(unscaledBytes.length, output);
        output.write(unscaledBytes, 0, unscaledBytes.length);
    }

    public static byte[] toDecimalBytes(BigDecimal data, int scale) {
        ByteArrayOutput output = new ByteArrayOutput();
        writeDecimal(data, scale, output);
        return output.toByteArray();
    }

    public static BigDecimal readDecimal(ByteSource input, int scale) {
        // The count is validated before allocating, so a corrupt length cannot request more bytes
        // than a ByteReader holds.
        int len = checkedLength(input, VarIntCodec.readVarLong(input));
        byte[] unscaledBytes = new byte[len];
        input.readFully(unscaledBytes);
        return new BigDecimal(new BigInteger(unscaledBytes), scale);
    }

    public static BigDecimal fromDecimalBytes(byte[] bytes, int scale) {
        ByteReader input = new ByteReader(bytes);
        return readDecimal(input, scale);
    }

    /**
     * For sources other than ByteReader, only the int range is checked.
     */
    private static int checkedLength(ByteSource input, long len) {
        Checks.checkArgument(len >= 0 && len <= Integer.MAX_VALUE, "len >= 0 && len <= Integer.MAX_VALUE");
        if (input instanceof ByteReader && len > ((ByteReader) input).available()) {
            throw new RuntimeException("Unexpected EOF!");
        }
        return (int) len;
    }
}
