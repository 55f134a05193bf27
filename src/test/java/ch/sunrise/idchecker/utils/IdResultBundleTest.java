/*
 * Fills an ExtractDataList by key and packs it with CommanUtils.packIdDataToBundle. The Bundle is
 * then passed through a Parcel, as a saved screen state would be, and the ResultData read back is
 * checked by field name. Afterwards the first-name choices from the '|'-separated value are read
 * through getFirstNameArray. A name edited in the map and stored back under the same key replaces
 * the old one.
 */
package ch.sunrise.idchecker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.dacuda_model.ResultData;

import com.elravex.PXLBeamOnBoard.ExtractDataList;
import com.elravex.PXLBeamOnBoard.PackageData;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An ID result packed by CommanUtils reaches the detail and name screens through a Bundle. */
@RunWith(RobolectricTestRunner.class)
public class IdResultBundleTest {

    @Test
    public void packedIdFieldsSurviveTheBundleAndTakeANameCorrection() {
        ExtractDataList fields = new ExtractDataList();
        int[] keys = {0x28, 0x29, 0x2C, 0x2B, 0x33, 0x30, 0x2E, 0x2A, 0x31, 0x34, 0x36, 0x37, 0x38, 0x3A, 0x39, 0x7B, 0x7C};
        for (int key : keys) {
            fields.addExtractData(key, "v" + key);
        }
        // setValue overwrites the placeholders of two keys, and the packed map returns those
        // values as First Name and Second Name.
        fields.setValue("ANNA", 0x2C);
        fields.setValue("MUSTER", 0x2B);
        fields.addExtractData(0x51, "ANNA|MARIA");
        fields.addExtractData(0x50, "MUSTER");

        // Only the field list is filled; every count is zero and the files list is null.
        Bundle packed = CommanUtils.getInstance().packIdDataToBundle(new PackageData(fields, 0, 0, 0, 0, 0, 0, null));

        // Fragment arguments are parcelled when the screen's state is saved.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(packed);
        parcel.setDataPosition(0);
        // The test's class loader is passed so that the serialized ResultData class can be found
        // when the bundle is read.
        Bundle args = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        assertTrue(args.getBoolean("HAS_DATA"));
        ResultData resultData = (ResultData) args.getSerializable("PACKAGE_DATA");
        HashMap<String, String> data = resultData.getData();
        assertEquals("ANNA", data.get("First Name"));
        assertEquals("MUSTER", data.get("Second Name"));
        assertEquals("v" + 0x38, data.get("MRZ Line 1"));
        assertArrayEquals(new String[]{"ANNA", "MARIA"},
                CommanUtils.getInstance().getFirstNameArray("fist_name_array", AppController.getInstance()));

        // The name screens edit the map in place and store the object back under the same key.
        data.put("First Name", "MARIA");
        // The edited map is set back on the same object before it is stored again, matching what
        // the name screens do.
        resultData.setData(data);
        args.putSerializable("PACKAGE_DATA", resultData);
        assertEquals("MARIA", ((ResultData) args.getSerializable("PACKAGE_DATA")).getData().get("First Name"));
    }
}
