/*
 * Callback pair used by RequestHandler: T is String for string requests and FirstJsonElement for
 * JSON requests, and errorTag is always REQUEST_HANDLER there.
 */
package ch.sunrise.idchecker.network;

/**
 * Sdk Listener for response.
 * onRefreshUI: Called if response received from server.
 * onError: Called for response error. Clients needs to check error tag before using error message.
 */
public interface ResponseTaskListener<T> {
    public void onRefreshUI(T response);// Response callback

    public void onError(String errorTag, String errorMessage);// Response error callback.
}
