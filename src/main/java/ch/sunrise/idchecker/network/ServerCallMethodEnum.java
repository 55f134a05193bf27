/*
 * HTTP method choice; RequestHandler maps GET, POST, PUT and DELETE to Volley constants.
 */
package ch.sunrise.idchecker.network;

public enum ServerCallMethodEnum {
    GET, POST, PUT, DELETE, NULL;
}
