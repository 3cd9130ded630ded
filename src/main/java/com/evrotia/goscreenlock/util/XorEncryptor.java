package com.evrotia.goscreenlock.util;

/**
 * XORs the text with every byte of the seed and Base64-encodes the result.
 *
 */
public final class XorEncryptor {
	public static String encrypt(String cleartext, String seed) {
		String result = null;
		try {
			byte[] rawText = cleartext.getBytes("utf-8");
			byte[] rawKey = seed.getBytes("utf-8");
			for (byte k : rawKey) {
				byte[] enc = new byte[rawText.length];
				for (int i = 0; i < rawText.length; i++) {
					enc[i] = (byte) (rawText[i] ^ k);
				}
				rawText = enc;
			}
			result = Base64Encoder.encode(rawText);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
