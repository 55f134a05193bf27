/*
 * Holds fifteen fixed labels for scanned identity data, from document type through the three MRZ
 * lines. The constructor builds them in a set order, and getDataType returns that same list.
 */
package ch.sunrise.idchecker.dacuda_model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultDataType implements Serializable {

    public ArrayList<String> dataTypes;

    /**
     * Package-private, so only classes in this package can create it.
     */
    ResultDataType() {
        dataTypes = new ArrayList<>();
        dataTypes.add("Document Type");
        dataTypes.add("Document Sub-Type");
        dataTypes.add("First Name");
        dataTypes.add("Second Name");
        dataTypes.add("Sex");
        dataTypes.add("Nationality");
        dataTypes.add("Document Number");
        dataTypes.add("Country");
        dataTypes.add("Birth Date");
        dataTypes.add("Expiry Date");
        dataTypes.add("Optional Data 1");
        dataTypes.add("Optional Data 2");
        dataTypes.add("MRZ Line 1");
        dataTypes.add("MRZ Line 2");
        dataTypes.add("MRZ Line 3");
    }

    /**
     * Returns the public field itself, not a copy.
     */
    public ArrayList<String> getDataType() {
        return dataTypes; }
}
