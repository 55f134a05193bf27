/*
 * Part of the Android host stand-in (Robolectric): the NFC reader's link to a chip. An IsoDep
 * tag of a PassportChip held to the reader hands each APDU to that chip and returns its answer, as
 * the reader's radio does on a device; other tags keep Robolectric's IsoDep. robolectric.properties
 * installs it for the tests.
 */
package standin.launcher;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ShadowChipIsoDep extends ShadowIsoDep {
    private PassportChip chip;

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        chip = PassportChip.of(tag);
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        if (chip == null) {
            return super.transceive(data);
        }
        if (!isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        return chip.transceive(data);
    }
}
