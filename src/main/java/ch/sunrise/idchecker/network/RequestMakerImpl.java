/*
 * Describes one server call for RequestHandler. The method and request type choose how Volley
 * sends it, the URL, payload and headers build it, FirstJsonElement receives the parsed response,
 * and the offline file name selects the no-network screen.
 */
package ch.sunrise.idchecker.network;

import java.util.Map;

import org.json.JSONObject;

/**
 * RequestMakerImpl: Bridge for Sdk call. Clients should implement this class for server call.
 */
public interface RequestMakerImpl {
    public ServerCallMethodEnum getServerCallMethod();// Server call method type

    public RequestType getRequestType();// Server call request type

    public String getAppendedUrl();// api url

    public JSONObject getPayload();// api payloads

    public Map<String, String> getRequestHeaders(); // for client specific headers data

    public FirstJsonElement getFirstJsonElement();// response parsing manager

    public String getOffline_JsonFileName();// offline json response file name


}
