/*
 * Groups int constants 0, 1 and 2 in a source-only annotation.
 */
package app.util2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ModeDef {
  int valueZero = 0;
  int valueOne = 1;
  int valueTwo = 2;
}
