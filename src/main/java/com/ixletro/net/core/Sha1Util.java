package com.ixletro.net.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Sha1Util
{

	private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

	/**
	 * Takes the raw bytes from the digest and formats them as upper-case hex.
	 * 
	 * @param bytes
	 *            the raw bytes from the digest.
	 * @return the formatted bytes.
	 */
	private static String toHex(byte[] bytes)
	{
		// Two hex chars per byte, so the 20-byte SHA-1 digest gives a 40-char string.
		char[] chars = new char[bytes.length * 2];

		for (int i = 0; i < bytes.length; i++)
		{
			// Masking maps negative bytes to 0..255 so the table index stays in range. For
			// example, byte -1 becomes 255, which gives "FF".
			int byteIndex = bytes[i] & 0xff;
			chars[i * 2] = HEX_CHARS[byteIndex >>> 4];
			chars[i * 2 + 1] = HEX_CHARS[byteIndex & 0x0f];
		}

		return new String(chars);
	}

	/**
	 * 信息摘要
	 */
	public static String sha1(String word)
	{
		String digest = null;

		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] bytes = word.getBytes("UTF-8");
			md.update(bytes, 0, bytes.length);
			digest = toHex(md.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// Null if SHA-1 or UTF-8 is unavailable.
		return digest;
	}
}
