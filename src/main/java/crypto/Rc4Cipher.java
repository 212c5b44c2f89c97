package crypto;

/**
 * RC4加密类
 */
public class Rc4Cipher {

    public static class Rc4State {
        public int i;
        public int j;
        public int s[] = new int[256];
    }

    public static Rc4State initState(String keyStr) {
        if (keyStr == null) {
            return null;
        }

        Rc4State state = new Rc4State();

        for (int i = 0; i < 256; i++) {
            state.s[i] = i;
        }

        state.i = 0;
        state.j = 0;

        int j = 0;
        for (int i = 0, k = 0; k < 256; k++) {
            try {
                j = (j + state.s[k] + keyStr.charAt(i)) % 256;
                int tmp = state.s[k];
                state.s[k] = state.s[j];
                state.s[j] = tmp;
            } catch (Exception ignored) {
                return null;
            }

            // index loop
            i++;
            i %= keyStr.length();
        }
        return state;
    }

    public static byte[] encryptBytes(byte[] data) {
        if (data != null) {
            String key = "";
            Rc4State rs = initState(key);
            if (rs != null) {
                return applyKeystream(data, rs);
            }
        }
        return null;
    }

    public static byte[] applyKeystream(byte[] databyte, Rc4State rs) {
        if (databyte == null || rs == null) return null;
        int t;
        int i;
        int j;
        i = rs.i;
        j = rs.j;
        for (int m = 0; m < databyte.length; m++) {
            i++;
            i %= 256;
            j = (j + rs.s[i]) % 256;

            int tmpI = rs.s[i];
            rs.s[i] = rs.s[j];
            rs.s[j] = tmpI;
            t = (rs.s[i] + rs.s[j]) % 256;

            databyte[m] = (byte) (databyte[m] ^ rs.s[t]);
        }
        rs.i = i;
        rs.j = j;
        return databyte;
    }
}
