/*
 * Turns the JSON text held by the FirstJsonElement base into a SuccessElement with Gson.
 * getResponse returns null when that text is empty, and also when parsing throws, because the
 * exception is only printed.
 */
package ch.sunrise.idchecker.model;

import android.text.TextUtils;

import ch.sunrise.idchecker.model.UploadSuccess.SuccessElement;
import ch.sunrise.idchecker.network.FirstJsonElement;

import com.google.gson.Gson;

public class FileUploadResponseElement extends FirstJsonElement {

    public SuccessElement getResponse(){

        SuccessElement successElement = null;
        try {
            if(!TextUtils.isEmpty(getJsonDataAsString())) {

                successElement = new Gson().fromJson(getJsonDataAsString(), SuccessElement.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return successElement;

    }
}
