/*
 * Maps a character sequence to a Long by encoding it as UTF-8, taking its Guava SHA-256 digest,
 * and reading the digest's first eight bytes as a little-endian long.
 */
package com.rentedex.apps.zx.utils.hash;

import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

/**
 * 字符串SHA-256哈希处理，结果取前8字节转为Long
 *
 */
public class ZxHashUtil {

	public static Long hash(CharSequence password) {
		HashFunction goodFastHash = Hashing.sha256();
		Hasher hasher = goodFastHash.newHasher();
		HashCode hashCode = hasher.putString(password, Charsets.UTF_8).hash();
		return hashCode.asLong();
	}
}
