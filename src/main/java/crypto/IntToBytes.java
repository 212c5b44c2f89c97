/*
 * Converts an int into four bytes with the most significant byte first, so 258 becomes {0, 0, 1,
 * 2}.
 */
package crypto;

/**
 * int转bytes
 */
public class IntToBytes {
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        int remaining = value;
        // For negative values the remainder can be negative, but the byte cast keeps the same low
        // eight bits, so -1 gives 0xFF in every slot.
        int lowByte = (remaining)%256;
        b[3] = (byte)lowByte;
        remaining = remaining >> 8;
        lowByte = (remaining)%256;
        b[2] = (byte)lowByte;
        remaining = remaining >> 8;
        lowByte = (remaining)%256;
        b[1] = (byte)lowByte;
        remaining = remaining >> 8;
        lowByte = (remaining)%256;
        b[0] = (byte)lowByte;

        return b;
    }
}
