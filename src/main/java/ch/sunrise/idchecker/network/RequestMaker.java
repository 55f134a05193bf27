/*
 * Default implementation of RequestMakerImpl that subclasses override as needed: a GET JSON object
 * request with no payload, headers, URL, parser or offline file name.
 */
package ch.sunrise.idchecker.network;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridge for Sdk call. Clients should extend this class for server call.
 */
public class RequestMaker implements RequestMakerImpl {
    public RequestMaker() {
    }

    @Override
    public ServerCallMethodEnum getServerCallMethod() {
        return ServerCallMethodEnum.GET;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.JSON_OBJ_REQUEST;
    }

    @Override
    public JSONObject getPayload() {
        return null;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return null;
    }

    @Override
    public String getAppendedUrl() {
        return null;
    }

    @Override
    public FirstJsonElement getFirstJsonElement() {
        // RequestHandler calls setData on this result in its response callbacks, so a subclass
        // used there must return a non-null element.
        return null;
    }

    @Override
    public String getOffline_JsonFileName() {
        return null;
    }

}
