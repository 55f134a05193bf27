/*
 * The fields read from a scanned ID, label to value (the labels of ResultDataType, such as
 * "First Name"). It is Serializable so that it travels in a Bundle under PACKAGE_DATA.
 */
package ch.sunrise.idchecker.dacuda_model;

import java.io.Serializable;
import java.util.HashMap;

public class ResultData implements Serializable {

    private HashMap<String, String> data;

    /**
     * Returns the map itself, so edits made to it show in every holder of this object.
     */
    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
