/*
 * Shows a gesture overlay on which the user inks a signature, and captures the result as a bitmap
 * from the enclosing FrameLayout. The constructor sets up ink that stays on screen across several
 * strokes. Half a second later it installs a touch listener that reports large movements through
 * the callback as a swipe. Open loads a PDF into the Document and PDFFileStream fields, and
 * readFile reads a whole file into memory. The callback, PdfCreator and scanning configuration are
 * stored at construction.
 */
package com.elravex.PXLBeamOnBoard;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.elravex.PXLBeamOnBoard.ThirdPartyLibs.PdfCreator;
import com.radaee.pdf.Document;
import com.radaee.util.PDFFileStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SigningView. Provides the user interface to display the PDF and allow the user to provide an inking signature.
 */
public class SigningView extends GestureOverlayView {

    /**The private path to the used folder*/
    public static final String DATA_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.elravex.PxlBeamOnBoard/";
    /**The current document that has to get a signature*/
    private Document pdfDocument = null;
    /**The current Document Stream*/
    private PDFFileStream pdfStream = null;
    /**The callback information*/
    private CallbackListenerPXLBeam callback;
    /**The PdfCreator that will apply a token and signature to a document*/
    private PdfCreator pdfCreator;

    /**
     * Anchor point for movement checks, recorded on the first touch after construction or after a
     * detected swipe.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * True once an anchor has been recorded; it is reset only when a swipe is detected, so later
     * strokes are still measured from the same anchor.
     */
    private boolean gestureStarted;
    private boolean swipeDetected;
    Context context;

    private ConfigScanning scanConfiguration;

    /**
     * Holds this view so the timer task can reach it.
     */
    private SigningView signingView;

    /**
     * Returns the prepared signature Bitmap.
     * @return the prepared signature Bitmap
     */
    public Bitmap getSignature() {
        // The drawing cache is enabled on this view but built and read on the parent, so the
        // bitmap shows the parent's whole rendering; the parent must be a FrameLayout, or the cast
        // throws ClassCastException.
        setDrawingCacheEnabled(true);
        FrameLayout frameLayout = (FrameLayout)getParent();
        frameLayout.buildDrawingCache();
        return frameLayout.getDrawingCache();
    }

    /**
     * Constructor
     *
     * @param pdfCreator                      the pdf handler that will apply the signature
     * @param context                         the application context
     * @param scanningConfiguration           the scanning configuration
     * @param pxlBeamCallback                 the callback information
     */
    public SigningView(final PdfCreator pdfCreator, final Context context, ConfigScanning scanningConfiguration, CallbackListenerPXLBeam pxlBeamCallback) {
        super(context);
        this.callback = pxlBeamCallback;
        this.pdfCreator = pdfCreator;
        this.context = context;
        this.scanConfiguration = scanningConfiguration;

        // Fade is disabled and the offset is set to 500,000,000 ms, about 5.8 days, so drawn
        // strokes stay visible instead of fading between strokes.
        setFadeEnabled(false);
        setBackgroundColor(getResources().getColor(R.color.white));
        setUncertainGestureColor(getResources().getColor(R.color.your_special_color));
        setGestureColor(getResources().getColor(R.color.your_special_color));
        setFadeOffset(500000000);
        // Multiple-stroke mode groups separate pen strokes into one gesture, as a handwritten
        // signature needs.
        setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);

        setGestureStrokeWidth(9);

        this.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                // Resets the ink colour after each completed gesture.
                setGestureColor(getResources().getColor(R.color.your_special_color));
            }
        });
        signingView = this;
        performClick();

        // The task runs once on the Timer's own thread after 500 ms, so touches made before then
        // are not checked for swipes; it then ends that thread.
        final Timer timer = new Timer();

        //schedule a single event
        timer.schedule(new TimerTask() {
            public void run() {
                signingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!gestureStarted){
                            touchStartX = event.getX();
                            touchStartY = event.getY();
                            gestureStarted = true;
                        }
                        else if (gestureStarted){
                            // Distance is taken as an absolute value per axis: for a start x of 50
                            // and a current x of 180, changeX is first -130 and is then recomputed
                            // as 130.
                            float changeX = touchStartX - event.getX();
                            float changeY = touchStartY - event.getY();

                            if(changeX < 0)
                                changeX = event.getX() - touchStartX;

                            if(changeY < 0)
                                changeY = event.getY() - touchStartY;

                            // Movement beyond 100 pixels on either axis counts as a swipe: the
                            // anchor is cleared, status 404 is sent through the callback and
                            // swipeDetected is set.
                            if (changeX > 100 || changeY > 100) {
                                Log.e("Signing View origx ", String.valueOf(touchStartX));

                                Log.e("Signing View modx ", String.valueOf(event.getX()));
                                gestureStarted = false;
                                callback.statusNotification(404);
                                swipeDetected = true;
                            }
                        }
                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs and the ink is drawn.
                        return false;
                    }

                });
                timer.cancel();
            }
        }, 500);
    }

    /**
     * Opens a PDF for signature
     *
     * @param sPath         the root of the PDF
     * @return              possible errorcode
     */
    public int Open(String sPath) {
        // Each call closes the previous Document and stream and replaces the Document and stream
        // fields with new instances.
        if (pdfDocument != null) pdfDocument.Close();
        if (pdfStream != null) pdfStream.close();
        pdfDocument = new Document();
        pdfStream = new PDFFileStream();
        // Returns -1 if the stream cannot be opened; pdfDocument then holds a new, unopened
        // Document.
        if( !pdfStream.open(sPath) ) return -1;
        int errcode = pdfDocument.OpenStream(pdfStream, null);
        // Any non-zero code from OpenStream closes and clears the document before it is returned;
        // 0 means success.
        if( errcode != 0 )
        {
            pdfDocument.Close();
            pdfDocument = null;
            return errcode;
        }
        return 0;
    }

    /**
     * returns a byte[] out of the file
     *
     * @param file          the file to be accessed
     * @return              the byte array of the file
     */
    public byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            // Casting to int changes any length of 2^31 bytes or more (3,000,000,000 becomes
            // negative), so the mismatch check rejects files too large for a Java array.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            // readFully fills the whole array, or throws EOFException if the file ends early.
            f.readFully(data);
            return data;
        } finally {
            // Closes the file on both the success path and the exception path.
            f.close();
        }
    }

}
