/*
 * The traditional one-way password hash of UNIX systems (crypt with a two-character salt): the
 * first eight characters of the password key DES, the salt perturbs its expansion table, and a
 * block of zeros is enciphered 25 times. The result is the salt followed by eleven characters of
 * the hash, as the password entries that the server's user data hold.
 */
package com.sun.management.viperimpl.services.authentication;

/**
 * Traditional DES-based password hashing.
 */

public class Crypt {

	private static final int[] IP = {
		58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
		62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
		57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
		61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

	private static final int[] FP = {
		40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
		38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
		36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
		34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25 };

	private static final int[] PC1 = {
		57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
		10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
		63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
		14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

	private static final int[] PC2 = {
		14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
		23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
		41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
		44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

	private static final int[] SHIFTS = {
		1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

	private static final int[] E = {
		32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9,
		8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
		16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25,
		24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };

	private static final int[] P = {
		16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
		2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

	private static final int[][] S = {
		{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
		  0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
		  4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
		  15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
		{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
		  3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
		  0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
		  13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
		{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
		  13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
		  13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
		  1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
		{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
		  13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
		  10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
		  3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
		{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
		  14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
		  4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
		  11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
		{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
		  10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
		  9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
		  4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
		{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
		  13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
		  1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
		  6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
		{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
		  1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
		  7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
		  2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

	/**
	 * Returns the hash of a password with a salt: the two salt
	 * characters followed by eleven hash characters.
	 *
	 * @param password The password; only its first eight characters
	 *		   count.
	 * @param salt At least two salt characters.
	 * @return The hash, or null if the salt is too short.
	 */

	public byte[] crypt(byte[] password, byte[] salt) {
		if (password == null || salt == null || salt.length < 2)
			return null;

		// 7 bits of each of the first 8 characters make the key
		int[] key = new int[64];
		for (int i = 0; i < 8 && i < password.length && password[i] != 0; i++)
			for (int j = 0; j < 7; j++)
				key[i * 8 + j] = (password[i] >> (6 - j)) & 1;
		int[][] subkeys = subkeys(key);

		// the salt swaps expansion bits i and i+24
		int[] e = E.clone();
		byte[] result = new byte[13];
		for (int i = 0; i < 2; i++) {
			int c = salt[i];
			result[i] = (byte) c;
			for (int j = 0; j < 6; j++) {
				if (((fromAscii(c) >> j) & 1) != 0) {
					int t = e[6 * i + j];
					e[6 * i + j] = e[6 * i + j + 24];
					e[6 * i + j + 24] = t;
				}
			}
		}

		int[] block = new int[66];
		for (int i = 0; i < 25; i++)
			encrypt(block, subkeys, e);

		for (int i = 0; i < 11; i++) {
			int c = 0;
			for (int j = 0; j < 6; j++)
				c = (c << 1) | block[6 * i + j];
			result[i + 2] = (byte) toAscii(c);
		}
		return result;
	}

	private static int fromAscii(int c) {
		if (c > 'Z')
			c -= 6;
		if (c > '9')
			c -= 7;
		return (c - '.') & 0x3f;
	}

	private static int toAscii(int c) {
		c += '.';
		if (c > '9')
			c += 7;
		if (c > 'Z')
			c += 6;
		return c;
	}

	private static int[][] subkeys(int[] key) {
		int[] cd = new int[56];
		for (int i = 0; i < 56; i++)
			cd[i] = key[PC1[i] - 1];
		int[][] ks = new int[16][48];
		for (int round = 0; round < 16; round++) {
			for (int s = 0; s < SHIFTS[round]; s++) {
				int c0 = cd[0];
				int d0 = cd[28];
				System.arraycopy(cd, 1, cd, 0, 27);
				System.arraycopy(cd, 29, cd, 28, 27);
				cd[27] = c0;
				cd[55] = d0;
			}
			for (int i = 0; i < 48; i++)
				ks[round][i] = cd[PC2[i] - 1];
		}
		return ks;
	}

	/**
	 * Enciphers the first 64 bits of block in place.
	 */

	private static void encrypt(int[] block, int[][] ks, int[] e) {
		int[] lr = new int[64];
		for (int i = 0; i < 64; i++)
			lr[i] = block[IP[i] - 1];
		int[] f = new int[32];
		for (int round = 0; round < 16; round++) {
			int[] x = new int[48];
			for (int i = 0; i < 48; i++)
				x[i] = lr[32 + e[i] - 1] ^ ks[round][i];
			int[] sout = new int[32];
			for (int s = 0; s < 8; s++) {
				int b = 6 * s;
				int row = (x[b] << 1) | x[b + 5];
				int col = (x[b + 1] << 3) | (x[b + 2] << 2)
					| (x[b + 3] << 1) | x[b + 4];
				int v = S[s][row * 16 + col];
				for (int j = 0; j < 4; j++)
					sout[4 * s + j] = (v >> (3 - j)) & 1;
			}
			for (int i = 0; i < 32; i++)
				f[i] = sout[P[i] - 1];
			for (int i = 0; i < 32; i++) {
				int r = lr[32 + i];
				lr[32 + i] = lr[i] ^ f[i];
				lr[i] = r;
			}
		}
		// undo the last swap of the halves
		for (int i = 0; i < 32; i++) {
			int t = lr[i];
			lr[i] = lr[32 + i];
			lr[32 + i] = t;
		}
		for (int i = 0; i < 64; i++)
			block[i] = lr[FP[i] - 1];
	}
}
