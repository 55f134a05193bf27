/*
 * Shows full-size previews of captured images in a swipeable pager with a dot indicator, starting
 * at a given index. The isFromDocScan argument picks the source. When it is false, a serialized
 * image holder is read from the "imgs" argument; when it is true, bitmaps come from the shared
 * DocCaptureImages singleton. onCreate loads the source, onActivityCreated builds the matching
 * ImageAdapter, and onResume sets the toolbar title and exit dialog text.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.constants.IdCheckerContants;
import ch.sunrise.idchecker.dacuda_model.ByteArraySerialisable;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.model.Scan.DocCaptureImages;
import ch.sunrise.idchecker.ui.QrScanRootActivity;
import ch.sunrise.idchecker.ui.adapter.ImageAdapter;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * FullImageViewFragment which shows the preview of captured ID/DL
 *
 */
public class FullImageViewFragment extends Fragment implements IdCheckerContants {

    private QrScanRootActivity mActivity;
    private View view;
    private ByteArraySerialisable imgs;
    private ArrayList<Bitmap> docs;
    private boolean isFromDocScan;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; a missing key reads as false and selects the
        // serialized-images path.
        isFromDocScan = getArguments().getBoolean("isFromDocScan");
        if (!isFromDocScan) {
            imgs = (ByteArraySerialisable) getArguments().getSerializable("imgs");

            // Returning here leaves imgs null, and that null is still handed to ImageAdapter in
            // onActivityCreated.
            if (imgs == null) {
                return;
            }
        } else {
            docs = DocCaptureImages.getInstance().getDocImages();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_pager_image, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (QrScanRootActivity) getActivity();
        ViewPager pager = view.findViewById(R.id.pager);
        CircleIndicator circleIndicator = view.findViewById(R.id.indicator);
        // "index" defaults to 0 when absent and serves both as the adapter's start position and as
        // the pager's current item.
        int pos = getArguments().getInt("index");
        // Each source has its own ImageAdapter constructor: the holder form takes the serialized
        // images, and the bitmap form also takes the flag.
        pager.setAdapter(!isFromDocScan ? new ImageAdapter(mActivity.getApplicationContext(), imgs, pos) : new ImageAdapter(mActivity.getApplicationContext(), docs, pos, isFromDocScan));

        pager.setCurrentItem(pos);
        circleIndicator.setViewPager(pager);

        CommanUtils.getInstance().trackState("Full_image", "", "scanid_picture_fullview_preview_viewimage_pageview");

    }



    @Override
    public void onResume() {
        super.onResume();
        if (mActivity == null)
            return;

        if (isFromDocScan) {
            String title = AndroidSDKHelper.getString(R.string.SCAN_DOCUMENT);
            String scan_document_title = CommanUtils.getInstance().getScanDocSubTitle(mActivity.getApplicationContext());
            // Uses the subtitle stored by DocumentScanningFragment from its title argument, and
            // falls back to the generic scan-document string when none was stored.
            if (scan_document_title != null)
                mActivity.custoMizeToolBar2(true, scan_document_title, "#ffffff", false);
            else
                mActivity.custoMizeToolBar2(true, title, "#ffffff", false);
        } else {
            String title = AndroidSDKHelper.getString(R.string.ID_SCAN_TITLE);
            // Only the ID-image path records this tracking state.
            CommanUtils.getInstance().trackState("scanid_preview_imageonly", null, null);
            mActivity.custoMizeToolBar2(true, title, "#ffffff", false);
        }
        mActivity.setDialogTitle(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.EXIT_PROCESS));
        mActivity.setDialogMessage(AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.DOCUMENT_SCAN_BODY));

    }

}
