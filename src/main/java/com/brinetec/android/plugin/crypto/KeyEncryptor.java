package com.brinetec.android.plugin.crypto;

import android.util.Base64;

public class KeyEncryptor {

	//用通讯密钥（base64）以3des加密密钥，返回base64
	public static String encryptKey(byte[] key, String commPKey) {
		byte[] encrypted = TripleDes.encrypt(Base64.decode(commPKey, Base64.DEFAULT), key);
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
