// Stand-in for the workbench's server client.
package com.calvetro.pipelineCommander;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PipelineCommander {

	/** The MD5 digest of the text, as 32 hexadecimal digits. */
	public static String md5Hash(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
