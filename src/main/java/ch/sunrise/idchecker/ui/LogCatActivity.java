/*
 * Shows an error text passed in the "error" extra and lets the user either send it through a share
 * chooser or end the whole process. While it is visible, the back key is swallowed and the base
 * activity's X button is hidden; onStop shows the X button again. The static helpers build send
 * intents on their own and are also callable from other screens. sendEmail puts the error text and
 * device details into the body. email and emailRating attach files through a FileProvider whose
 * authority is the package name plus ".provider".
 */
package ch.sunrise.idchecker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import ch.sunrise.idchecker.BuildConfig;
import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.customview.ScanTextView;
import ch.sunrise.idchecker.utils.CommanUtils;
import ch.sunrise.idchecker.utils.ExceptionHandler;
import ch.sunrise.idchecker.utils.logs.Logger;

import java.io.File;
import java.util.ArrayList;

public class LogCatActivity extends BaseActivity {
    private Button btnExit;
    private Button btnsendMail;
    @Override
    protected void onCreate(Bundle savedBundleState)
    {
        super.onCreate(savedBundleState);
        setContentView(R.layout.logcat_activity_layout);

        Intent intent = getIntent();
        // The extra may be absent, in which case error is null. The text view then gets null, and
        // string concatenation in sendEmail writes "Error Description:null".
        final String error = intent.getStringExtra("error");

        ScanTextView textLogs=findViewById(R.id.textErrorLogs);


        btnExit=findViewById(R.id.btnExit);
        btnsendMail=findViewById(R.id.btnSendMail);

        btnsendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback state is tracked before the chooser opens, so it is recorded even
                // if the user then cancels the chooser.
                CommanUtils.getInstance().trackState("overview_pageview", "feedback_view", "send feedback");
                sendEmail(LogCatActivity.this, error);
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This terminates the whole process, not just this activity. Because back is
                // blocked, this button is the screen's only exit apart from sending.
                System.exit(0);
            }
        });
        textLogs.setText(error);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The orientation is reapplied on every resume, so it also holds when the user returns
        // from the mail chooser.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        custoMizeToolBar2(false, AndroidSDKHelper.getString(getApplicationContext(),R.string.app_name),"#ffffff",false);

        // The X button is hidden only while this screen is in the foreground; onStop restores it
        // to VISIBLE.
        setVisibility_X_Button(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key is blocked on this screen
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        // Every key other than back keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Only launches when the context is an AppCompatActivity. Any other context, or null, is just
     * logged with its package name (or null) and nothing is sent. The intent is
     * ACTION_SEND_MULTIPLE but carries text only, with no stream extra.
     */
    public static void sendEmail(final android.content.Context context, final String error) {
        try {
            if (context != null && context instanceof AppCompatActivity) {

                final Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sunrise ID Checker Reported Issue");
                // The body joins the error text, ExceptionHandler's device info and fixed build
                // lines into one plain-text block.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Error Description:" + error + "\n Device Details \n" + ExceptionHandler.getDeviceInfo() + "\nVersion Code : " + BuildConfig.VERSION_CODE + "\nVersion Name : " + BuildConfig.VERSION_NAME + "\nBuild Environment : " + BuildConfig.FLAVOR);
                context.startActivity(android.content.Intent.createChooser(intent, "Send mail..."));
            } else {
                Logger.info("Failed to Launch email option due to Context " + (context != null ? context.getPackageName() : null));

            }
        } catch (final android.content.ActivityNotFoundException ex) {
            Logger.error(ex.getMessage());
        }
    }

    protected void onStop()
    {
        super.onStop();
        setVisibility_X_Button(View.VISIBLE);
    }
    //Feedback submit
    public static void email(Context context, String emailBody, File responseFile) {
        // Attachments are picked by emailBody, which is read as a file path. If that file is
        // longer than 100 bytes, three files are attached: app_info.txt under the external files
        // dir, responseFile and the emailBody file. Otherwise only the first two are attached, and
        // with a null emailBody only app_info.txt.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"app@mail.example"});
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback Issues ID Checker App");
        // Gives the receiving app read access to the content URIs in EXTRA_STREAM; without it the
        // attachments could not be opened.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Error Description:\n\n\n Device Details \n" + ExceptionHandler.getDeviceInfo() + "\nVersion Code : " + BuildConfig.VERSION_CODE + "\nVersion Name : " + BuildConfig.VERSION_NAME + "\nBuild Environment : " + BuildConfig.FLAVOR);


        String fileNames[] = null ;
                //setting the file names for appending in attachment
                if(emailBody!=null)
                {
                    // File.length() returns 0 for a path that does not exist, so a missing file
                    // falls into the two-file branch. Example: a 50-byte file gives app_info.txt
                    // plus responseFile. When emailBody is non-null, responseFile must be non-null
                    // or toString() fails.
                    if(new File(emailBody).length() > 100) {
                        fileNames = new String[] {
                                context.getExternalFilesDir(null) + "/app_info.txt",
                                responseFile.toString(),
                                emailBody
                        };
                    }
                    else{
                        fileNames = new String[] {
                                context.getExternalFilesDir(null) + "/app_info.txt",
                                responseFile.toString()
                        };
                    }
                }
                else{
                    fileNames = new String[] {
                            context.getExternalFilesDir(null) + "/app_info.txt"

                    };
                }



        ArrayList<Uri> uris = new ArrayList<>();
        for (String file : fileNames) {
            File fileIn = new File(file);
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
            // provider's configured paths. One bad path therefore aborts the whole send before
            // anything is launched.
            Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", fileIn);
            uris.add(u);
        }

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Started directly with no chooser and no catch, so an ActivityNotFoundException reaches
        // the caller.
        context.startActivity(sendIntent);
    }
    //Rating submit
    public static void emailRating(Context context, float rating) {

        // The bar code comes from the private "barCode" preferences and falls back to an empty
        // string if it was never stored.
        String barCode = context.getSharedPreferences("barCode", Context.MODE_PRIVATE).getString("bar_code", "");
        // Always attaches the same log file under the external storage root, whether or not it
        // exists. getUriForFile still needs the path to fall under the provider's configuration.
        File fileIn = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sunrise_Logs/Logs/", "Sunrise_App_Log.txt");
        Uri u = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", fileIn);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"app@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Rating feedback ID Checker App");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sendIntent.putExtra(Intent.EXTRA_STREAM, u);
        // The float is printed with Java's default formatting, so a rating of 2 appears as "Rating
        // : 2.0".
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Sunrise ID Checker App low rating feedback:\nRating : " + rating + "\nBarCode : " + barCode + "\n\n\n Device Details \n" + ExceptionHandler.getDeviceInfoForRating());
        context.startActivity(Intent.createChooser(sendIntent, "Send email..."));
    }
}
