/*
 * Selects which of RequestHandler's three request builders SetRequest calls.
 */
package ch.sunrise.idchecker.network;

public enum RequestType {
    STRING_REQUEST, JSON_OBJ_REQUEST, JSON_ARR_REQUEST;
}
