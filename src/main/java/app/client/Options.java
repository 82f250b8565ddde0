/*
 * Declares five implicitly public static final int options, valued 1 through 5.
 */
package app.client;

public interface Options {
     int OPTION_1 =1;
        int OPTION_2 = 2;
        int OPTION_3 = 3;
        int OPTION_4 = 4;
        int OPTION_5 = 5;
}
