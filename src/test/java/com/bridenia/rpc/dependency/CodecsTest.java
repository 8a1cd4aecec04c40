/*
 * Checks the codec helpers: variable-length and zig-zag integers, length-prefixed strings, scaled
 * decimals, bounded readers, the buffer pool, growing output, ordering, hashing and argument
 * checks. Most tests write with one helper and read back with its partner, so each pair must agree
 * on the byte layout. A read past the end must throw a runtime exception with the message
 * "Unexpected EOF!", and expectEof checks for that.
 */
package com.bridenia.rpc.dependency;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CodecsTest {

    @Test
    public void varIntsRoundTripAcrossSevenBitBoundaries() {
        // 300 splits into seven-bit groups: the low group 0x2C gets the continuation bit and
        // becomes 0xAC, and the rest, 300 >> 7 = 2, is the last byte.
        assertArrayEquals(new byte[] {(byte) 0xAC, 0x02}, VarIntCodec.toVarLongBytes(300));
        assertEquals(1, VarIntCodec.toVarLongBytes(127).length);
        assertEquals(2, VarIntCodec.toVarLongBytes(128).length);
        // A negative value takes 9 bytes in the plain form, while zig-zag maps -1 to 1, so it fits
        // in one byte.
        assertEquals(9, VarIntCodec.toVarLongBytes(-5).length);
        assertEquals(1, VarIntCodec.toZigZagBytes(-1).length);
        for (long l : new long[] {0, 127, 128, 16384, -5, Long.MAX_VALUE, Long.MIN_VALUE}) {
            assertEquals(l, VarIntCodec.fromVarLongBytes(VarIntCodec.toVarLongBytes(l)));
            assertEquals(l, VarIntCodec.fromZigZagBytes(VarIntCodec.toZigZagBytes(l)));
        }
    }

    @Test
    public void stringsAndDecimalsRoundTrip() {
        ByteArrayOutput out = new ByteArrayOutput();
        StringCodec.writeString("héllo 北京", out);
        DecimalCodec.writeDecimal(new BigDecimal("1.25"), 1, out);
        DecimalCodec.writeDecimal(new BigDecimal("-31.2304167"), 6, out);
        // The prefix counts UTF-8 bytes, not characters: h, l, l, o and the space take one byte
        // each, é takes two and each of the last two characters takes three, giving 13 bytes for 8
        // characters.
        assertEquals(13, out.getBuffer()[0]);
        ByteReader in = new ByteReader(out.toByteArray());
        assertEquals("héllo 北京", StringCodec.readString(in));
        // Writing 1.25 at scale 1 rounds the half up to 1.3; at scale 6 the seventh digit, 7,
        // rounds -31.2304167 to -31.230417.
        assertEquals(new BigDecimal("1.3"), DecimalCodec.readDecimal(in, 1));
        assertEquals(new BigDecimal("-31.230417"), DecimalCodec.readDecimal(in, 6));
        assertEquals(0, in.available());
        assertEquals(new BigDecimal("123.45"), DecimalCodec.fromLongBytes(DecimalCodec.toLongBytes(new BigDecimal("123.45"), 2), 2));
        try {
            DecimalCodec.toLongBytes(new BigDecimal("1.25"), 1);
            fail("the long form does not round");
        } catch (ArithmeticException expected) {
        }
    }

    @Test
    public void readersStopAtTheirEnd() throws Exception {
        byte[] bytes = {1, 2, 3, 4, 5};
        // The window starts at offset 1 and holds two bytes, so the reads give 2 and 3 and the
        // third read hits its end.
        ByteReader window = new ByteReader(bytes, 1, 2);
        assertEquals(2, window.readByte());
        assertEquals(3, window.readByte());
        expectEof(window::readByte);
        // A length prefix longer than what is left is refused before anything is read.
        expectEof(() -> StringCodec.readString(new ByteReader(new byte[] {5, 'a'})));

        File file = File.createTempFile("codecs", ".bin");
        file.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(bytes);
            RandomAccessSource source = RandomAccessSource.wrap(raf);
            ByteReader range = ByteReader.openRange(source, 3, 2);
            assertArrayEquals(new byte[] {4, 5}, range.toByteArray());
            range.release();
            expectEof(() -> {
                try {
                    // Offset 4 with length 2 would need a sixth byte from the five-byte file, so
                    // openRange itself must fail.
                    ByteReader.openRange(source, 4, 2);
                } catch (java.io.IOException e) {
                    // A Runnable cannot throw the checked IOException, so it is wrapped in an
                    // AssertionError, which expectEof's RuntimeException catch lets through,
                    // failing the test.
                    throw new AssertionError(e);
                }
            });
        }
    }

    @Test
    public void buffersArePooledByRoundedSize() {
        BufferPool pool = new BufferPool();
        byte[] buf = pool.acquire(100);
        // A request for 100 bytes gets a 256-byte array; once released, that array counts toward a
        // 200-byte request and is handed back as the same object.
        assertEquals(256, buf.length);
        pool.release(buf);
        assertEquals(1, pool.pooledCount(200));
        assertTrue(buf == pool.acquire(200));
        ByteArrayOutput out = new ByteArrayOutput(2);
        out.write(new byte[20]);
        out.write((byte) 7);
        assertEquals(21, out.toByteArray().length);
        // Starting at capacity 2, the buffer has grown to 64 after 21 bytes, while toByteArray
        // returns only the 21 bytes written.
        assertEquals(64, out.getBuffer().length);
    }

    @Test
    public void orderingHashingAndChecks() {
        List<IndexedValue<String>> values = IndexedValue.withIndices(Arrays.asList("b", null, "a", "b"));
        Collections.sort(values);
        assertNull(values.get(0).getValue());
        // The null sorts first, then "a" from index 2, then the two "b"s in index order, 0 and 3.
        assertEquals(Arrays.asList(1L, 2L, 0L, 3L), Arrays.asList(values.get(0).getIndex(), values.get(1).getIndex(), values.get(2).getIndex(), values.get(3).getIndex()));
        assertEquals(-1, new NullFirstComparator<Integer>().compare(null, 1));
        assertEquals(1, new NullFirstComparator<String>().compare("b", "a"));

        assertEquals(Murmur3Hash.hash("uid-1"), Murmur3Hash.hash(new StringBuilder("uid-1")));
        assertNotEquals(Murmur3Hash.hash("uid-1"), Murmur3Hash.hash("uid-2"));
        assertNotEquals(Murmur3Hash.hash("abc"), Murmur3Hash.hashWithSeed("abc", 1));

        // Equal here although BigDecimal.equals, being scale-sensitive, tells 2.0 and 2.00 apart.
        assertTrue(Checks.nullSafeEquals(new BigDecimal("2.0"), new BigDecimal("2.00")));
        assertEquals("f(1, null)", Checks.formatCall("f", 1, null));
        Checks.checkIdentifier("_a1");
        try {
            Checks.checkIdentifier("1a");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            Checks.fail("x > 0");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Required: x > 0", e.getMessage());
        }
    }

    private static void expectEof(Runnable read) {
        try {
            read.run();
            fail("expected EOF");
        } catch (RuntimeException e) {
            assertEquals("Unexpected EOF!", e.getMessage());
        }
    }
}
