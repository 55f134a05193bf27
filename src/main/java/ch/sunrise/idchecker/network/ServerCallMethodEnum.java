/*
 * HTTP method choice; RequestHandler maps only GET, POST and PUT to Volley constants.
 */
package ch.sunrise.idchecker.network;

public enum ServerCallMethodEnum {
    GET, POST, PUT, DELETE, NULL;
}
