/*
 * Integer result codes for these callbacks: zero is success, positive values are status states,
 * and negative values are distinct error causes.
 */
package app.client.callback;

public interface ResultCodes {

    int SUCCESS = 0;
    int STATUS_PENDING = 1;
    int STATUS_DONE = 2;

    int ERROR_FAILED = -1;
    int ERROR_NETWORK = -2;
    int ERROR_INVALID_PARAM = -3;
    int ERROR_NOT_FOUND = -4;
    int ERROR_NO_PERMISSION = -5;

    int ERROR_NOT_LOGGED_IN = -6;
}
