package crypto;

/**
 * int转bytes
 */
public class IntToBytes {
    public static byte[] intToBytes(int orgint) {
        byte[] b = new byte[4];
        int kTemp = orgint;
        int vValue = (kTemp)%256;
        b[3] = (byte)vValue;
        kTemp = kTemp >> 8;
        vValue = (kTemp)%256;
        b[2] = (byte)vValue;
        kTemp = kTemp >> 8;
        vValue = (kTemp)%256;
        b[1] = (byte)vValue;
        kTemp = kTemp >> 8;
        vValue = (kTemp)%256;
        b[0] = (byte)vValue;

        return b;
    }
}
