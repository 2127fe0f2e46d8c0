/*
 * Mutable int holder that starts at 0 and can report when it is zero.
 */
package app.state;

public class StatusHolder {

    public int value = 0;

    public boolean isZero() {
        return value == 0;
    }
}
