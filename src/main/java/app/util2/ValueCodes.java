package app.util2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)

public @interface ValueCodes {
    String ONE = "1";
    String TWO = "2";
    String THREE = "3";
    String FOUR = "4";
    String SIX = "6";
}
