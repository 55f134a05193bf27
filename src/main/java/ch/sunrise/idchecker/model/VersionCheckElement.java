/*
 * Turns the JSON text from the FirstJsonElement base into a VersionElement with Gson. Callers must
 * handle a null result, which comes from empty text or from a parse exception that is printed and
 * swallowed.
 */
package ch.sunrise.idchecker.model;

import android.text.TextUtils;

import ch.sunrise.idchecker.model.VersionCheck.VersionElement;
import ch.sunrise.idchecker.network.FirstJsonElement;

import com.google.gson.Gson;

public class VersionCheckElement extends FirstJsonElement {

    public VersionElement getResponse(){

        VersionElement versionElement = null;
        try {
            String jsonResponse = getJsonDataAsString();
            if(!TextUtils.isEmpty(jsonResponse)) {

                versionElement = new Gson().fromJson(jsonResponse, VersionElement.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionElement;

    }
}
