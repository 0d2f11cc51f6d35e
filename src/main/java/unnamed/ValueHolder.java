/*
 * Mutable box for one public int, which starts at zero.
 */
package unnamed;

public class ValueHolder {
    public int value;
}
