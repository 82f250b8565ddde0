/*
 * Implementers supply a CharSequence on demand through a single getter.
 */
package app.listener2;

public interface TextProvider {
    CharSequence getText();
}
