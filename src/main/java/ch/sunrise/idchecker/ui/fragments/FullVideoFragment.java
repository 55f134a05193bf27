/*
 * Plays back the captured video from the app's data path in a VideoView with media controls, and
 * keeps the playback position across state save and restore. onCreate creates the controller.
 * onActivityCreated builds a file URI and sets a prepared listener that seeks to the saved
 * position; it autostarts only from the beginning. onSaveInstanceState stores the position and
 * pauses, and onViewStateRestored reads it back and seeks.
 */
package ch.sunrise.idchecker.ui.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.sunrise.idchecker.R;
import ch.sunrise.idchecker.helper.AndroidSDKHelper;
import ch.sunrise.idchecker.ui.BaseActivity;
import ch.sunrise.idchecker.utils.CommanUtils;

import java.io.File;

/**
 * FullVideoFragment shows the preview video of ID/DL user is about to submit
 *
 */
public class FullVideoFragment extends Fragment {

    private View view;
    /**
     * Playback position in milliseconds; it is 0 unless restored from saved state.
     */
    private int position;
    private VideoView videoView;

    private MediaController mediaControls;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.full_video_layout, container, false);

        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is built with the activity as context and attached to the video view
        // later.
        if (mediaControls == null) {
            // create an object of media controller class
            mediaControls = new MediaController(getActivity());
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        videoView = view.findViewById(R.id.videoPlayer);
        CommanUtils.getInstance().disableBack(view);

        try {
            videoView.setMediaController(mediaControls);
            // No separator is inserted between the data path and the folder name, so the data path
            // must already end with one.
            String path = CommanUtils.getInstance().getDataPath() + "videoCaptured_data" + File.separator + "video.mp4";
            path = "file://" + path;
            videoView.setVideoURI(Uri.parse(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.requestFocus();

        //we also set an setOnPreparedListener in order to know when the video file is ready for playback
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A position restored as 5000 seeks to five seconds and stays paused; a position
                // of 0 starts playing at once.
                videoView.seekTo(position);
                if (position == 0) {
                    videoView.start();
                } else {

                    videoView.pause();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).custoMizeToolBar2(true, AndroidSDKHelper.getString(getActivity().getApplicationContext(), R.string.VIDEO_CAPTURE_TITLE), AndroidSDKHelper.getString(R.string.COLOR_WHITE), false);
        ((BaseActivity) getActivity()).setDialogTitle(getResources().getString(R.string.EXIT_PROCESS));
        ((BaseActivity) getActivity()).setDialogMessage(getResources().getString(R.string.VIDEO_CAPTURE_BODY));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "Position" must match the one read in onViewStateRestored.
        outState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onActivityCreated, so videoView is set; the restored position is also
        // what the prepared listener seeks to.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("Position");
            videoView.seekTo(position);
        }
    }
}
