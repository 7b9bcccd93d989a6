package com.brinetec.android.plugin.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDes {
	private static final String ALGORITHM = "DESede";
	
	//3des密钥，待加密数据
	public static byte[] encrypt(byte[] key, byte[] data) {
		byte[] bOut = null;
		
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, ALGORITHM);
			
			Cipher c = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, secretKey);
			
			bOut = c.doFinal(data);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return bOut;
	}
	
	//3des密钥，待解密数据
	public static byte[] decrypt(byte[] key, byte[] data) {
		byte[] bOut = null;
		
		try {
			SecretKeySpec secretKey = new SecretKeySpec(key, ALGORITHM);
			
			Cipher c = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, secretKey);
			
			bOut = c.doFinal(data);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return bOut;
	}
}
