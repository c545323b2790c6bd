/*
 * Decrypts AES data with a 16-character key, either from a byte array or from a file whose key
 * comes from ApiConfig, and also applies a repeating in-place XOR to a byte array. Every failure
 * path prints a message and returns null rather than throwing, so callers must check for null.
 */
package com.jallalor.mds.sdk.crypto;

import com.jallalor.mds.sdk.config.ApiConfig;
import com.jallalor.mds.sdk.util.FileUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description:Aes解密
 */
public class AesCipher {

    /**
     * 解密后的字符组
     * @param toDecrypt
     * @param key
     * @return
     */
    public static byte[] decrypt(byte[] toDecrypt, String key) {
        try {
            byte[] raw;
            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }
            // The check counts characters, not bytes, but the key is the UTF-8 encoding, so only
            // 16 ASCII characters give a 16-byte AES-128 key.
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }
            raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            try {
                // doFinal also removes the PKCS5 padding, so a wrong key or truncated input
                // usually fails here and yields null.
                byte[] decrypted = cipher.doFinal(toDecrypt);
                return decrypted;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }


    /**
     * 解密后的字符数组
     * @param filePath
     * @return
     */
    public static byte[] decryptFile(String filePath){
        byte[] decryptByte  = null;
        try {
            // A read error is caught below, and decrypt already returns null on its own failures,
            // so both cases reach the caller as null.
            byte[] encryptByte = FileUtils.readFileBytes(filePath,"");
            String key = ApiConfig.fileDecryptKey;//密钥
            decryptByte = decrypt(encryptByte,key);
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
            return null;
        }

        if (decryptByte == null){
            return null;
        }else {
            return decryptByte;
        }

    }

    // 占位密钥（50字节），需替换为实际密钥
    private static final byte[] XOR_KEY = new byte[50];

    /**
     * 按字节与固定密钥循环异或
     *
     * @param arr
     * @param count
     */
    public static void xorWithKey(byte[] arr, int count) {

        // Only the first count bytes change, and the key index wraps every 50 bytes, so byte 53
        // uses key byte 3. A count larger than arr.length throws ArrayIndexOutOfBoundsException.
        // Applying the method twice restores the input.
        for (int i = 0; i < count; i++) {

            arr[i] ^= XOR_KEY[i % 50];

        }

    }
}
