/*
 * An Item that also carries one typed value through a getter and setter.
 */
package app.model;

public class Holder2<T> extends Item{
    public T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
