package ch.sunrise.idchecker.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.helper.DataConversionHelper;
import ch.sunrise.idchecker.model.FileUploadResponseElement;
import ch.sunrise.idchecker.model.Scan.PrimaryDocumentGroup;
import ch.sunrise.idchecker.model.Scan.ScanElement;
import ch.sunrise.idchecker.model.Scan.ScancodeAttribute;
import ch.sunrise.idchecker.model.ScanResponseElement;
import ch.sunrise.idchecker.model.UploadSuccess.SuccessElement;
import ch.sunrise.idchecker.model.VersionCheck.VersionElement;
import ch.sunrise.idchecker.model.VersionCheckElement;
import ch.sunrise.idchecker.request_container.FilePostRequestElement;
import ch.sunrise.idchecker.request_container.ScanRequestElement;
import ch.sunrise.idchecker.request_container.VersionCheckRequestElement;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.EncodeDecodeBase64;
import ch.sunrise.idchecker.utils.XmlCreator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.launcher.AppLauncher;
import standin.server.IdentificationServer;

/**
 * The request makers go through RequestHandler and Volley over HTTPS to the stand-in server. The
 * JDK's own TLS serves both ends: Conscrypt, which Robolectric installs first, can't set up the
 * JDK's TLS engine (it rejects the binary EC curves the JDK lists).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RequestHandlerServerTest {
    private Activity activity;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppLauncher.giveDeviceId();
        IdentificationServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = AppController.getInstance().getApplicationContext();
    }

    /** Sends through RequestHandler; the listener puts its answer into the returned holder. */
    private Object[] request(RequestMakerImpl maker) {
        final Object[] result = new Object[1];
        RequestHandler.getRequestHandlerInstance().SetRequest(activity, maker, new ResponseTaskListener<Object>() {
            @Override
            public void onRefreshUI(Object element) {
                result[0] = element;
            }

            @Override
            public void onError(String errorTag, String errorMessage) {
                result[0] = "error:" + errorMessage;
            }
        }, "");
        return result;
    }

    /** Idles the main looper until the listener of the holder fires. */
    private static Object answer(Object[] result) throws InterruptedException {
        for (int i = 0; i < 1500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    private Object send(RequestMakerImpl maker) throws InterruptedException {
        return answer(request(maker));
    }

    /** The pipErrorCode that the app's error handlers read from an error answer. */
    private static int pipErrorCode(Object answer) throws Exception {
        String body = ((String) answer).substring("error:".length());
        return new JSONObject(body).getJSONArray("errors").getJSONObject(0).getInt("pipErrorCode");
    }

    @Test
    public void versionCheckComparesTheAppVersionWithTheServersMinimum() throws Exception {
        CommanUtils.getInstance().setCheckAppVersion(context, "SunriseIDChecker_v");
        VersionElement current = ((VersionCheckElement) send(new VersionCheckRequestElement())).getResponse();
        assertTrue(current.getCompatible());
        assertEquals(false, current.getUpdateMandatory());

        context.getSharedPreferences("preferencename", 0).edit().putString("check_app_version", "SunriseIDChecker_v2.6.4").commit();
        VersionElement old = ((VersionCheckElement) send(new VersionCheckRequestElement())).getResponse();
        assertEquals(false, old.getCompatible());
        assertTrue(old.getUpdateMandatory());
    }

    @Test
    public void qrLookupAnswersTheOrderOrTheNotValidError() throws Exception {
        ScanElement order = ((ScanResponseElement) send(new ScanRequestElement("ORD4711"))).getResponse();
        assertEquals("ORD4711", order.getQrCode());
        assertEquals("ACTIVE", order.getQrCodeValidityStatus());
        assertEquals(4, order.getScanScenario().getScancodeSteps().size());
        String contract = order.getScanScenario().getScancodeSteps().get(2).getSignDocument().getDocumentAttachment();
        assertTrue(new String(Base64.decode(contract, Base64.DEFAULT), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        ScancodeAttribute customer = order.getScancodeAttributes().get(0);
        assertEquals("CUSTOMER_NAME=Anna Muster", customer.getAttributeName() + "=" + customer.getAttributeValue());

        assertEquals(103, pipErrorCode(send(new ScanRequestElement("UNKNOWN1"))));
    }

    @Test
    public void inputXmlListsEachAllowedDocumentAndNeverAnEarlierOrders() throws Exception {
        CommanUtils.getInstance().setDataPaths(context);
        new File(CommanUtils.getInstance().getDataPath()).mkdirs();
        File inputXml = new File(CommanUtils.getInstance().getDataPath() + "input.xml");
        ScanElement order = ((ScanResponseElement) send(new ScanRequestElement("ORD4711"))).getResponse();
        // after (ID, CHE) and (Passport, ALL), an (ID, ALL) is a document of its own
        PrimaryDocumentGroup idAll = new PrimaryDocumentGroup();
        idAll.setDocumentType("ID");
        idAll.setDocumentSubType("ALL");
        order.getScanScenario().getScancodeSteps().get(0).getAllowedMedia().getPrimaryDocumentGroup().add(idAll);
        XmlCreator.getInstance().createXML(context, order);
        assertEquals(2, StringUtils.countMatches(Files.readString(inputXml.toPath()), "<documentSubType>ALL</documentSubType>"));

        // the next order's step comes without its allowed media: no input.xml can be made of it
        ScanElement next = ((ScanResponseElement) send(new ScanRequestElement("ORD4712"))).getResponse();
        next.getScanScenario().getScancodeSteps().get(0).setAllowedMedia(null);
        XmlCreator.getInstance().createXML(context, next);
        assertFalse(inputXml.exists());
    }

    @Test
    public void requestsInFlightTogetherEachAnswerTheirOwnListener() throws Exception {
        Object[] version = request(new VersionCheckRequestElement());
        Object[] order = request(new ScanRequestElement("ORD4711"));
        assertEquals("ORD4711", ((ScanResponseElement) answer(order)).getResponse().getQrCode());
        assertTrue(answer(version) instanceof VersionCheckElement);
    }

    @Test
    public void failedArrayRequestReachesItsListener() throws Exception {
        Object answer = send(new ScanRequestElement("UNKNOWN1") {
            @Override
            public RequestType getRequestType() {
                return RequestType.JSON_ARR_REQUEST;
            }
        });
        assertTrue(((String) answer).startsWith("error:"));
    }

    @Test
    public void cancelledStringRequestDeliversNothing() throws Exception {
        AtomicBoolean finished = new AtomicBoolean();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.set(true));
        Object[] cancelled = request(new VersionCheckRequestElement() {
            @Override
            public RequestType getRequestType() {
                return RequestType.STRING_REQUEST;
            }
        });
        RequestHandler.getRequestHandlerInstance().cancelRequest();
        for (int i = 0; i < 1500 && !finished.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(cancelled[0]);
    }

    @Test
    public void offlineAnswerKeepsACharacterThatStraddlesTheReadBoundary() throws Exception {
        String text = "a".repeat(1023) + "é";
        assertEquals(text, DataConversionHelper.convertInputStreamToString(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void artifactUploadRecordsTheStepAndRefusesItsRepetition() throws Exception {
        ScanElement order = ((ScanResponseElement) send(new ScanRequestElement("ORD4712"))).getResponse();
        CommanUtils.getInstance().saveQrResponseElement(order, context);
        CommanUtils.getInstance().saveStep(order.getScanScenario().getScancodeSteps().get(0), context);
        for (int i = 0; i < 100 && CommanUtils.getInstance().getRequiredStep(context) == null; i++) {
            Thread.sleep(20);
        }
        new File(Environment.getExternalStorageDirectory(), "Android/data/ch.sunrise.idchecker").mkdirs();
        File front = new File(context.getCacheDir(), "front.jpg");
        try (FileOutputStream out = new FileOutputStream(front)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        String json = new EncodeDecodeBase64().createZip(new String[]{front.getPath()}, "SCAN_ID", "idScan");
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse("the zip is left open", fd.getCanonicalPath().endsWith("_idScan.zip"));
        }

        SuccessElement done = ((FileUploadResponseElement) send(new FilePostRequestElement(json, "ORD4712"))).getResponse();
        assertEquals("SCAN_ID", done.getLastExecutedStep());
        assertEquals(Integer.valueOf(1), done.getExecutedStepIndex());

        assertEquals(200, pipErrorCode(send(new FilePostRequestElement(json, "ORD4712"))));
    }
}
