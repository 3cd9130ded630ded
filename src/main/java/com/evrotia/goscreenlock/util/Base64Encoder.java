package com.evrotia.goscreenlock.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoder.
 *
 */
public final class  Base64Encoder {

	private static final byte[] ENCODE_TABLE = {'A','B','C','D','E','F','G','H','I','J','K','L','M',
				'N','O','P','Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f','g','h',
				'i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2',
				'3','4','5','6','7','8','9','+','/'};
	
	private static final byte[] DECODE_TABLE = {-9,-9,-9,-9,-9,-9,-9,-9,-9,-5,-5,-9,-9,-5,-9,-9,-9,-9,
					-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,-5,-9,-9,-9,-9,-9,-9,-9,-9,-9,-9,62,-9,-9,
					-9,63,52,53,54,55,56,57,58,59,60,61,-9,-9,-9,-1,-9,-9,-9,0,1,2,3,4,5,6,7,8,9,10,
					11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,-9,-9,-9,-9,-9,-9,26,27,28,29,30,
					31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,-9,-9,-9,-9};

	private static byte[] encodeBlock(byte[] source, int src_offset, int numSigBytes, 
												byte[] dest, int dest_offset) {
		// 1 2 3
		// 01234567890123456789012345678901 Bit position
		// --------000000001111111122222222 Array position from threeBytes
		// --------| || || || | Six bit groups to index ALPHABET
		// >>18 >>12 >> 6 >> 0 Right shift necessary
		// 0x3f 0x3f 0x3f Additional AND
		// Create buffer with zero-padding if there are only one or two
		// significant bytes passed in the array.
		// We have to shift left 24 in order to flush out the 1's that appear
		// when Java treats a value as negative that is cast from a byte to an int.

		int inBuff = (numSigBytes > 0 ? ((source[src_offset] << 24) >>> 8) : 0)
					| (numSigBytes > 1 ? ((source[src_offset + 1] << 24) >>> 16) : 0)
					| (numSigBytes > 2 ? ((source[src_offset + 2] << 24) >>> 24) : 0);

		switch (numSigBytes) {
			case 3:
				dest[dest_offset] = ENCODE_TABLE[(inBuff >>> 18)];
				dest[dest_offset + 1] = ENCODE_TABLE[(inBuff >>> 12) & 0x3f];
				dest[dest_offset + 2] = ENCODE_TABLE[(inBuff >>> 6) & 0x3f];
				dest[dest_offset + 3] = ENCODE_TABLE[(inBuff) & 0x3f];
				return dest;
				
			case 2:
				dest[dest_offset] = ENCODE_TABLE[(inBuff >>> 18)];
				dest[dest_offset + 1] = ENCODE_TABLE[(inBuff >>> 12) & 0x3f];
				dest[dest_offset + 2] = ENCODE_TABLE[(inBuff >>> 6) & 0x3f];
				dest[dest_offset + 3] = '=';
				return dest;

			case 1:
				dest[dest_offset] = ENCODE_TABLE[(inBuff >>> 18)];
				dest[dest_offset + 1] = ENCODE_TABLE[(inBuff >>> 12) & 0x3f];
				dest[dest_offset + 2] = '='; 
				dest[dest_offset + 3] = '=';
				return dest;

			default:
				return dest;
		}

	}

	public Base64Encoder() {
	}

	public static String encode(byte[] source) throws UnsupportedEncodingException {
		int off = 0;
		int len = source.length;
		int len43 = len * 4 / 3;
		byte[] outBuff = new byte[(len43) // Main 4:3
					+ ((len % 3) > 0 ? 4 : 0) // Account for padding
					+ (len43 / 76)]; // New lines
		int d = 0;
		int e = 0;
		int len2 = len - 2;
		int lineLength = 0;
		for (; d < len2; d += 3, e += 4) {
			encodeBlock(source, d + off, 3, outBuff, e);
			lineLength += 4;
			if (lineLength == 76) {
				outBuff[e + 4] = '\n';
				e++;
				lineLength = 0;
			} // end if: end of line
		} // end for: each piece of array

		if (d < len) {
			encodeBlock(source, d + off, len - d, outBuff, e);
			e += 4;
		} // end if: some padding needed

		String encoded = new String(outBuff, 0, e, "iso-8859-1");
		return encoded;
	}
	
}
