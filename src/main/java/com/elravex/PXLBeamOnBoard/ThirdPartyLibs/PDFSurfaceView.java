/*
 * Shows an opened PDF Document page under page, each page fitted to the view's width and rendered
 * through the Document's pages. It asks for the height of all pages, so a scrolling parent can
 * move through them. Pages are rendered again when the width changes.
 */
package com.elravex.PXLBeamOnBoard.ThirdPartyLibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.radaee.pdf.Document;

import java.util.ArrayList;
import java.util.List;

public class PDFSurfaceView extends View {
    private Document document;
    private final List<Bitmap> pages = new ArrayList<>();

    public PDFSurfaceView(Context context) {
        super(context);
    }

    /**
     * Shows the given document in place of the one shown before.
     */
    public void PDFOpen(Document doc) {
        document = doc;
        pages.clear();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; document != null && i < document.GetPageCount(); i++) {
            height += pageHeight(i, width);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            pages.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (pages.isEmpty() && document != null && width > 0) {
            for (int i = 0; i < document.GetPageCount(); i++) {
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, pageHeight(i, width)), Bitmap.Config.ARGB_8888);
                document.GetPage(i).RenderToBmp(bitmap);
                pages.add(bitmap);
            }
        }
        int top = 0;
        for (Bitmap page : pages) {
            canvas.drawBitmap(page, 0, top, null);
            top += page.getHeight();
        }
    }

    private int pageHeight(int page, int width) {
        return Math.round(width * document.GetPageHeight(page) / document.GetPageWidth(page));
    }
}
