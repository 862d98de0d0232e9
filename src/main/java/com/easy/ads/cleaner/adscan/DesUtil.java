/*
 * Decrypts a byte array with DES in CBC mode and PKCS5 padding, using the caller's key and the
 * fixed 8-byte IV below. Any failure, such as a short key, a wrong key or bad padding, is printed
 * and turned into a null return.
 */
package com.easy.ads.cleaner.adscan;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 数据解密工具类
 * */
public final class DesUtil {
	
	/**
	 * CBC decryption needs the same 8-byte IV that was used to encrypt the data.
	 */
	private static final byte IV[] = { 10, 27, 44, 61, 78, 95, 109, 126 }; //初始化向量参数，AES 为16bytes. DES 为8bytes.
	
	public static byte[] decrypt(byte[] key, byte[] data) {

		try {
			//设置初始化向量
			IvParameterSpec iv = new IvParameterSpec(IV, 0, IV.length);
			//获取“数据加密标准”密钥工厂的实例
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);

			// using DES in CBC mode

			//PKCS5Padding<-->PKCS7Padding
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

			return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
			return null;
		}
	}

}
