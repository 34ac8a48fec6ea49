/*
 * Wraps Base64, AES-CBC, MD5 and a 16-byte password packing routine as stateless helpers on a
 * singleton object. The init block registers the BouncyCastle provider when the object is first
 * used, before any cipher is requested. AES encryption and decryption share one key literal and
 * take the IV as a string whose bytes must number 16. On any exception these helpers print a stack
 * trace and return null instead of throwing. The string helpers convert through UTF-8 on both
 * sides.
 */
package com.peldevo.proxy.utils

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.Security
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

object EncryptUtil {


    init {
        // Checks the provider by name first, so repeated use never registers a second BouncyCastle
        // instance.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(BouncyCastleProvider())
        }
    }

    fun base64Decode2String(value: String): String {
        return String(base64Decode(value), Charsets.UTF_8)
    }

    fun base64Decode(value: String): ByteArray {
        return Base64.decode(value, Base64.DEFAULT)
    }

    fun base64Encode(value: String): String {
        return String(base64Encode(value.toByteArray(Charsets.UTF_8)), Charsets.UTF_8)

    }

    fun base64Encode(data: ByteArray): ByteArray {
        // The DEFAULT flags wrap the output with line breaks every 76 characters, so encoded
        // strings can contain newlines.
        return Base64.encode(data, Base64.DEFAULT)
    }

    fun aesDecode2String(value: ByteArray, iv: String): String {
        // A failed decryption returns null, which becomes an empty array here, so callers get an
        // empty string rather than an error.
        return String(aesDecode(value, iv) ?: byteArrayOf(), Charsets.UTF_8)
    }


    /**
     * Returns null on any exception, such as bad padding from a mismatched key or IV, or an IV
     * that is not 16 bytes long.
     */
    fun aesDecode(value: ByteArray, iv: String): ByteArray? {
        try {
            //Get Cipher Instance
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

            //Create SecretKeySpec
            val keySpec = SecretKeySpec("AES_KEY_PLACEHOLDER_32_BYTES_XXX".toByteArray(), "AES")

            //Create IvParameterSpec
            val ivSpec = IvParameterSpec(iv.toByteArray())

            //Initialize Cipher for DECRYPT_MODE
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            //Perform Decryption
            return cipher.doFinal(value)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Uses the same key and transformation as aesDecode, so decrypting its output needs the same
     * IV string.
     */
    fun aesEncrypt(value: ByteArray, iv: String): ByteArray? {
        try {
            val transformation = "AES/CBC/PKCS7Padding"
            val cipher = Cipher.getInstance(transformation)
            cipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec("AES_KEY_PLACEHOLDER_32_BYTES_XXX".toByteArray(), "AES"),
                IvParameterSpec(iv.toByteArray())
            )

            return cipher.doFinal(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * Returns a 32-character lowercase hex string, or null if the digest is unavailable.
     */
    fun md5(data: String): String? {
        try {
            //Get MessageDigest instance for MD5
            val md5MessageDigest = MessageDigest.getInstance("MD5")
            //Update input string in message digest
            md5MessageDigest.update(data.toByteArray(Charsets.UTF_8))
            //Converts message digest value in base 16 (hex)
            val digest = md5MessageDigest.digest()

            val sb = StringBuilder()
            for (b in digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as ff rather
                // than ffffffff. Single-digit values get a leading zero, so 0x0a prints as 0a.
                val s = Integer.toHexString(b.toInt() and 0xff)
                if (s.length == 1) {
                    sb.append('0')
                }
                sb.append(s)
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Builds 16 bytes in this order: a random 4-byte header, the header XOR the first 4 password
     * bytes, a random 4-byte body, and the body XOR the same 4 password bytes. Only the first four
     * password bytes are used, and passwords shorter than four bytes return null.
     */
    fun convertPwdToBytesToQuery(pwd: String): ByteArray? {
        val rnd = Random()
        val ret = ByteArray(16)
        val header = ByteArray(4)
        rnd.nextBytes(header)
        val body = ByteArray(4)
        rnd.nextBytes(body)
        // Characters outside ASCII are replaced during encoding, so they do not keep their own
        // byte values.
        val bytes = pwd.toByteArray(Charset.forName("US-ASCII"))
        if (bytes.size < 4) {
            return null
        }
        for (i in 0..15) {
            if (i in 0..3) {
                ret[i] = header[i]
            }
            if (i in 4..7) {
                // Example: header byte 0x5A XOR 'a' (0x61) gives 0x3B, and XOR-ing 0x3B with 0x5A
                // gives back 0x61.
                ret[i] = (header[i - 4].toInt() xor bytes[i - 4].toInt()).toByte()
            }
            if (i in 8..11) {
                ret[i] = body[i - 8]
            }
            if (i in 12..15) {
                ret[i] = (body[i - 12].toInt() xor bytes[i - 12].toInt()).toByte()
            }
        }
        return ret
    }


}
