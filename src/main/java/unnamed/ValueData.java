/*
 * Holds a value and a code with an expiry time in epoch milliseconds, set one day after
 * construction.
 */
package unnamed;

public class ValueData {
    public String value;
    public int code;
    public long expired;

    public ValueData(String value, int code) {
        this.value = value;
        this.code = code;
        // Expires one day from now.
        this.expired = System.currentTimeMillis() + 86400000L;
    }

    /**
     * Lists all three fields, with value in single quotes.
     */
    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", code=" + code +
                ", expired=" + expired +
                '}';
    }
}
