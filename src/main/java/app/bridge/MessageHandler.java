/*
 * Contract for handling string data and replying through a callback.
 */
package app.bridge;

public interface MessageHandler {
    void handle(String data,ResponseCallback callback);
}
