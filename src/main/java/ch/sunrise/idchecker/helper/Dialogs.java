/*
 * Builds and shows the app's custom popups: the exit-during-scan confirmation, the app-update
 * prompt, and the info, process-completed, rating and want-to-scan dialogs. Each one inflates a
 * layout, sets fonts and text, wires button listeners and then shows itself. One shared instance
 * keeps the most recently built popup in alertDialog, so cancelDialog and the timer in
 * showProcessCompletedDialog act on whichever popup was built last. Button handlers report
 * analytics through CommanUtils and then move on: they restart capture in a scanning fragment,
 * clear fragments, open the Play Store link or open the rating email. customizeDialog widens every
 * custom popup to 80% of the screen after it is shown.
 */
package ch.sunrise.idchecker.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import ch.sunrise.idchecker.AppController;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.AdobeAnalyticsTitle;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.ui.LogCatActivity;
import ch.sunrise.idchecker.ui.MainActivity;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.ui.fragments.DocumentScanningFragment;
import ch.sunrise.idchecker.ui.fragments.IDScanFragment;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.Futils;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialogs class is handling the common dialog usage across the android sdk. It will dismiss the dialog based on the
 * button click action on the dialog.
 */
public class Dialogs implements IdCheckerContants, AdobeAnalyticsTitle {

    /**
     * Dialog last built by any show method. Each call overwrites it, so only the latest popup can
     * be dismissed through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Created lazily by getInstanceDialog; every caller shares its fields.
     */
    private static Dialogs mDialogInstance = null;
    private FragmentManager manager;
    /**
     * Localized step titles, resolved once when the instance is created. manageAbortConfirm and
     * manageAbortCancel compare the step title against them to pick an analytics label.
     */
    private final String SCAN_ID_TITLE = AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE);
    private final String SCAN_DOC_TITLE = AndroidSDKHelper.getString(R.string.SCAN_DOCUMENT);
    private final String SIGN_DOC_TITLE = AndroidSDKHelper.getString(R.string.SIGN_DOC);
    private final String FACE_RECOGNITION_TITLE = AndroidSDKHelper.getString(R.string.FACE_REC);
    private RatingBar ratingBar;
    /**
     * Last value the rating bar listener reported. The submit button reads it to choose between
     * the email path and the Play Store path; it is 0 until the bar reports a change.
     */
    private float ratingRecieved;
    private final String TAG = "Dialogs : ";
    /**
     * Context of the latest exit-during-scan dialog, stored by showSimpleDialog.
     */
    private Context context;

    /**
     * The show methods check this before building a dialog and set it back to false after showing
     * one.
     */
    private boolean isClicked = false;

    /**
     * Private, so the only way to get an instance is getInstanceDialog.
     */
    private Dialogs() {

    }

    /**
     * Singleton class for the Dialog
     *
     * @return , object of Dialogs class
     */
    public static Dialogs getInstanceDialog() {
        // The first call creates the instance; later calls return the same one.
        if (mDialogInstance == null) {
            mDialogInstance = new Dialogs();
        }
        return mDialogInstance;
    }

    /**
     * Plain platform dialog whose single OK button cancels it. It is a local dialog, not the
     * shared alertDialog field, so cancelDialog does not touch it.
     */
    public void showNetworkDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Logger.info(TAG, ": Network dialog is shown.");
        Logger.info(TAG + ": Network dialog is shown.");
    }

    /**
     * The OK button ends the whole process with System.exit(0). Because the dialog is cancelable,
     * back or an outside tap only cancels it. Like showNetworkDialog, it uses a local dialog
     * rather than the shared field.
     */
    public void showNetworkExitDialog(final MainActivity context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Logger.info(TAG, ": Rooted device exit is clicked!");
                        Logger.info(TAG + ": Rooted device exit is clicked!");
                        dialog.cancel();
                        System.exit(0);
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Logger.info(TAG, ": Rooted device dialog is shown.");
        Logger.info(TAG + ": Rooted device dialog is shown.");
    }

    /**
     * Confirmation shown when the user tries to leave a scanning step. context must be a
     * QrScanRootActivity, because it is cast to both BaseActivity and QrScanRootActivity. If
     * documentScanningFragment is non-null, abortDialog restarts document capture; otherwise it
     * restarts ID scanning. stepTitle is stored through CommanUtils and later matched to choose
     * the analytics label.
     */
    public void showSimpleDialog(final Context context, String title, String message, FragmentManager manager, final DocumentScanningFragment documentScanningFragment,
                                 final IDScanFragment idScanFragment, final String stepTitle) {
        if (!isClicked) {
            this.context = context;
            CommanUtils.getInstance().setStepTitle(context, stepTitle);
            // The font is loaded from assets on every call.
            Typeface regularFont = Typeface.createFromAsset(AppController.getInstance().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
            LayoutInflater inflater = ((BaseActivity) context).getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);
            ScanTextView dialogHeading, dialogBody;
            dialogHeading = dialogLayout.findViewById(R.id.dialogHeading);
            dialogBody = dialogLayout.findViewById(R.id.dialogBody);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogLayout);
            alertDialog = builder.create();
            dialogHeading.setText(title);
            this.manager = manager;
            dialogBody.setText(message);
            dialogBody.setTypeface(regularFont);

            // Leave records abort_confirm, clears the fragments and dismisses the dialog. The
            // catch also resets the exit-dialog flag, so the flag is not left true after a
            // failure.
            dialogLayout.findViewById(R.id.btnLeaving).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        manageAbortConfirm(stepTitle);
                        CommanUtils.getInstance().clearFragmentByTag((QrScanRootActivity) context);
                        alertDialog.dismiss();
                        CommanUtils.getInstance().setIsAppExitDialogShowing(false, context);
                    } catch (Exception ex) {
                        Logger.error(TAG + "  " + ex.getMessage());
                        CommanUtils.getInstance().setIsAppExitDialogShowing(false, context);
                    }

                }
            });
            // Abort and the close icon both return to the scan: capture restarts and abort_cancel
            // is recorded.
            dialogLayout.findViewById(R.id.btnAbort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "Exit process during scan is pressed.");
                    Logger.info(TAG + "Exit process during scan is pressed.");
                    abortDialog(documentScanningFragment, idScanFragment, alertDialog, stepTitle, context);
                }
            });

            dialogLayout.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "Exit during scan dialog is closed.");
                    Logger.info(TAG + "Exit during scan dialog is closed.");
                    abortDialog(documentScanningFragment, idScanFragment, alertDialog, stepTitle, context);
                }
            });

            // Check if dialog is already shown.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                Logger.info(TAG, "Exit during scan dialog is shown.");
                Logger.info(TAG + "Exit during scan dialog is shown.");
                // Sized after show(). setIsAppExitDialogShowing(true) marks the exit dialog as
                // open until a button handler resets it.
                customizeDialog(alertDialog, (QrScanRootActivity) context);
                CommanUtils.getInstance().setIsAppExitDialogShowing(true, context);
                isClicked = false;
            }
        }
    }

    /**
     * Prompt for an outdated app version, which the user cannot cancel. The step subtitle and the
     * page view are recorded before the dialog is built.
     */
    public void showAppUpdateDialogue(final MainActivity context, String title, String message) {
        if (!isClicked) {
            Logger.info("App update dialog is shown.");
            CommanUtils.getInstance().setStepSubTitle(context.getApplicationContext(), "app_version_notvalid_error");
            CommanUtils.getInstance().trackState("app_version_notvalid_error_pageview", null, null);
            Typeface regularFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext()
                    .getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.version_popup_layout, null);
            Button btnUpdate = dialogLayout.findViewById(R.id.btnUpdate);
            ScanTextView dialogHeading, dialogBody;
            dialogHeading = dialogLayout.findViewById(R.id.dialogHeading);
            dialogBody = dialogLayout.findViewById(R.id.dialogBody);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogLayout);
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            dialogHeading.setText(title);
            dialogBody.setText(message);
            dialogBody.setTypeface(regularFont);
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "App update is pressed!");
                    Logger.info(TAG + "App update is pressed!");
                    // Update dismisses the dialog, deletes the folder at getDataPath and the log
                    // folder at Logger.SDCARD_LOCATION when they exist, then opens the Play Store
                    // and finishes the activity. An exception in these steps is only logged, and
                    // the steps after the one that threw do not run.
                    try {
                        alertDialog.dismiss();
                        try {
                            File file = new File(CommanUtils.getInstance().getDataPath());
                            //Delete pxlbeam folder on Application Update
                            if (file.exists()) {
                                Futils.getInstance().deleteData(file.getPath());
                                Logger.info("PXLBeam folder deleted for app update");
                            }
                            file = new File(Logger.SDCARD_LOCATION);
                            //Delete sunrise logs folder on Application Update
                            if (file.exists()) {
                                Futils.getInstance().deleteData(file.getPath());
                                Logger.info("Sunrise Logs Folder deleted for app update.");
                            }
                            goPlayStore(context);
                            context.finish();
                        } catch (Exception e) {
                            Logger.error(TAG + "  " + e.getMessage());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG + "  " + e.getMessage());
                    }
                }
            });
            // Closing without updating lets the activity carry on with its normal flow through
            // moveForward.
            dialogLayout.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "App update dialog is closed without update!");
                    Logger.info(TAG + "App update dialog is closed without update!");
                    alertDialog.dismiss();
                    context.moveForward();
                }
            });
            // Check if dialog is already shown.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                Logger.info(TAG + "App update dialog is shown.");
                Logger.info(TAG, "App update dialog is shown.");
                customizeDialog(alertDialog, context);
                isClicked = false;
            }
        }

    }

    /**
     * Info popup the user cannot cancel. Its single button reads CLOSE when fromPFSFragment is
     * true and ok otherwise, and it only dismisses the dialog.
     */
    public void showInfoDialogue(final QrScanRootActivity context, String title, String message, boolean fromPFSFragment) {
        if (!isClicked) {
            Typeface regularFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
            Typeface boldFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");

            LayoutInflater inflater = context.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.info_popup_layout, null);
            Button btnOk = dialogLayout.findViewById(R.id.btnOK);
            ScanTextView dialogHeading, dialogBody;
            dialogHeading = dialogLayout.findViewById(R.id.info);
            dialogBody = dialogLayout.findViewById(R.id.infoText);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogLayout);
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            dialogHeading.setTypeface(boldFont);
            dialogHeading.setText(title);
            dialogBody.setTypeface(regularFont);
            dialogBody.setText(message);
            if (fromPFSFragment) {
                btnOk.setText(AndroidSDKHelper.getString(R.string.CLOSE));
            } else {
                btnOk.setText(AndroidSDKHelper.getString(R.string.ok));
            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Logger.info(TAG + "Info dialog is closed.");
                        Logger.info(TAG, "Info dialog is closed.");
                        alertDialog.dismiss();
                    } catch (Exception ex) {
                        Logger.error(TAG + "  " + ex.getMessage());
                    }
                }
            });
            // Check if dialog is already shown.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                Logger.info(TAG + "Info dialog is shown.");
                Logger.info(TAG, "Info dialog is shown.");
                customizeDialog(alertDialog, context);
                isClicked = false;
            }

        }
    }

    /**
     * Sets the window width to 80% of the display width, keeps the current height, and clears the
     * background so the layout's own shape shows. Example: a display 1080 pixels wide gives
     * (int)(1080 × 0.80) = 864 pixels. Every caller invokes it right after show().
     */
    private void customizeDialog(AlertDialog dialog, AppCompatActivity appCompatActivity) {
        DisplayMetrics metrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.80F);
        dialog.getWindow().setLayout(width, dialog.getWindow().getAttributes().height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows a cancelable completion popup, then after 3000 ms replaces it with the rating dialog.
     * The Timer task runs on a background thread, so the dismissal and the new dialog are posted
     * to the UI thread through runOnUiThread. cancelDialog dismisses whatever alertDialog holds
     * when the task runs, so if another call builds a dialog within those 3 seconds, that dialog
     * is the one dismissed.
     */
    public void showProcessCompletedDialog(final QrScanRootActivity mActivity) {
        Typeface boldFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext()
                .getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.process_completed_popup_layout, null);
        ScanTextView textView = view.findViewById(R.id.textProcessCompleted);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        textView.setTypeface(boldFont);
        // Check if dialog is already shown.
        if (!alertDialog.isShowing()) {
            // The subtitle and the page view are recorded only on the branch that actually shows
            // the dialog.
            CommanUtils.getInstance().setStepSubTitle(mActivity.getApplicationContext(), "overview_finalconfirmation");
            CommanUtils.getInstance().trackState("overview_finalconfirmation_pageview", null, null);
            alertDialog.show();
            Logger.info(TAG + "Process completed dialog is shown.");
            Logger.info(TAG, "Process completed dialog is shown.");
            customizeDialog(alertDialog, mActivity);
        }

        // Timer(false) runs on a non-daemon thread; the single scheduled task runs once and then
        // cancels the timer, which ends that thread. An activity that is finishing or gone by then
        // gets no rating dialog.
        final Timer mTimer = new Timer(false);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                            cancelDialog();
                            showRatingDialogue(mActivity);
                        }
                    }
                });
                mTimer.cancel();
            }
        }, 3000);
    }

    /**
     * Rating popup the user cannot cancel; it closes only through the thanks and submit buttons.
     */
    public void showRatingDialogue(final QrScanRootActivity activity) {
        if (!isClicked) {
            Typeface boldFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.rating_popup_layout, null);
            Button thanksButton = view.findViewById(R.id.ratingThanks);
            Button submitButton = view.findViewById(R.id.ratingSubmit);
            ScanTextView textView = view.findViewById(R.id.rating_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(false);
            textView.setTypeface(boldFont);
            ratingBar = view.findViewById(R.id.ratingBar);
            // Keeps the latest rating in ratingRecieved so the submit handler can read it.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    ratingRecieved = rating;
                    ratingBar.setRating(rating);
                }
            });
            thanksButton.setTypeface(boldFont);
            submitButton.setTypeface(boldFont);
            // Thanks records rating_cancel_click and dismisses without rating.
            thanksButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "Rating thanks clicked!");
                    Logger.info(TAG + "Rating thanks clicked!");
                    CommanUtils.getInstance().trackAction("rating_cancel_click", "rating_cancel_click", null);
                    cancelDialog();
                }
            });

            // Submit dismisses the dialog first, records the star value, then routes by rating. A
            // rating below 3 (for example 2.5) opens the rating email through LogCatActivity; 3 or
            // more (for example 3.0) records the store page view and opens the Play Store.
            // ratingRecieved changes only in the bar listener, so a submit without touching the
            // bar uses the value already stored.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "Rating submit clicked!");
                    Logger.info(TAG + "Rating submit clicked!");
                    try {
                        cancelDialog();
                        CommanUtils.getInstance().trackAction("rating_submit_click", "user_rating", ratingRecieved + " star");
                        if (ratingRecieved < 3) {
                            LogCatActivity.emailRating(activity, ratingRecieved);
                        } else {
                            CommanUtils.getInstance().trackState("appstore_rating_pageview", null, null);
                            // goPlayStore also records update_app_click before it opens the store.
                            goPlayStore(activity);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG + "  " + e.getMessage());
                    }
                }
            });
            if (!alertDialog.isShowing()) {
                CommanUtils.getInstance().setStepSubTitle(activity.getApplicationContext(), "rating_dialog");
                CommanUtils.getInstance().trackState("user_rating_pageview", null, null);
                alertDialog.show();
                Logger.info(TAG + "Rating dialog is shown.");
                Logger.info(TAG, "Rating dialog is shown.");
                customizeDialog(alertDialog, activity);
                isClicked = false;
            }
        }
    }

    /**
     * Want-to-scan prompt the user cannot cancel. No only dismisses it. Yes dismisses it and
     * starts the scan fragment, which requires activity to be a QrScanRootActivity because of the
     * cast.
     */
    public void show_WantToScanDialog(final BaseActivity activity) {
        if (!isClicked) {
            Typeface regularFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
            Typeface boldFont = Typeface.createFromAsset(AppController.getInstance().getApplicationContext().getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.want_to_scan_popup_layout, null);
            Button btnNo = view.findViewById(R.id.btnNo);
            Button btnYes = view.findViewById(R.id.btnYes);
            ScanTextView textView = view.findViewById(R.id.scan_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setCancelable(false);
            textView.setTypeface(boldFont);
            btnNo.setTypeface(boldFont);
            btnYes.setTypeface(boldFont);

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG + "Want to scan ? dialog is closed!");
                    Logger.info(TAG, "Want to scan ? dialog is closed!");
                    alertDialog.dismiss();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                        Logger.info(TAG + "Want to scan ? scan is pressed!");
                        Logger.info(TAG, "Want to scan ? scan is pressed!");
                        CommanUtils.getInstance().startScanFragment((QrScanRootActivity) activity);
                    } catch (Exception e) {
                        Logger.error(TAG + "  " + e.getMessage());
                    }
                }
            });
            // Check if dialog is already shown.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                Logger.info(TAG + "Want to scan ? dialog is shown.");
                Logger.info(TAG, "Want to scan ? dialog is shown.");
                customizeDialog(alertDialog, activity);
                isClicked = false;
            }
        }
    }

    /**
     * Dismisses the dialog last stored in alertDialog. It does nothing if no dialog has been built
     * yet or the stored one is already hidden.
     */
    public void cancelDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Restarts capture in whichever fragment is non-null, preferring documentScanningFragment. It
     * then dismisses the given dialog and clears the exit-dialog flag, but only if the dialog was
     * showing, and records abort_cancel. An exception is logged, and the steps after the one that
     * threw are skipped.
     */
    private void abortDialog(DocumentScanningFragment documentScanningFragment, IDScanFragment idScanFragment, AlertDialog alertDialog, String title, Context context) {
        try {
            if (documentScanningFragment != null) {
                documentScanningFragment.reStartDocCapturing();
            } else if (idScanFragment != null) {
                idScanFragment.startIDScanning();
            }
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                CommanUtils.getInstance().setIsAppExitDialogShowing(false, context);
            }
            manageAbortCancel(title);
        } catch (Exception ex) {
            Logger.error(TAG + " " + ex.getMessage());
        }
    }

    /**
     * Compares the step title, ignoring case, with the localized titles and records abort_confirm
     * with the matching document_type label. A title that matches none records nothing. Example: a
     * stepTitle equal to SCAN_DOC_TITLE in any letter case records document_scan.
     */
    private void manageAbortConfirm(String title) {
        if (title.equalsIgnoreCase(SCAN_ID_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_confirm", "document_type", "SCAN_ID");
        } else if (title.equalsIgnoreCase(SCAN_DOC_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_confirm", "document_type", "document_scan");
        } else if (title.equalsIgnoreCase(SIGN_DOC_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_confirm", "document_type", "SIGN_DOC");
        } else if (title.equalsIgnoreCase(FACE_RECOGNITION_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_confirm", "document_type", "video_capture");
        }
    }

    /**
     * Same title-to-label mapping as manageAbortConfirm, recorded as abort_cancel.
     */
    private void manageAbortCancel(String title) {
        if (title.equalsIgnoreCase(SCAN_ID_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_cancel", "document_type", "SCAN_ID");
        } else if (title.equalsIgnoreCase(SCAN_DOC_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_cancel", "document_type", "document_scan");
        } else if (title.equalsIgnoreCase(SIGN_DOC_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_cancel", "document_type", "SIGN_DOC");
        } else if (title.equalsIgnoreCase(FACE_RECOGNITION_TITLE)) {
            CommanUtils.getInstance().trackAction("abort_cancel", "document_type", "video_capture");
        }
    }

    /**
     * Opens the store link from CommanUtils in an app that can view it. The launch goes through
     * the application context, which is why FLAG_ACTIVITY_NEW_TASK is set. The current activity's
     * own intent also gets FLAG_ACTIVITY_NO_HISTORY.
     */
    private void goPlayStore(final AppCompatActivity context) {
        CommanUtils.getInstance().trackAction("update_app_click", null, null);
        final String playStoreUrl = CommanUtils.getInstance().getSunrisePlayUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.getApplicationContext().startActivity(intent);
        Logger.info(TAG + "Navigated to play store");
        Logger.info(TAG, "Navigated to play store");
    }


}
