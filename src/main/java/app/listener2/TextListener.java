/*
 * A single callback that hands an implementer one String value.
 */
package app.listener2;

public interface TextListener {

    void onText(String text);
}
