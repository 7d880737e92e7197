package in.co.dalrorex.tracerobd.app;

/**
 * Receives the text of a server answer; TracerRequestManager calls it on the main thread.
 */
public interface VolleyCallback {
    void onSuccessResponse(String result);
}
