/*
 * Parses a response body into one JSONObject that later callers read back. setData takes the raw
 * text, accepting either an object or an array, and getJsonObject or getJsonDataAsString then
 * return what was stored. RequestHandler fills it on each response before handing it to the
 * listener.
 */
package ch.sunrise.idchecker.network;

import android.text.TextUtils;

import ch.sunrise.idchecker.utils.logs.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This is manager for first response handler.
 */
public class FirstJsonElement {

    private String TAG="FirstJsonElement";
    /**
     * Not reset by setData: empty, non-JSON or failing input leaves the previous value in place,
     * and the field stays null until a parse succeeds.
     */
    protected JSONObject json;

    /**
     * Set response data. For an array response the first element is kept.
     *
     * @param jsonStr raw response text
     */
    public void setData(String jsonStr) {
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                Object jsonObj = new JSONTokener(jsonStr).nextValue();
                if (jsonObj != null && jsonObj instanceof JSONObject) {
                    json = (JSONObject) jsonObj;
                } else if (jsonObj != null && jsonObj instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) jsonObj;
                    // Only index 0 is kept, so for [{"a":1},{"a":2}] json becomes {"a":1}. An
                    // empty array or a first element that is not an object throws, and the catch
                    // below logs it.
                    json = jsonArray.getJSONObject(0);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG + " setData Error => " + e.getMessage());
        }
    }

    /**
     * Get response data as json object. This function returns null if no response has been parsed.
     */
    public JSONObject getJsonObject() {
        return json;
    }

    /**
     * Get response data as string. This function returns null if no response has been parsed.
     */
    public String getJsonDataAsString() {
        String jsonStr = null;
        try {
            if (json != null) {
                jsonStr =  json.toString();
            }
        } catch (Exception e) {
            Logger.error(TAG + " getJsonDataAsString() Error => " + e.getMessage());
        }
        return jsonStr;
    }
}
