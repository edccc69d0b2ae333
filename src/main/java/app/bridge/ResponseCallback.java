/*
 * Receives the string reply that a MessageHandler sends back.
 */
package app.bridge;

public interface ResponseCallback {
    void onResponse(String data);
}
