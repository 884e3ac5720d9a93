package com.zendavel.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest (hex SHA-1) used to tell a tampered value from a stored one. It hides nothing.
 */
public class Crypting {

	public static String DSC(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-1.
			throw new IllegalStateException(e);
		}
	}

	public static boolean DSC_check(String value, String hash) {
		return DSC(value).equals(hash);
	}
}
