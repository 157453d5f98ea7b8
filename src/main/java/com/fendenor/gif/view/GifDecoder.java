package com.fendenor.gif.view;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes every frame of a GIF87a or GIF89a stream into full-size bitmaps: global and local
 * colour tables, LZW, interlacing, transparency and the frames' disposal methods.
 */
public class GifDecoder {
	/**
	 * GIF codes are at most 12 bits wide, so the table never holds more than 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private byte[] data;
	private int pos;
	private int width;
	private int height;
	private int[] globalTable;
	// graphic control extension of the next image
	private int disposal;
	private boolean transparency;
	private int transIndex;

	private List<Bitmap> frames = new ArrayList<Bitmap>();
	private int framePointer;

	/**
	 * Reads the whole stream and decodes its frames; a stream that is not a GIF gives no frame.
	 */
	public void read(InputStream is) {
		frames.clear();
		framePointer = 0;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = is.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			is.close();
			data = bos.toByteArray();
			pos = 0;
			readContents();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			// a truncated stream keeps the frames decoded so far
		}
		// Only the decoded bitmaps are kept once reading ends.
		data = null;
	}

	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size()) {
			return null;
		}
		return frames.get(n);
	}

	public int getFrameCount() {
		return frames.size();
	}

	/**
	 * The frame after the last one returned (frame 0 being the first shown), or null after the
	 * last frame.
	 */
	public Bitmap next() {
		framePointer++;
		return getFrame(framePointer);
	}

	private void readContents() {
		// A stream shorter than 6 bytes throws IndexOutOfBoundsException here and gives no frame.
		String id = new String(data, 0, 6);
		if (!id.equals("GIF87a") && !id.equals("GIF89a")) {
			return;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		pos += 2; // background colour index, pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// A table holds 2^(n+1) colours: low bits 7 give 2 << 7 = 256 colours, and 0 gives 2.
			globalTable = readColorTable(2 << (packed & 7));
		}
		// One canvas is kept across frames, so each frame is drawn over what the earlier ones
		// left.
		int[] canvas = new int[width * height];
		int[] saved = null;
		int lastDisposal = 0;
		int[] lastRect = null;
		while (pos < data.length) {
			int code = readByte();
			if (code == 0x2C) {
				// dispose of the previous frame before drawing this one
				if (lastDisposal == 2 && lastRect != null) {
					// Disposal 2 clears the previous frame's rectangle to transparent, clipped to
					// the screen.
					for (int y = lastRect[1]; y < lastRect[1] + lastRect[3] && y < height; y++) {
						for (int x = lastRect[0]; x < lastRect[0] + lastRect[2] && x < width; x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (lastDisposal == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				// Disposal 3 restores the canvas as it was before this frame, so it is copied
				// before drawing.
				if (disposal == 3) {
					saved = canvas.clone();
				}
				lastRect = readImage(canvas);
				frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
				lastDisposal = disposal;
				// A control block applies to one image only, so a later image without one is not
				// disposed and has no transparency.
				disposal = 0;
				transparency = false;
			} else if (code == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size, always 4
					int gce = readByte();
					// Bits 2-4 hold the disposal method and bit 0 the transparent-colour flag.
					disposal = (gce >> 2) & 7;
					transparency = (gce & 1) != 0;
					readShort(); // delay
					transIndex = readByte();
				}
				// Ends every extension, including unknown ones, and reads the control block's 0
				// terminator.
				skipBlocks();
			} else {
				// 0x3B ends the stream; anything else is not GIF
				return;
			}
		}
	}

	/**
	 * Decodes one image onto the canvas and returns its rectangle: x, y, width, height.
	 */
	private int[] readImage(int[] canvas) {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		// Bit 6 marks interlacing, bit 7 a local table, and the low 3 bits give that table's size.
		boolean interlace = (packed & 0x40) != 0;
		int[] table = globalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(2 << (packed & 7));
		}
		int minCodeSize = readByte();
		// The sub-blocks are joined first because a code can span two blocks.
		ByteArrayOutputStream lzw = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			lzw.write(data, pos, size);
			pos += size;
		}
		byte[] pixels = new byte[iw * ih];
		int count = decodeLzw(minCodeSize, lzw.toByteArray(), pixels);
		// Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
		// 2, then every 2nd from 1. For ih = 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
		int pass = 0, inc = 8, line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlace) {
				// A loop, not an if, skips passes that have no rows in a short image.
				while (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					inc = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				y = line;
				line += inc;
			}
			y += iy;
			for (int col = 0; col < iw; col++) {
				int k = row * iw + col;
				int x = ix + col;
				// Pixels the data did not fill, or that fall off the screen, keep what the canvas
				// had.
				if (k >= count || y >= height || x >= width || table == null) {
					continue;
				}
				int index = pixels[k] & 0xff;
				if ((transparency && index == transIndex) || index >= table.length) {
					continue;
				}
				canvas[y * width + x] = table[index];
			}
		}
		return new int[] { ix, iy, iw, ih };
	}

	/**
	 * Variable-length LZW as GIF writes it, codes packed from the low bit; returns how many pixels
	 * it filled.
	 */
	private int decodeLzw(int minCodeSize, byte[] in, byte[] out) {
		// Codes below clear are colour indexes, and clear + 1 ends the data, so new entries start
		// at clear + 2.
		int clear = 1 << minCodeSize;
		int endOfInfo = clear + 1;
		int[] prefix = new int[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		// One extra slot leaves room for the first byte pushed in the code == available case.
		byte[] stack = new byte[MAX_CODES + 1];
		for (int i = 0; i < clear && i < MAX_CODES; i++) {
			suffix[i] = (byte) i;
		}
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int old = -1;
		int first = 0;
		int bits = 0, datum = 0, bytePos = 0, p = 0;
		while (p < out.length) {
			while (bits < codeSize) {
				if (bytePos >= in.length) {
					return p;
				}
				// Bits are read low first: each new byte goes above the bits still held.
				datum |= (in[bytePos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				available = clear + 2;
				codeSize = minCodeSize + 1;
				old = -1;
				continue;
			}
			// A code beyond available cannot be in the table yet; decoding stops and keeps what it
			// filled.
			if (code == endOfInfo || code > available) {
				return p;
			}
			// The first code after a clear is a colour index and adds no entry.
			if (old == -1) {
				out[p++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int inCode = code;
			int sp = 0;
			// The code is the next one to be defined: old's string plus that string's first byte.
			if (code == available) {
				stack[sp++] = (byte) first;
				code = old;
			}
			// The chain is followed back to a colour index. Its bytes come out last first, so they
			// go onto the stack.
			while (code >= clear) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[sp++] = (byte) first;
			if (available < MAX_CODES) {
				prefix[available] = old;
				suffix[available] = (byte) first;
				available++;
				// Codes widen when the next entry no longer fits. With minCodeSize 2, codes start
				// at 3 bits and become 4 bits once entry 8 is next. From 4096 entries the table
				// stays fixed until a clear.
				if (available == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = inCode;
			// Bytes past the image's pixel count are dropped.
			while (sp > 0 && p < out.length) {
				out[p++] = stack[--sp];
			}
		}
		return p;
	}

	private int[] readColorTable(int n) {
		int[] table = new int[n];
		for (int i = 0; i < n; i++) {
			int r = readByte(), g = readByte(), b = readByte();
			// Every table colour is fully opaque.
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// GIF stores 16-bit values little-endian.
		return readByte() | (readByte() << 8);
	}
}
