/*
 * Receives the status codes the capture library reports while it works.
 */
package ch.sunrise.idchecker.interfaces;

public interface StatusListener {

    void onStatusNotification(int status);
}
