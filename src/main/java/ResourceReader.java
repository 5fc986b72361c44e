/*
 * Reads typed values in order from a classpath resource through one shared DataInputStream, and
 * each read method returns null, 0 or false instead of throwing when the stream fails. open must
 * be called first and replaces any current stream. Arrays are stored as an int count followed by
 * that many elements. A static decoder handles the length-prefixed string format, and throttle
 * paces a loop to 100 ms frames.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;

public class ResourceReader {
	public DataInputStream stream;

	private int streamState;

	private long previousTime;

	private long frameStart;

	private long frameDelta;

	/**
	 * Any current stream is closed first, and a null name only closes it. Exceptions are
	 * swallowed, so reads after a failed open return their fallback values.
	 */
	public final void open(String fileName) {
		try {
			if (stream != null) {
				stream.close();
				streamState = -1;
				stream = null;
			}
			if (fileName != null) {
				stream = new DataInputStream(getClass().getResourceAsStream(
						fileName));
				streamState = 0;
			}
		} catch (Exception e) {
		}
	}

	public final String[] readStringArray() {
		try {
			int count = stream.readInt();
			// A negative count makes this allocation throw, which yields null, as does a stream
			// that ends partway through the array.
			String[] strings = new String[count];
			for (int j = 0; j < count; j++)
				strings[j] = readModifiedUtf(stream);

			return strings;
		} catch (Exception e) {
			return null;
		}
	}

	public final int[] readIntArray() {
		try {
			int count = stream.readInt();
			int[] values = new int[count];
			for (int j = 0; j < count; j++)
				values[j] = stream.readInt();

			return values;
		} catch (Exception e) {
			return null;
		}
	}

	public final int readInt() {
		try {
			return stream.readInt();
		} catch (Exception e) {
			return 0;
		}
	}

	public final boolean readBoolean() {
		try {
			return stream.readBoolean();
		} catch (Exception e) {
			return false;
		}
	}

	public final String readString() {
		try {
			return readModifiedUtf(stream);
		} catch (Exception e) {
			return null;
		}
	}

	// Called with 0 to mark the frame start; otherwise records the frame
	// delta and sleeps until 100 ms have passed since the frame start.
	public final void throttle(long time) {
		long now = System.currentTimeMillis();
		if (time == 0L) {
			frameStart = now;
		} else {
			frameDelta = now - previousTime;
			previousTime = now;
			// Example: if the frame began 30 ms ago, this sleeps 70 ms; at 100 ms or later it
			// returns at once.
			long remaining = 100L - (now - frameStart);
			if (remaining > 0L) {
				try {
					Thread.sleep(remaining);
				} catch (Exception e) {
				}
			}
		}
	}

	// Decodes a length-prefixed modified UTF-8 string.
	public static final String readModifiedUtf(DataInputStream stream)
			throws IOException {
		// The prefix counts bytes, not chars, so multi-byte sequences give fewer chars than
		// length.
		int length = stream.readUnsignedShort();
		StringBuffer buffer = new StringBuffer(length);
		byte[] bytes = new byte[length];
		stream.readFully(bytes, 0, length);
		int pos = 0;
		while (pos < length) {
			int first = bytes[pos] & 0xff;
			// The high nibble of the lead byte picks the sequence size. For example, bytes 0xC3
			// 0xA9 give (3 << 6) | 0x29 = 0xE9.
			switch (first >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				pos++;
				buffer.append((char) first);
				break;

			case 12:
			case 13:
				pos += 2;
				if (pos > length) {
					throw new UTFDataFormatException();
				}
				byte second = bytes[pos - 1];
				if ((second & 0xc0) != 128) {
					throw new UTFDataFormatException();
				}
				buffer
						.append((char) ((first & 0x1f) << 6 | second & 0x3f));
				break;

			case 14:
				pos += 3;
				if (pos > length) {
					throw new UTFDataFormatException();
				}
				byte middle = bytes[pos - 2];
				byte last = bytes[pos - 1];
				if ((middle & 0xc0) != 128 || (last & 0xc0) != 128) {
					throw new UTFDataFormatException();
				}
				buffer.append((char) ((first & 0xf) << 12
						| (middle & 0x3f) << 6 | (last & 0x3f)));
				break;

			case 8:
			case 9:
			case 10:
			case 11:
			// Lead bytes 0x80 to 0xBF are continuation bytes, and 0xF0 and above fall through here
			// too, so both are rejected.
			default:
				throw new UTFDataFormatException();
			}
		}
		return new String(buffer);
	}

	public static final String reverse(String s) {
		char chars[] = new char[s.length()];
		// This reverses single chars, so a surrogate pair comes out with its halves swapped.
		for (int i = 0; i < chars.length; i++)
			chars[i] = s.charAt(s.length() - 1 - i);

		return new String(chars);
	}

}
