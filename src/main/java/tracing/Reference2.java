/*
 * Small value wrapper that turns an integer key into a display string. TableValue looks the key up
 * in a StringTable, and ShortValue formats a short together with the key. The factory methods pick
 * the subclass.
 */
package tracing;

public abstract class Reference2 {
    public final int key;

    public Reference2(int key) {
        this.key = key;
    }

    public abstract String describe();

    public static Reference2 ofShort(int key, short value) {
        return new ShortValue(key, value);
    }

    public static Reference2 ofTable(int key, StringTable table) {
        return new TableValue(key, table);
    }

 
    public static class TableValue extends Reference2 {
        public final StringTable table;

        public TableValue(int key, StringTable table) {
            super(key);
            this.table = table;
        }

        @Override
        public String describe() {
            // Negative keys return null rather than indexing the table.
            if (key >= 0) {
                return table.getEntry(key);
            }
            return null;
        }
    }

    public static class ShortValue extends Reference2 {
        public final short value;

        public ShortValue(int key, short value) {
            super(key);
            this.value = value;
        }

        @Override
        public String describe() {
            // key is printed as an unsigned value
            return String.format("{%s:%s}", value, (long) key & 4294967295L);
        }
    }
}
