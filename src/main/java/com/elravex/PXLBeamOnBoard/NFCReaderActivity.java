/*
 * Reads an electronic passport chip over NFC and merges its data into a PackageData for the
 * caller's callback. startScan checks native NFC support and the adapter, starts a 60-second
 * timeout and sets waitingForTag. onResume routes IsoDep tag intents to this activity, and
 * onNewIntent starts one read each time the flag is set. startReading builds a BAC key from the
 * document number and dates already in the package, and PassportReadTask authenticates, reads
 * through native helpers, adds the result XML and the chip photo, and reports progress codes.
 * Errors, the timeout and cancellation all reach the callback as numeric codes.
 */
package com.elravex.PXLBeamOnBoard;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.elravex.PXLBeamOnBoard.Utils.XmlParser;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.jmrtd.BACKey;
import org.jmrtd.BACKeySpec;
import org.jmrtd.PassportService;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class NFCReaderActivity extends Activity{

    static {
        // Registers the BouncyCastle provider from the SpongyCastle package at the highest
        // priority, but only when the native side reports NFC support; this runs once, when the
        // class loads.
        if(isNfcIncludedNative()) {
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
    }

    private static final String TAG = NFCReaderActivity.class.getName();
    private PassportReadTask readTask;
    private CountDownTimer timeoutTimer;
    /**
     * True only between a successful startScan and the first matching tag, so onNewIntent ignores
     * tags at any other time.
     */
    private boolean waitingForTag;
    private CallbackListenerPXLBeam callback;
    private PackageData packageData;
    private native PackageData getPackageDataNative(PassportService passportService, PackageData packageData);
    private native BACKey getBacKeyNative(String docNumber, String docDOB, String docExprDate);
    private native PassportService getPassportServiceNative(IsoDep isoDep);
    private native byte[] getNFCImageByteArrayNative(PassportService passportService, Activity activity);
    private native static boolean isNfcIncludedNative();

    @Override
    protected void onResume () {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);

        if (adapter != null) {
            // A SINGLE_TOP intent back to this same activity makes discovered tags arrive in
            // onNewIntent of the running instance instead of starting a new one.
            Intent intent = new Intent(getApplicationContext(), getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Dispatch is limited to IsoDep tags; with null intent filters and this tech list,
            // they arrive as ACTION_TECH_DISCOVERED.
            String[][] techList = new String[][]{new String[]{IsoDep.class.getName()}};
            adapter.enableForegroundDispatch(this, pendingIntent, null, techList);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            if (intent.getExtras() != null && waitingForTag) {
                Tag tag = intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
                if (tag != null && Arrays.asList(tag.getTechList()).contains(IsoDep.class.getName())) {
                    // The flag is cleared before reading, so a second tap while the first read
                    // runs does not start another task.
                    waitingForTag = false;
                    startReading(tag);
                }
            }
        }
    }

    /**
     * Converts an ISO date to the six-digit form the BAC key takes, e.g. "1985-03-07" becomes
     * "850307". Null input or an unparsable string returns null, which startReading treats as
     * missing data; the expiry date goes through the same method.
     */
    private static String formatBirthDate(String dob) {
        if (dob == null)
            return null;

        try {
            SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = sdfSrc.parse(dob);

            SimpleDateFormat sdfDest = new SimpleDateFormat("yyMMdd", Locale.US);
            return sdfDest.format(date);
        } catch (ParseException e) {
            Log.w(TAG, e.getMessage());
        }

        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch is allowed only while the activity is resumed, so it is turned off
        // here.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableForegroundDispatch(this);
        }
    }

    // Canceling an AsyncTask
    public void cancelReading() {
        // Before a tag arrives there is no task, so the wait for a tag ends and only the timeout
        // timer is stopped; if there is no timer either, nothing is reported.
        if (readTask == null) {
            waitingForTag = false;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                callback.statusNotification(1106);
            }
            return;
        }
        // Cancelling the running read makes AsyncTask call onCancelled instead of onPostExecute,
        // and onCancelled also sends error 904 after this 1106 status.
        readTask.cancel(true);
        callback.statusNotification(1106);
    }

    public void startScan(PackageData packageData, CallbackListenerPXLBeam callback) {
        this.packageData = packageData;
        this.callback = callback;
        // Until this scan's tag arrives there is no task, whatever an earlier scan left here.
        readTask = null;

        // Without native NFC support the scan stops at once with error 8, and no timer is started.
        if (!isNfcIncludedNative()) {
            this.callback.errorNotification(8);
            return;
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getBaseContext());
        // A device with no adapter is sent to general settings, and one with NFC off is sent to
        // NFC settings. Neither case sets the flag or starts the timer, so startScan must be
        // called again.
        if (adapter == null) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else if (!adapter.isEnabled()) {
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        } else {
            // Sixty one-second ticks; if no read finishes and cancels it first, onFinish reports
            // error 906 and ends the wait for a tag.
            timeoutTimer = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.e(TAG, "Sec : "+ millisUntilFinished / 1000);
                }
                public void onFinish() {
                    waitingForTag = false;
                    NFCReaderActivity.this.callback.errorNotification(906);
                }
            }.start();

            // Reading starts once a tag arrives in onNewIntent()
            waitingForTag = true;
        }
    }
    private void startReading(final Tag tag) {
        // The MRZ document number, expiry date and birth date are read. All three must be
        // non-empty after the dates are formatted, or the callback gets error 903 and no task
        // starts.
        String documentNumber = packageData.getData().getValue(Enums.EContentField_MRZ_DocumentNumber);
        String expirationDate = NFCReaderActivity.formatBirthDate(packageData.getData().getValue(Enums.EContentField_MRZ_ExpiryDate));
        String dateOfBirth = NFCReaderActivity.formatBirthDate(packageData.getData().getValue(Enums.EContentField_MRZ_DateOfBirth));

        if (documentNumber != null && !documentNumber.isEmpty()
                && expirationDate != null && !expirationDate.isEmpty()
                && dateOfBirth != null && !dateOfBirth.isEmpty()) {

            IsoDep isodep = IsoDep.get(tag);
            // The arguments go in the order number, birth date, expiry, matching the native
            // signature rather than the order the values were read.
            BACKeySpec bacKey = getBacKeyNative(documentNumber, dateOfBirth, expirationDate);
            readTask = new PassportReadTask(isodep, bacKey, this, packageData);
            readTask.execute();
        } else {
            callback.errorNotification(903);
        }
    }

    private class PassportReadTask extends AsyncTask<Void, Void, Exception> {
        private final IsoDep isoDep;
        private final BACKeySpec bacKey;
        private final Activity activity;
        private PackageData packageData;
        private byte[] resultXml;
        private byte[] avatarImage;

        PassportReadTask(IsoDep isoDep, BACKeySpec bacKey, Activity activity, PackageData packageData) {
            this.isoDep = isoDep;
            this.bacKey = bacKey;
            this.activity = activity;
            this.packageData = packageData;

            // Keeps the last file whose description contains "result"; if there is none, resultXml
            // stays null and a new XML is built after the read.
            FilesDataList filesData = packageData.getFiles();
            for (int i = 0; i < filesData.getFilesCount(); i++) {
                if (filesData.getFileDescription(i).contains("result"))
                    resultXml = filesData.getFileData(i);
            }
    }

    @Override
        protected Exception doInBackground(Void... params) {
            try {
                // Selects the passport applet and performs BAC before any data is read; a wrong
                // key throws here and ends in the message mapping in onPostExecute.
                PassportService passportService = getPassportServiceNative(isoDep);
                passportService.sendSelectApplet(false);
                passportService.doBAC(bacKey);

                avatarImage = null;
                // These progress callbacks run on the worker thread, not the UI thread.
                NFCReaderActivity.this.callback.statusNotification(1100);

                Log.e(TAG, "* Data Reading Start *");
                NFCReaderActivity.this.callback.statusNotification(1101);
                // The file list is taken from the incoming package before the native call and is
                // attached to whatever package that call returns.
                FilesDataList filesDataList = packageData.getFiles();

                packageData = getPackageDataNative(passportService, packageData);

                // Each later step checks isCancelled, so a cancelled read stops adding files and
                // never reports completion.
                if (!isCancelled()) {
                    NFCReaderActivity.this.callback.statusNotification(1104);
                    avatarImage = getNFCImageByteArrayNative(passportService,activity);
                }

                if (!isCancelled()) {
                    NFCReaderActivity.this.callback.statusNotification(1105);
                    // The type 20 result.xml is either built fresh with the library version or made
                    // by adding the NFC data to the earlier result XML; the chip photo is added as
                    // type 31.
                    filesDataList.addFilesData(20,"result.xml", resultXml == null ? new XmlParser().createXmlFile(packageData, activity.getApplicationContext(), BuildInfo.VERSION_NAME) : new XmlParser().addNfcInXML(new ByteArrayInputStream(resultXml), packageData, new PXLBeamWrapper(activity, callback)));
                    filesDataList.addFilesData(31, "NFCAvatar.jpg", avatarImage);
                    packageData.setFiles(filesDataList);
                }
                if(!isCancelled()) {
                    timeoutTimer.cancel();
                    callback.NFCRecognitionCompleted(packageData);
                }

            } catch (Exception e) {
                // The failure is returned rather than thrown, so onPostExecute can map its message
                // to an error code.
                Log.e(TAG, String.valueOf(e.getMessage()));
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            if (result == null) {

                NFCReaderActivity.this.callback.statusNotification(1102);
                Log.e(TAG, "* Data Reading End : Success *");
                timeoutTimer.cancel();

            } else {
                Log.e(TAG, "* Data Reading End :  Fail *");
                int statusCode = -1;
                // Messages are matched exactly, so any other wording, including other status
                // words or no message at all, falls to the default and becomes error 905.
                switch (String.valueOf(result.getMessage())) {
                    case "Not connected":
                        statusCode = 1;
                        break;
                    case "Mutual authentication failed: expected length: 40 + 2, actual length: 2 (SW = 0x6985: CONDITIONS NOT SATISFIED)":
                        statusCode = 3;
                        break;
                    case "Mutual authentication failed: expected length: 40 + 2, actual length: 2 (SW = 0x6982: SECURITY STATUS NOT SATISFIED)":
                        statusCode = 4;
                        break;
                    case "Mutual authentication failed: expected length: 40 + 2, actual length: 2 (SW = 0x6F02: Unknown)":
                        statusCode = 2;
                        break;
                    case "Tag was lost.":
                        statusCode = 0;
                        break;
                    case "Unexpected exception":
                        statusCode = 5;
                        break;
                    default:
                        break;

                }
                // Maps the index to callback codes; both authentication-condition messages (3 and
                // 4) give 903, the same code as missing key data.
                switch (statusCode) {
                    case 0:
                        NFCReaderActivity.this.callback.errorNotification(900);
                        break;
                    case 1:
                        NFCReaderActivity.this.callback.errorNotification(901);
                        break;
                    case 2:
                        NFCReaderActivity.this.callback.errorNotification(902);
                        break;
                    case 3:
                    case 4:
                        NFCReaderActivity.this.callback.errorNotification(903);
                        break;
                    case 5:
                        // For "Unexpected exception", the cause's message separates a failed read
                        // of file 102 (904) from every other failure (905).
                        if ("Read binary failed on file 102".equals(result.getCause().getMessage()))
                            NFCReaderActivity.this.callback.errorNotification(904);
                        else NFCReaderActivity.this.callback.errorNotification(905);
                        break;
                    default:
                        NFCReaderActivity.this.callback.errorNotification(905);
                }
                timeoutTimer.cancel();
                Log.e(TAG, "EXCEPTION : " + result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation reports error 904 and stops the timer, so 906 does not also fire later.
            NFCReaderActivity.this.timeoutTimer.cancel();
            NFCReaderActivity.this.callback.errorNotification(904);
        }
    }
}
