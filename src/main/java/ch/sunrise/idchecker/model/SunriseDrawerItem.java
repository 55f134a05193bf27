/*
 * Holds a display name and an int image resource id. Both are set in the constructor, and the
 * class offers getters only, no setters.
 */
package ch.sunrise.idchecker.model;

public class SunriseDrawerItem {

    String ItemName;
    int imgResID;

    public SunriseDrawerItem(String itemName, int imgResID) {
        ItemName = itemName;
        this.imgResID = imgResID;
    }


    public String getItemName() {
        return ItemName;
    }

    public int getImgResID() {
        return imgResID;
    }
}
