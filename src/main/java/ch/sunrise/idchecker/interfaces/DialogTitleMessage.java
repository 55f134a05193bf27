/*
 * What a screen hands its host activity for the cancel dialog: the dialog's title and message,
 * and the scanner screen (ID or document) that the dialog stops.
 */
package ch.sunrise.idchecker.interfaces;

import ch.sunrise.idchecker.ui.fragments.DocumentScanningFragment;
import ch.sunrise.idchecker.ui.fragments.IDScanFragment;

public interface DialogTitleMessage {

    void setDialogTitle(String title);

    void setDialogMessage(String msg);

    void setIDScanFrag(IDScanFragment idScanFragment);

    void setDocScanFrag(DocumentScanningFragment docScanFragment);
}
