/*
 * Implements the RC4 stream cipher. initState runs the key schedule to build a 256-entry
 * permutation, and applyKeystream takes keystream bytes from that state and XORs them into the
 * data in place. encryptBytes joins the two with a fixed key, and because XOR undoes itself,
 * running the same call again restores the input.
 */
package crypto;

/**
 * RC4加密类
 */
public class Rc4Cipher {

    /**
     * applyKeystream writes i and j back into this state, so a reused state continues the
     * keystream instead of restarting it.
     */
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
                // Any exception ends the schedule and returns null, which encryptBytes treats as
                // failure.
                return null;
            }

            // index loop
            i++;
            // Wraps the key index so that short keys repeat, e.g. a 3-character key uses
            // characters 0, 1, 2, 0, 1, and so on, across the 256 steps.
            i %= keyStr.length();
        }
        return state;
    }

    public static byte[] encryptBytes(byte[] data) {
        if (data != null) {
            String key = "";
            // Each call builds a new state, so every call starts the keystream from the beginning.
            Rc4State state = initState(key);
            if (state != null) {
                return applyKeystream(data, state);
            }
        }
        return null;
    }

    public static byte[] applyKeystream(byte[] bytes, Rc4State state) {
        if (bytes == null || state == null) return null;
        int t;
        int i;
        int j;
        i = state.i;
        j = state.j;
        for (int m = 0; m < bytes.length; m++) {
            i++;
            i %= 256;
            j = (j + state.s[i]) % 256;

            int tmp = state.s[i];
            state.s[i] = state.s[j];
            state.s[j] = tmp;
            t = (state.s[i] + state.s[j]) % 256;

            // The input array itself is overwritten and returned, not a copy.
            bytes[m] = (byte) (bytes[m] ^ state.s[t]);
        }
        state.i = i;
        state.j = j;
        return bytes;
    }
}
