/*
 * Holds help page addresses, companion app package ids, the store pages that open those apps, and
 * the base address for QR-code identification requests.
 */
package ch.sunrise.idchecker.constants;

public interface URLS {
    String HELP_URL = "https://www.provider.example/";
    String HELP = "https://provider.example/idchecker";


    String MOBILE_NETZ_SCHEME = "ch.sunrise.cfa";
    String MY_SUNRISE_SCHEME = "provider.example";
    String SMART_TV_SCHEME = "ch.sunrise.sunrisetv";

    /**
     * Built by concatenation from its scheme constant, so changing the scheme changes the store
     * page as well.
     */
    String MOBILE_NETZ = "https://play.google.com/store/apps/details?id=" + MOBILE_NETZ_SCHEME;
    String MY_SUNRISE = "https://play.google.com/store/apps/details?id=ch.sunrise.mein.konto";
    String SMART_TV = "https://play.google.com/store/apps/details?id=" + SMART_TV_SCHEME;



    /**
     * Ends with a slash, so an identifier appended directly forms the next path segment.
     */
    String QR_CODE_URL = "https://www.provider.example/commercewebservices/v2/web/identification/";


}
