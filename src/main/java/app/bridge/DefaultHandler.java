/*
 * Implements MessageHandler by ignoring the incoming data and answering with a fixed string.
 */
package app.bridge;

public class DefaultHandler implements MessageHandler {
    public DefaultHandler() {
    }

    @Override
    public void handle(String data, ResponseCallback callback) {
        // With a null callback the call does nothing.
        if (callback != null) {
            callback.onResponse("DefaultHandler response data");
        }
    }
}
