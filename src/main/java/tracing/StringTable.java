/*
 * Fixed-size array of strings addressed by index, where reads and writes index the array directly.
 */
package tracing;

public class StringTable {
    public String[] entries;

    public StringTable(int size) {
        this.entries = new String[size];
    }

    public String getEntry(int index) {
        return entries[index];
    }

    public void setEntry(int index, String name) {
        this.entries[index] = name;
    }
}
