/*
 * A TextView that picks one of six bundled typefaces from a numeric code. The attribute
 * constructors read the code from the first ScanTextView styleable attribute and pass it to
 * setCustomFont. That method loads all six typefaces into static fields on first use, so later
 * instances reuse them.
 */
package ch.sunrise.idchecker.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.IdCheckerContants;

public class ScanTextView extends AppCompatTextView implements IdCheckerContants {

  static Typeface typeFaceBold;
  static Typeface typeFaceBoldLt;
  static Typeface typeFaceLt;
  static Typeface typeFaceRegular;
  static Typeface typeFaceThin;
  static Typeface typeFaceThinLt;

  public ScanTextView(Context context) {
    super(context);

    // Without attributes, the regular face is used with a bold style request rather than the bold
    // file.
    int style = Typeface.BOLD;

    Typeface font =
        Typeface.createFromAsset(this.getContext().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");

    setTypeface(font, style);
  }

  public ScanTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setCustomFont(context, attrs);
  }

  public ScanTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setCustomFont(context, attrs);
  }

  private void setCustomFont(Context ctx, AttributeSet attrs) {
    // Index 0 is the first ScanTextView attribute. If the attribute is absent, the code is null
    // and the default typeface stays.
    TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.ScanTextView);
    String customFont = a.getString(0);
    setCustomFont(ctx, customFont);
    a.recycle();
  }

  public  boolean setCustomFont(Context ctx, String asset) {
    boolean retValue = false;
    try {
      // The static fields are shared by every instance and filled only while null. Each asset is
      // therefore read once per process, through the first caller's context.
      if (typeFaceBold == null) {
        typeFaceBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirNextLTPro-Bold.ttf");
      }
      if (typeFaceBoldLt == null) {
        typeFaceBoldLt =
            Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirNextLTPro-BoldIt.ttf");
      }
      if (typeFaceLt == null) {
        typeFaceLt = Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirNextLTPro-It.ttf");
      }
      if (typeFaceRegular == null) {
        typeFaceRegular =
            Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
      }
      if (typeFaceThin == null) {
        typeFaceThin =
            Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirNextLTPro-Thin.ttf");
      }
      if (typeFaceThinLt == null) {
        typeFaceThinLt =
            Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirNextLTPro-ThinIt.ttf");
      }
      // Codes 0 to 5 select the six cached fields in declaration order. Other values change
      // nothing but still return true. False comes only from a null code or a load that threw.
      if (asset != null) {
        if (asset.equalsIgnoreCase(BOLD)) {
          this.setTypeface(typeFaceBold);
        } else if (asset.equalsIgnoreCase(BOLDLT)) {
          this.setTypeface(typeFaceBoldLt);
        } else if (asset.equalsIgnoreCase(LT)) {
          this.setTypeface(typeFaceLt);
        } else if (asset.equalsIgnoreCase(REGULAR)) {
          this.setTypeface(typeFaceRegular);
        } else if (asset.equalsIgnoreCase(THIN)) {
          this.setTypeface(typeFaceThin);
        } else if (asset.equalsIgnoreCase(THINLT)) {
          this.setTypeface(typeFaceThinLt);
        }
        retValue = true;

      }
    } catch (Exception e) {

    }
    return retValue;
  }
}
