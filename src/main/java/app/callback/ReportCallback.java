/*
 * Callback contract with one hook for success and one for failure, which carries an error message.
 */
package app.callback;

public interface ReportCallback {
    void onComplete();
    void onError(String errMsg);
}
