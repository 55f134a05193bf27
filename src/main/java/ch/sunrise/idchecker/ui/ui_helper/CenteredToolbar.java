/*
 * Toolbar that shows its title in its own TextView, centred horizontally across the whole bar. The
 * constructor creates that view, styles it from the theme's titleTextAppearance and adds it as a
 * child. onLayout re-centres it after each layout pass, and setTitle writes only into it.
 */
package ch.sunrise.idchecker.ui.ui_helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ch.sunrise.idchecker.R;

public class CenteredToolbar extends Toolbar {
    private TextView titleView;

    public CenteredToolbar(Context context) {
        this(context, null);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CenteredToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleView = new TextView(getContext());
        int titleTextAppearence = 0;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                new int[]{R.attr.titleTextAppearance}, defStyle, 0);
        try {
            titleTextAppearence = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        // getResourceId returns the default 0 when the attribute is unset, so in that case the
        // view keeps plain TextView styling.
        if (titleTextAppearence > 0) {
            titleView.setTextAppearance(context, titleTextAppearence);
        }

        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the base layout so that both widths are known. With a 400px bar and a 120px
        // title, x = (400 - 120) / 2 = 140; integer division drops any odd pixel.
        titleView.setX((getWidth() - titleView.getWidth()) / 2);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super is not called, so the base Toolbar never receives the title and only the centred
        // view shows it.
        titleView.setText(title);
    }
}
