/*
 * Single-method sink: writeTo takes any value and returns nothing.
 */
package unnamed;

public interface JsonConsumer {
    void writeTo(Object value);
}
