/*
 * Streams data through AES/CBC/PKCS5Padding with a caller-supplied key and IV, either encrypting
 * or decrypting. Each method builds a Cipher, wraps the output in a CipherOutputStream and copies
 * the input in 1024-byte chunks. Closing that stream finishes the cipher, writing or stripping the
 * final padded block, and also closes the caller's output. Passing the same key and IV to decrypt
 * reverses encrypt.
 */
package com.company.crypster;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileCipher {

    public static void encrypt (SecretKeySpec sks, AlgorithmParameterSpec iv, InputStream  in, OutputStream out) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {
        CipherOutputStream cos;
        try {
            // Names its own transformation string rather than sharing
            // EncryptFragment.cipherTransform.
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, sks, iv);
            cos = new CipherOutputStream(out, c);
        } catch (Throwable t) {
            // the output is closed even when the cipher cannot be set up
            out.close();
            // This rethrows a Throwable, which compiles only because Java's precise rethrow limits
            // it to the exceptions the try block can throw.
            throw t;
        }
        try{
            byte[] buf = new byte[1024];
            int numRead = 0;
            // read returns -1 only at end of stream. A 0 would simply write nothing and loop
            // again.
            while ((numRead = in.read(buf)) >= 0) {
                cos.write(buf, 0, numRead);
            }
        } finally{
            // close calls doFinal, which writes the last padded block. Without it the output would
            // be missing up to 16 bytes.
            cos.close();
        }
    }

    public static void decrypt (SecretKeySpec sks, AlgorithmParameterSpec iv, InputStream in, OutputStream out) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {
        CipherOutputStream cos;
        try {
            Cipher  c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, sks, iv);
            cos = new CipherOutputStream(out, c);
        } catch (Throwable t) {
            // the output is closed even when the cipher cannot be set up
            out.close();
            throw t;
        }
        try {
            byte[] buf = new byte[1024];
            int numRead = 0;
            while ((numRead = in.read(buf)) >= 0) {
                cos.write(buf, 0, numRead);
            }
        }finally{
            // Final padding is checked and removed here, so a wrong key or IV shows up at close,
            // not during the write loop.
            cos.close();
        }
    }
}
