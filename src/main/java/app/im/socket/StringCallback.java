package app.im.socket;

/**
 * A single-method callback, so it can be written as a lambda.
 */
public interface StringCallback {
    /***
     * 回调
     * @param result 字符串
     */
    void onResult(String result);
}
