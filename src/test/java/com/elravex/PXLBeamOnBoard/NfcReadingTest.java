package com.elravex.PXLBeamOnBoard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import com.elravex.PXLBeamOnBoard.Utils.XmlParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import standin.caller.NfcCallerActivity;
import standin.launcher.PassportChip;

/**
 * NFC reading for a caller of the library (the example NfcCallerActivity): startScan with the
 * caller's ID package, then the stand-in chip held to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcReadingTest {

    private ActivityController<NfcCallerActivity> controller;
    private NfcCallerActivity activity;

    @Before
    public void setUp() {
        // The app's process has the engine's library loaded before any NFC activity, as
        // QrScanRootActivity loads it. The device has NFC, switched on.
        System.loadLibrary("pxlbeam_onboard");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        controller = Robolectric.buildActivity(NfcCallerActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void matchingMrzGivesTheChipDataPhotoAndChecks() throws Exception {
        activity.startScan(idPackage("L898902C3"), activity);
        PackageData result = (PackageData) holdChip();

        ExtractDataList data = result.getData();
        assertEquals("ERIKSSON", data.getValue(Enums.EContentField_NFC_Lastname));
        assertEquals("ANNA MARIA", data.getValue(Enums.EContentField_NFC_Firstnames));
        assertEquals("L898902C3", data.getValue(Enums.EContentField_NFC_DocumentNumber));
        FilesDataList files = result.getFiles();
        int photo = files.getFilesCount() - 1;
        assertEquals("NFCAvatar.jpg", files.getFileDescription(photo));
        assertArrayEquals(Files.readAllBytes(Paths.get(PassportChip.DATA + ".jpg")), files.getFileData(photo));
        String xml = new String(files.getFileData(photo - 1), StandardCharsets.UTF_8);
        for (String check : new String[]{"FirstName", "LastName", "DOB", "DocNumber"}) {
            assertTrue(xml, xml.contains("<check" + check + "MRZvsNFC>true</check" + check + "MRZvsNFC>"));
        }
    }

    @Test
    public void mismatchedDocumentNumberFailsBac() throws Exception {
        activity.startScan(idPackage("L898902C4"), activity);
        assertEquals(903, holdChip());
    }

    /** A card that is no passport fails with an exception without message: an error code, no crash. */
    @Test
    public void cardThatIsNoPassportGivesAnErrorCode() throws Exception {
        activity.startScan(idPackage("L898902C3"), activity);
        assertEquals(905, hold(Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0), 20));
    }

    /** A chip held after the scan was cancelled, or after its time-out, starts no read. */
    @Test
    public void chipAfterCancelOrTimeOutStartsNoRead() throws Exception {
        activity.startScan(idPackage("L898902C3"), activity);
        activity.cancelReading();
        assertNull(hold(PassportChip.fromDataFiles().tag(), 2));
        activity.startScan(idPackage("L898902C3"), activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(906, activity.results.poll());
        assertNull(hold(PassportChip.fromDataFiles().tag(), 2));
    }

    /** A second scan, cancelled before its chip, after an earlier read has ended: no time-out follows. */
    @Test
    public void cancelAfterAnEarlierReadStopsTheTimeOut() throws Exception {
        activity.startScan(idPackage("L898902C4"), activity);
        assertEquals(903, holdChip());
        activity.startScan(idPackage("L898902C3"), activity);
        activity.cancelReading();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(activity.results.poll());
    }

    /**
     * The ID package as the library's ID recognition hands it to its caller: the MRZ fields, the
     * MRZ-vs-NFC check elements still empty, its metadata and its result.xml.
     */
    private PackageData idPackage(String documentNumber) {
        ExtractDataList data = new ExtractDataList();
        data.addExtractData(Enums.EContentField_MRZ_Lastname, "ERIKSSON");
        data.addExtractData(Enums.EContentField_MRZ_Firstnames, "ANNA MARIA");
        data.addExtractData(Enums.EContentField_MRZ_DocumentNumber, documentNumber);
        data.addExtractData(Enums.EContentField_MRZ_DateOfBirth, "1974-08-12");
        data.addExtractData(Enums.EContentField_MRZ_ExpiryDate, "2012-04-15");
        for (int check = Enums.EContentField_MRZ_CheckFirstNameMRZvsNFC; check <= Enums.EContentField_MRZ_CheckDocNumberMRZvsNFC; check++) {
            data.addExtractData(check, "");
        }
        data.addExtractData(Enums.EContentField_MD_Attempts, "1");
        FilesDataList files = new FilesDataList();
        PackageData id = new PackageData(data, 0, 0, 0, 0, 0, data.getCount(), files);
        files.addFilesData(20, "result.xml", new XmlParser().createXmlFile(id, activity, BuildInfo.VERSION_NAME));
        id.setFilesCount(files.getFilesCount());
        return id;
    }

    private Object holdChip() throws Exception {
        return hold(PassportChip.fromDataFiles().tag(), 20);
    }

    /**
     * The host's part when the tag is held to the device: the reader's IsoDep tag comes to the
     * running activity through the foreground dispatch it enabled. Returns what the caller's
     * listener is told within the seconds given, or null.
     */
    private Object hold(Tag tag, int seconds) throws Exception {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        assertEquals(IsoDep.class.getName(), adapter.getTechLists()[0][0]);
        Intent intent = new Intent(shadowOf(adapter.getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        controller.newIntent(intent);
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds); System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = activity.results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
