package com.zendemex.base.otp;

import java.util.HashMap;
import java.util.Locale;

/**
 * Base32 encoding and decoding.
 */
public class Base32String {
    /**
     * A simple class for decoding corrupted data.
     */
    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }

    }

    /**
     * The separator character that we use to make long manual entry
     * keys easier to read.
     */
    public static final String SEPARATOR = "-";

    /**
     * The underlying alphabet (5 bits per character).
     * 数字+26个大写字母，长度为32
     */
    public String alphabet;

    /**
     * Alphabet, but as an array of characters.
     */
    public char[] alphabetChars;

    /**
     * Map from characters to their corresponding value.
     */
    public HashMap<Character, Integer> charToValue;

    /**
     * The number of bits represented by each alphabet character (ie, log base 2 of
     * the alphabet length).
     */
    public int bitsPerChar;

    /**
     * Bitmask that is bitsPerChar low-order 1-bits.
     */
    public int mask;

    /**
     * The known standard encodings.
     */
    public static final Base32String standard = new Base32String("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

    public static Base32String getInstance() {
        return standard;
    }

    /**
     * The alphabet length must be a power of two. A 32-character alphabet gives mask 31 and
     * bitsPerChar 5. Any other length gives a wrong mask and bit count.
     */
    public Base32String(String alphabet) {
        this.alphabet = alphabet;
        alphabetChars = alphabet.toCharArray();
        mask = alphabetChars.length - 1;
        bitsPerChar = Integer.numberOfTrailingZeros(alphabetChars.length);

        // Now build the reverse map of characters to values.
        charToValue = new HashMap<Character, Integer>();
        // If a character appears twice, the later index overwrites the earlier one in the reverse
        // map.
        for (int i = 0; i < alphabetChars.length; i++) {
            charToValue.put(alphabetChars[i], i);
        }
    }

    /**
     * The static helpers always use the standard RFC 4648 Base32 alphabet.
     */
    public static String encode(byte[] bytes) {
        return getInstance().encodeBytes(bytes);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning is refused, so the shared standard instance is never copied through clone().
        throw new CloneNotSupportedException();
    }

    /**
     * Decode the given text string into a target byte array.
     *
     * @return decoded array of byte
     */
    public static byte[] decode(String string) throws DecodingException {
        return getInstance().decodeText(string);
    }

    public byte[] decodeText(String target) throws DecodingException {
        // Lowercase is okay.
        target = target.trim().toUpperCase(Locale.US);

        // We'll accept missing padding.
        // First remove anything that might have been a separator:
        target = target.replaceAll(SEPARATOR, "");

        // And any whitespace:
        target = target.replaceAll(" ", "");
        // and any trailing '='s
        target = target.replaceFirst("[=]*$", "");

        // Input that is empty after stripping decodes to an empty array instead of throwing.
        if (target.length() == 0) {
            return new byte[]{};
        }

        // We are going to "shift in" the new bits on the right side of
        // bitString and "shift out" bytes from the left.

        int requiredLength = target.length() * bitsPerChar / 8;
        // Leftover bits are floored away. For example, 7 chars give 35 bits, which is 4 bytes with
        // 3 bits left over.
        byte[] output = new byte[requiredLength];
        int outputOffset = 0;

        // The current byte we are working on:
        int bitString = 0;
        int bitsInBitString = 0;
        char[] chars = target.toCharArray();
        // Go through all the input characters, shifting each character's
        // bits into the current bitString
        for (char ch : chars) {

            // Look for an invalid character
            if (!charToValue.containsKey(ch)) {
                // An '=' inside the text lands here, because only trailing ones were stripped.
                // Tabs and newlines land here too, because only spaces were removed.
                throw new DecodingException("Illegal character: " + ch);
            }

            // Save the bits over there:
            bitString =
                    (bitString << bitsPerChar) | (charToValue.get(ch) & mask);

            // Older bits shift out of the int's high end. Only the low bitsInBitString bits are
            // read, and that count stays below 8 + bitsPerChar.
            bitsInBitString += bitsPerChar;

            if (bitsInBitString >= 8) {
                // We have a whole byte. Write it to output.
                byte thisByte =
                        (byte) (bitString >> (bitsInBitString - 8));
                // The cast keeps only the low 8 bits, dropping bits already written to earlier
                // bytes.
                output[outputOffset++] = thisByte;
                bitsInBitString -= 8;
            }
        }
        // We ignore leftover bits (bitsInBitString is > 0) since they're just
        // 0 padding.
        return output;
    }

    /**
     * Encode the given bytes into a string. No padding is added.
     */
    public String encodeBytes(byte[] bytes) {
        // Without this check, bytes[0] below would throw on empty input.
        if (bytes.length == 0) {
            return "";
        }

        // bytes.length * 8 overflows int from 2^28 bytes upward.
        if (bytes.length >= (1 << 28)) {
            // The computation below will fail, so don't do it.
            throw new IllegalArgumentException();
        }

        // Capacity is ceil(bits / bitsPerChar). For example, 10 bytes are 80 bits, which is 16
        // chars.
        StringBuilder result = new StringBuilder((bytes.length * 8 + bitsPerChar - 1)
                / bitsPerChar);

        // The first byte is read without & 0xff. Its sign-extended bits sit above the bits being
        // read, and mask strips them.
        int offset = 0;

        // The string we're going to use to store unconverted bits.
        int bitString = bytes[offset++];
        int bitsInBitString = 8;

        // Output one character at a time.
        while (bitsInBitString > 0 || offset < bytes.length) {
            // Do we have enough bits in bitString to make a character?
            if (bitsInBitString < bitsPerChar) {
                // Do we have any more bytes left to read?
                if (offset < bytes.length) {
                    bitString =
                            (bitString << 8) | (bytes[offset++] & 0xff);
                    bitsInBitString += 8;
                } else {
                    // pad with zeros in rightmost position:
                    int shift = bitsPerChar - bitsInBitString;
                    // The last group is zero-filled on the right. For example, 1 byte gives 2
                    // chars, the second holding 3 data bits and 2 zero bits.
                    bitString <<= shift;
                    bitsInBitString += shift;
                }
            }
            // Extract the most significant bitsPerChar bits of bitString:
            int index =
                    mask
                            & (bitString >> (bitsInBitString - bitsPerChar));

            // Update bitString to drop those bits:
            bitsInBitString -= bitsPerChar;

            // Look up and output the symbol for this byte.
            result.append(alphabetChars[index]);
        }
        return result.toString();
    }

}
