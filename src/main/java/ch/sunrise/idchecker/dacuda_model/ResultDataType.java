/*
 * Holds fifteen fixed labels for scanned identity data, from document type through the three MRZ
 * lines. The constructor builds them in a set order, and getDataType returns that same list.
 */
package ch.sunrise.idchecker.dacuda_model;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultDataType implements Serializable {

    public ArrayList<String> arrayList;

    /**
     * Package-private, so only classes in this package can create it.
     */
    ResultDataType() {
        arrayList = new ArrayList<>();
        arrayList.add("Document Type");
        arrayList.add("Document Sub-Type");
        arrayList.add("First Name");
        arrayList.add("Second Name");
        arrayList.add("Sex");
        arrayList.add("Nationality");
        arrayList.add("Document Number");
        arrayList.add("Country");
        arrayList.add("Birth Date");
        arrayList.add("Expiry Date");
        arrayList.add("Optional Data 1");
        arrayList.add("Optional Data 2");
        arrayList.add("MRZ Line 1");
        arrayList.add("MRZ Line 2");
        arrayList.add("MRZ Line 3");
    }

    /**
     * Returns the public field itself, not a copy.
     */
    public ArrayList<String> getDataType() {
        return arrayList; }
}
