/*
 * Turns strings into RC4-scrambled bytes and back, with the key taken from the decimal length of
 * the data. Scrambled bytes can be rendered three ways: as text in the 64-character alphabet from
 * CodecUtils, as Kotlin byteArrayOf source, or as a raw array. Each entry point builds a fresh
 * state table with createSBox and hands it to toDecrypt. toDecrypt both scrambles and unscrambles
 * and mutates that table, so a table must never be reused. Byte counts match before and after
 * scrambling, so a decoder can rebuild the key from its own input length.
 */
package com.android.codec

import kotlin.text.Charsets

fun String.__encodeToStr(): String {
    val bytes = toByteArray(CodecUtils.charset_utf8)
    // The key is the UTF-8 byte count written in decimal. For example, "héllo" gives 6 bytes and
    // key "6" (byte 54). An empty string gives key "0", so createSBox never returns null here.
    val key = bytes.size.toString().toByteArray(Charsets.UTF_8)
    val sbox = key.createSBox()
    val encodeBytes = bytes.toDecrypt(sbox)

    val encodeChars = CodecUtils.encodeChars
    val sb = StringBuffer()
    var i = 0
    // Each full group of three bytes yields four alphabet characters. A trailing one or two bytes
    // yield two or three characters plus "==" or "=" padding, so the output length is always a
    // multiple of four.
    while (i < encodeBytes.size) {
        val c1 = (encodeBytes[i++].toInt() and 0xff)
        if (i == encodeBytes.size) {
            sb.append(encodeChars[c1 ushr 2])
            sb.append(encodeChars[c1 and 0x03 shl 4])
            sb.append("==")
            break
        }
        val c2 = encodeBytes[i++].toInt() and 0xff
        if (i == encodeBytes.size) {
            sb.append(encodeChars[c1 ushr 2])
            sb.append(encodeChars[(c1 and 0x03) shl 4 or ((c2 and 0xf0) ushr 4)])
            sb.append(encodeChars[(c2 and 0x0f) shl 2])
            sb.append("=")
            break
        }
        val c3 = encodeBytes[i++].toInt() and 0xff
        sb.append(encodeChars[c1 ushr 2])
        sb.append(encodeChars[(c1 and 0x03) shl 4 or ((c2 and 0xf0) ushr 4)])
        sb.append(encodeChars[(c2 and 0x0f) shl 2 or ((c3 and 0xc0) ushr 6)])
        sb.append(encodeChars[c3 and 0x3f])
    }
    return sb.toString()
}

/**
 * Scrambles the input like __encodeToStr but emits Kotlin source such as "byteArrayOf(12,-7,)",
 * with signed byte values and a trailing comma.
 */
fun String.__encodeToBytesCode(): String {
    val bytes = toByteArray(CodecUtils.charset_utf8)
    val key = bytes.size.toString().toByteArray(Charsets.UTF_8)
    val sbox = key.createSBox()
    val encodeBytes = bytes.toDecrypt(sbox)

    val sb = StringBuilder()
    sb.append("byteArrayOf(")
    encodeBytes.forEach {
        sb.append("$it,")
    }
    sb.append(")")
    return sb.toString()
}

/**
 * Reverses only the alphabet step. Characters that map to -1 in decodeChars are skipped, '=' stops
 * decoding, and each decoded 8-bit value becomes one char.
 */
fun String.__decodeToStr(): String {
    val byteArrayToDecode = toByteArray(CodecUtils.charset_ascii)
    val size = byteArrayToDecode.size
    var i = 0
    val sb = StringBuffer()
    loop@ while (i < size) {
        var c1: Int
        do {
            c1 = CodecUtils.decodeChars[byteArrayToDecode[i++].toInt()].toInt()
        } while (i < size && c1 == -1)
        if (c1 == -1) {
            break
        }
        var c2: Int
        do {
            c2 = CodecUtils.decodeChars[byteArrayToDecode[i++].toInt()].toInt()
        } while (i < size && c2 == -1)
        if (c2 == -1) {
            break
        }
        sb.append((c1 shl 2 or ((c2 and 0x30) ushr 4)).toChar())
        var c3: Int
        do {
            c3 = byteArrayToDecode[i++].toInt()
            // '=' padding ends the input
            if (c3 == 61) {
                break@loop
            }
            c3 = CodecUtils.decodeChars[c3].toInt()
        } while (i < size && c3 == -1)
        if (c3 == -1) {
            break
        }
        sb.append(((c2 and 0x0f) shl 4 or ((c3 and 0x3c) ushr 2)).toChar())
        var c4: Int
        do {
            c4 = byteArrayToDecode[i++].toInt()
            if (c4 == 61) {
                break@loop
            }
            c4 = CodecUtils.decodeChars[c4].toInt()
        } while (i < size && c4 == -1)
        if (c4 == -1) {
            break
        }
        sb.append((c4 or ((c3 and 0x03) shl 6)).toChar())
    }

    val str = sb.toString()
    // ISO-8859-1 maps each char in 0..255 back to exactly one byte, and those bytes are then read
    // as UTF-8.
    val decodeBytes = str.toByteArray(charset = CodecUtils.charset_iso_8859_1)
    return String(decodeBytes, charset = CodecUtils.charset_utf8)
}

fun String.__encodeToBytes(): ByteArray {
    val bytes = toByteArray(CodecUtils.charset_utf8)
    val key = bytes.size.toString().toByteArray(Charsets.UTF_8)
    return bytes.toDecrypt(key.createSBox())
}

fun ByteArray.__decodeToStr(): String {
    // The array's size equals the plain byte count used when __encodeToBytes made it, so the same
    // key and keystream are produced.
    val key = size.toString().toByteArray(Charsets.UTF_8)
    val encodeBytes = toDecrypt(key.createSBox())
    return String(encodeBytes, charset = CodecUtils.charset_utf8)
}

/**
 * RC4 key scheduling; returns null for an empty key.
 */
private fun ByteArray.createSBox(): ByteArray? {
    val sbox = ByteArray(256)
    for (i in 0..255) {
        sbox[i] = i.toByte()
    }
    if (isEmpty()) {
        return null
    }
    var keyIndex = 0
    var j = 0
    for (i in 0..255) {
        // j accumulates the key byte plus the table entry modulo 256 while cycling through the
        // key; with key "6", 54 is added on every step.
        j = ((this[keyIndex].toInt() and 0xff) + (sbox[i].toInt() and 0xff) + j) and 0xff
        val tmp = sbox[i]
        sbox[i] = sbox[j]
        sbox[j] = tmp
        keyIndex = (keyIndex + 1) % size
    }
    return sbox
}

/**
 * RC4 keystream xor; the same operation encrypts and decrypts.
 */
private fun ByteArray.toDecrypt(sbox: ByteArray?): ByteArray {
    val result = ByteArray(size)
    var x = 0
    var y = 0
    for (i in indices) {
        x = (x + 1) and 0xff
        val box = sbox!!
        y = ((box[x].toInt() and 0xff) + y) and 0xff
        val tmp = box[x]
        box[x] = box[y]
        box[y] = tmp
        // This is the keystream byte; XOR with the same keystream undoes itself.
        val k = ((box[x].toInt() and 0xff) + (box[y].toInt() and 0xff)) and 0xff
        result[i] = (box[k].toInt() xor this[i].toInt()).toByte()
    }
    return result
}
