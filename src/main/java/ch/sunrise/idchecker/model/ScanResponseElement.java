/*
 * Turns the JSON text from the FirstJsonElement base into a ScanElement with Gson. The text is
 * read once into a local; empty text or any parse exception leaves the result null.
 */
package ch.sunrise.idchecker.model;

import android.text.TextUtils;

import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.network.FirstJsonElement;

import com.google.gson.Gson;

public class ScanResponseElement extends FirstJsonElement {

    public ScanElement getResponse(){

        ScanElement model = null;
        try {
            String jsonResponse = getJsonDataAsString();
            if(!TextUtils.isEmpty(jsonResponse)) {

                model = new Gson().fromJson(jsonResponse, ScanElement.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return model;

    }
}
