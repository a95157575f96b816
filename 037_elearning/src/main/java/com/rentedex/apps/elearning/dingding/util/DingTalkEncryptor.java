package com.rentedex.apps.elearning.dingding.util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 钉钉式回调加解密:AES-256-CBC(密钥为encodingAesKey补"="后的Base64解码,IV为其前16字节),
 * 明文为16位随机串+4字节网络序长度+消息+corpId,按32字节PKCS#7补位;签名为token、时间戳、随机串、密文排序后拼接的SHA-1
 */
public class DingTalkEncryptor {

	private static final int BLOCK = 32;
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final String token;
	private final byte[] aesKey;
	private final String corpId;

	public DingTalkEncryptor(String token, String encodingAesKey, String corpId) {
		if (token == null || corpId == null || encodingAesKey == null || encodingAesKey.length() != 43) {
			throw new IllegalArgumentException("token, corpId and a 43 character encodingAesKey are needed");
		}
		this.token = token;
		this.aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
		this.corpId = corpId;
	}

	/**
	 * 加密明文,返回msg_signature、encrypt、timeStamp、nonce
	 */
	public Map<String, String> getEncryptedMap(String plaintext, Long timeStamp, String nonce) throws GeneralSecurityException {
		String encrypt = encrypt(plaintext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg_signature", getSignature(String.valueOf(timeStamp), nonce, encrypt));
		map.put("encrypt", encrypt);
		map.put("timeStamp", String.valueOf(timeStamp));
		map.put("nonce", nonce);
		return map;
	}

	/**
	 * 验证签名并解密,返回明文;签名不符或corpId不符时抛出异常
	 */
	public String getDecryptMsg(String msgSignature, String timeStamp, String nonce, String encryptMsg) throws GeneralSecurityException {
		if (!getSignature(timeStamp, nonce, encryptMsg).equals(msgSignature)) {
			throw new GeneralSecurityException("signature mismatch");
		}
		byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encryptMsg));
		int pad = plain[plain.length - 1];
		if (pad < 1 || pad > BLOCK) {
			throw new GeneralSecurityException("bad padding");
		}
		plain = Arrays.copyOf(plain, plain.length - pad);
		int length = ByteBuffer.wrap(plain, 16, 4).getInt();
		if (length < 0 || 20 + length > plain.length) {
			throw new GeneralSecurityException("bad length");
		}
		String from = new String(plain, 20 + length, plain.length - 20 - length, StandardCharsets.UTF_8);
		if (!corpId.equals(from)) {
			throw new GeneralSecurityException("corpId mismatch: " + from);
		}
		return new String(plain, 20, length, StandardCharsets.UTF_8);
	}

	private String encrypt(String plaintext) throws GeneralSecurityException {
		byte[] text = plaintext.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder random = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			random.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		out.write(random.toString().getBytes(StandardCharsets.UTF_8), 0, 16);
		out.write(ByteBuffer.allocate(4).putInt(text.length).array(), 0, 4);
		out.write(text, 0, text.length);
		byte[] corp = corpId.getBytes(StandardCharsets.UTF_8);
		out.write(corp, 0, corp.length);
		int pad = BLOCK - out.size() % BLOCK;
		for (int i = 0; i < pad; i++) {
			out.write(pad);
		}
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(out.toByteArray()));
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
		return cipher;
	}

	private String getSignature(String timeStamp, String nonce, String encrypt) throws GeneralSecurityException {
		String[] parts = {token, timeStamp, nonce, encrypt};
		Arrays.sort(parts);
		StringBuilder joined = new StringBuilder();
		for (String part : parts) {
			joined.append(part);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
