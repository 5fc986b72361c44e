/*
 * Checks ResourceReader. readModifiedUtf decodes Java's modified UTF-8: a two-byte big-endian byte
 * count, then one- to three-byte characters. It throws UTFDataFormatException on malformed or
 * cut-short input. The typed reads return defaults once the stream is empty.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;

import org.junit.Test;

import static org.junit.Assert.*;

public class ResourceReaderTest {

    /**
     * Each int keeps only its low 8 bits, so 0xc3 becomes the byte 0xc3, which is negative as a
     * Java byte.
     */
    static DataInputStream bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    @Test
    public void oneTwoAndThreeByteCharactersDecode() throws IOException {
        // 'A', U+00E9 and U+20AC, prefixed by their byte count
        assertEquals("A\u00e9\u20ac", ResourceReader.readModifiedUtf(bytes(0, 6, 0x41, 0xc3, 0xa9, 0xe2, 0x82, 0xac)));
    }

    @Test
    public void truncatedOrMalformedSequencesThrow() throws IOException {
        int[][] cases = {
            {0, 1, 0xc3},             // two-byte lead, no continuation
            {0, 2, 0xe2, 0x82},       // three-byte lead, one continuation
            {0, 2, 0xc3, 0x41},       // continuation without 10xxxxxx
            {0, 3, 0xe2, 0x41, 0xac}, // bad middle byte
            {0, 1, 0x80},             // lone continuation byte
            {0, 1, 0xf0},             // four-byte lead
        };
        // Every case must throw. If one returns, fail reports the bytes that decoded.
        for (int[] bad : cases) {
            try {
                ResourceReader.readModifiedUtf(bytes(bad));
                fail("decoded " + java.util.Arrays.toString(bad));
            } catch (UTFDataFormatException expected) {
            }
        }
    }

    @Test
    public void readsPastTheEndGiveDefaults() {
        ResourceReader r = new ResourceReader();
        // An empty stream, so each read hits the end at once.
        r.stream = bytes();
        assertEquals(0, r.readInt());
        assertFalse(r.readBoolean());
        assertNull(r.readString());
        assertNull(r.readIntArray());
    }
}
