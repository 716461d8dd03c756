/*
 * Records a clip while the capture button is held, plays it back and uploads it with a thumbnail.
 * onActivityCreated creates the recorder, opens the camera, builds a CameraPreview that hands the
 * camera to the recorder, and sizes the preview area. RecordTouchListener turns the touch gesture
 * into handler messages that start the recorder, tick the progress bar, and stop on release or
 * just before the 6000 ms limit. finishRecording then either releases the recorder, when the
 * finger had slid up, or runs VideoThumbnailTask, which puts the video and thumbnail paths in
 * selectedPaths; Save uploads only when both are there. Back press is off for the screen's life,
 * and onDestroy releases the camera, the recorder and playback.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.lib.photo.PhotoQuality;
import com.android.lib.record.CameraHelper;
import com.android.lib.record.VideoRecorder;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

@com.android.lib.app.ContentView(value = R.layout.fragment_post_create_video)
public class VideoRecordFragment extends BasePostFragment implements View.OnClickListener {

    /**
     * Created in setupPreview and hidden until finishRecording plays the take; null when no camera
     * opened.
     */
    VideoView videoView;

    /**
     * Created in onActivityCreated before the camera opens, because the CameraPreview constructor
     * calls recorder.setCamera.
     */
    VideoRecorder recorder;

    ProgressBar recordProgress;

    /**
     * Built in openCamera for the camera just opened; onDestroy stops its preview before releasing
     * the camera.
     */
    CameraPreview preview;
    private RelativeLayout previewContainer;

    View tipView;
    View cancelTipView;
    View retakeButton;
    View confirmButton;
    View recordButton;

    private EditText descriptionEdit;
    private Camera camera;
    /**
     * Integer.MIN_VALUE means no length is known; VideoPreparedListener sets it and onDestroy
     * resets it.
     */
    int videoDuration = Integer.MIN_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turned back on in onDestroy.
        setBackPressEnabled(false);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A clickable root consumes taps on empty areas, so they do not reach views beneath this
        // screen.
        view.setClickable(true);
        view.findViewById(R.id.close).setOnClickListener(this);
        recordProgress = (ProgressBar) view.findViewById(R.id.progress);
        recordButton = view.findViewById(R.id.capture);
        // The capture button is driven only by touch events, not by clicks.
        recordButton.setOnTouchListener(new RecordTouchListener(recordProgress));
        previewContainer = (RelativeLayout) view.findViewById(R.id.preview_container);

        //重要提示
        tipView = view.findViewById(R.id.tip);
        cancelTipView = view.findViewById(R.id.cancelTip);

        retakeButton = view.findViewById(R.id.retake);
        retakeButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.save);
        confirmButton.setOnClickListener(this);

        descriptionEdit = (EditText) view.findViewById(R.id.edittext);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // "Recordings" is the same folder name that buildOutputPath uses for thumbnails.
        recorder = new VideoRecorder(getActivity(), "Recordings");
        // Starts with no paths, so Save does nothing until a take's thumbnail has been saved.
        selectedPaths.clear();
        // When no camera opens, the toast and popBackStack() have already run, and no preview is
        // set up.
        if (openCamera()) {
            setupPreview();
        }
    }

    @Override
    public String getFragmentTag() {
        return "post_create_video";
    }

    @Override
    public String getInputText() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                // The exit prompt is told whether the recorder has an output with a non-empty
                // path.
                boolean videoValid = recorder != null && recorder.getOutput() != null
                        && !TextUtils.isEmpty(recorder.getOutput().getPath());
                confirmExit(videoValid);
                break;
            case R.id.retake:
                // Retake rebuilds the whole screen instead of resetting state in place.
                reloadFragment();
                break;
            case R.id.save:
                // Exactly the video and thumbnail paths are needed; VideoThumbnailTask adds both,
                // and only when the thumbnail saves.
                if (selectedPaths.size() != 2) {
                    return;
                }
                // A missing field uploads an empty description.
                String description = descriptionEdit != null ? descriptionEdit.getText().toString() : "";
                uploadSelectedMedia(4, description);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setBackPressEnabled(true);
        // The camera is released only if a preview was built, which openCamera does right after a
        // successful open.
        if(preview != null) {
            preview.stopPreview();
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
        if (recorder != null){
            recorder.release();
        }

        videoDuration = Integer.MIN_VALUE;

        if (videoView != null){
            videoView.stopPlayback();
        }
    }

    /**
     * Builds <external storage>/rootDir[/subFolderPath]/VID_<filename>.jpg and creates the
     * folders; for example ("Recordings", null, "123") gives .../Recordings/VID_123.jpg.
     */
    private String buildOutputPath(String rootDir, String subFolderPath, String filename){
        File dir = new File(Environment.getExternalStorageDirectory(), rootDir);
        if (subFolderPath != null) {
            dir = new File(dir, subFolderPath);
        }
        dir.mkdirs();
        String fileName = "VID_" + filename + ".jpg";
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * With no output or an empty path, the callback runs at once without the task.
     */
    private void generateThumbnail(Runnable callback){
        if (recorder.getOutput() != null){
            String srcPath = recorder.getOutput().getPath();
            if (!TextUtils.isEmpty(srcPath)){
                // The thumbnail is named after the current time in milliseconds;
                // VideoThumbnailTask runs callback once it finishes, whether or not the save
                // worked.
                String outputPath = buildOutputPath("Recordings", null, Long.toString(System.currentTimeMillis()));
                new VideoThumbnailTask(this, srcPath, outputPath, callback).execute();
                return;
            }
        }
        callback.run();
    }

    /**
     * Runs on VideoThumbnailTask's background thread. Any old file at path is replaced. It returns
     * false for a null bitmap, a failed compress or an IOException, and it recycles any non-null
     * bitmap in every case, so the caller must not use the bitmap afterwards.
     */
    boolean saveBitmap(Bitmap bitmap, PhotoQuality level, String path) {
        boolean saveSuccess = false;

        if (bitmap != null) {
            File imageFile = new File(path);
            if (imageFile.exists())
                imageFile.delete();
            OutputStream imageOutStream = null;
            try {
                imageFile.createNewFile();
                imageOutStream = new FileOutputStream(imageFile);

                // Closing the buffered wrapper in finally also closes the file stream beneath it.
                imageOutStream = new BufferedOutputStream(imageOutStream);
                saveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, level.getJpegQuality(), imageOutStream);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (imageOutStream != null) {
                    try {
                        imageOutStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bitmap.recycle();
            }
        }

        return saveSuccess;
    }

    private boolean openCamera(){
        try{
            if (camera != null) {
                camera.release();
            }
            // A failed open leaves camera as it was. The finally block then decides the result,
            // showing a toast and popping the back stack when camera is null.
            camera = Camera.open();
            // 90 is the same rotation that setupPreview applies to the display.
            preview = new CameraPreview(getActivity(), camera, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (camera == null) {
                UiUtils.showToast(getActivity(), getString(R.string.toast_hint_no_available_camera));
                getFragmentManager().popBackStack();
                return false;
            }
        }
        return true;
    }

    /**
     * Needs camera and preview from a successful openCamera.
     */
    private void setupPreview(){
        List<Camera.Size> sizeList = CameraHelper.getPreviewSizes(camera);
        int previewWidth = 0;
        int previewHeight = 0;
        Camera.Parameters params = camera.getParameters();
        if (sizeList != null && sizeList.size() > 0) {
            // The list is sorted with CameraHelper.SizeComparator first, so the middle fallback in
            // pickPreviewSize depends on that order.
            Collections.sort(sizeList, new CameraHelper.SizeComparator());
            Camera.Size size = pickPreviewSize(sizeList);
            if (size != null) {
                previewWidth = size.width;
                previewHeight = size.height;
                params.setPreviewSize(previewWidth, previewHeight);
                // The recorder's video size follows the chosen preview size.
                recorder.setVideoSize(previewWidth, previewHeight);
            }
        }
        //视频录制功能，尽量用continuous-video
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(params);
        // On a portrait display, a 90 degree rotation swaps the preview's width and height on
        // screen.
        camera.setDisplayOrientation(90);

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width;
        // Height applies the landscape preview ratio to the screen width: 640x480 on a 1080 px
        // wide screen gives 640/480*1080 = 1440 px. With no size chosen, the area stays a square
        // of width by width.
        if (previewWidth != 0 && previewHeight != 0) {
            height = (int)(previewWidth / (previewHeight*1.0f) * width);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        previewContainer.addView(preview, layoutParams);


        videoView = new VideoView(getActivity());
        // Playback sits in a square as wide as the screen, at the top of the container.
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
        videoView.setVisibility(View.GONE);
        previewContainer.addView(videoView);

        ((RelativeLayout.LayoutParams)tipView.getLayoutParams()).topMargin = width - UiUtils.dpToPx(40, getActivity());
        ((RelativeLayout.LayoutParams)cancelTipView.getLayoutParams()).topMargin = width - UiUtils.dpToPx(40, getActivity());

        // Like the tips above, which sit 40 dp above the lower edge of the square top area, the
        // control panel is pushed below that area by a top padding of one screen width.
        if (getView() != null){
            getView().findViewById(R.id.control_panel).setPadding(0, width, 0, 0);
        }

    }

    /**
     * Returns 640x480 when it is listed; otherwise it returns the middle entry of the sorted list,
     * which is index 2 for both 4 and 5 sizes. The list must not be empty.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> sizeList) {
        Camera.Size size = null;
        boolean found = false;
        for (int i = 0; i < sizeList.size(); i++) {
            size = sizeList.get(i);
            if (size != null && size.width == 640 && size.height == 480) {
                found = true;
                break;
            }
        }
        if (!found) {
            int middle = sizeList.size() / 2;
            if (middle >= sizeList.size()) {
                middle = sizeList.size() - 1;
            }
            size = sizeList.get(middle);
        }
        return size;
    }

    /**
     * The previewing flag makes startPreview and stopPreview do nothing when already in that
     * state, so the surface callbacks can call them in any order.
     */
    class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        SurfaceHolder holder;
        Camera camera;
        boolean previewing = false;

        public CameraPreview(Context context, Camera camera, int rotation) {
            super(context);
            this.camera = camera;
            holder = getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            recorder.setCamera(camera, rotation);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            try {
                stopPreview();
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                camera.release();
                camera = null;
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Each size change rebinds the surface and restarts the preview, then asks for one
            // autofocus with no callback.
            stopPreview();

            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            startPreview();
            //获取照相机实例后设置自动对焦模式
            camera.autoFocus(null);
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                // The preview stops with its surface; surfaceCreated and surfaceChanged start it
                // again when the surface comes back. RuntimeException from the camera is swallowed
                // so surface teardown completes.
                stopPreview();
                camera.setPreviewCallback(null);
            } catch (RuntimeException ignored) {
            }
        }

        public void startPreview() {
            if (!previewing && camera != null) {
                this.previewing = true;
                this.camera.startPreview();
            }
        }

        public void stopPreview() {
            if (previewing && camera != null) {
                this.previewing = false;
                this.camera.stopPreview();
            }
        }
    }

    /**
     * Press starts timing and recording, sliding more than 40 dp up switches to the cancel tip,
     * and release finishes. Returning true keeps the whole gesture on the button.
     */
    class RecordTouchListener implements View.OnTouchListener {

        /**
         * Recording limit in ms, also used as the progress bar's maximum.
         */
        long maxDuration = 6000;
        long startTime = 0;
        /**
         * Length of the last take, capped at maxDuration.
         */
        long lastTime = 0;
        ProgressBar progressBar;
        /**
         * Set when message 2 runs, even if the recorder then fails to start, so a release still
         * sends message 1.
         */
        boolean longPressed;
        int startY;
        boolean swipedUp;
        RecordTouchListener(ProgressBar progressBar){
            this.progressBar = progressBar;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    swipedUp = false;
                    // Later moves are measured from this point.
                    startY = (int) event.getY();
                    handler.sendEmptyMessage(0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tipView.setVisibility(View.INVISIBLE);
                    cancelTipView.setVisibility(View.INVISIBLE);
                    if (longPressed){
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float diff = event.getY() - startY;
                    // diff is negative for upward movement; only a rise of more than 40 dp counts,
                    // and moving back below that clears swipedUp.
                    if (diff < 0 && Math.abs(diff) > UiUtils.dpToPx(40, getActivity())){
                        swipedUp = true;
                        tipView.setVisibility(View.INVISIBLE);
                        cancelTipView.setVisibility(View.VISIBLE);
                    }else {
                        swipedUp = false;
                        tipView.setVisibility(View.VISIBLE);
                        cancelTipView.setVisibility(View.GONE);
                    }

                    break;
            }


            return true;
        }

        /**
         * Created on the thread that builds the listener, so its messages run there. Codes: 0
         * starts timing, 2 starts recording and the recording UI, 3 ticks progress every 100 ms,
         * and 1 finishes.
         */
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                    {
                        startTime = System.currentTimeMillis();
                        sendEmptyMessage(2);
                        break;
                    }
                    case 1:
                    {
                        // A 7200 ms hold gives 6000, and a 3500 ms hold gives 3500.
                        lastTime = System.currentTimeMillis() - startTime > maxDuration ? maxDuration : System.currentTimeMillis() - startTime;
                        // finishRecording only posts its work, so stopRecording below still runs
                        // before the thumbnail is made.
                        finishRecording(swipedUp);
                        // Stops pending progress ticks before the UI is reset.
                        removeMessages(3);
                        longPressed = false;
                        swipedUp = false;
                        stopRecording();
                        progressBar.setMax((int) maxDuration);
                        progressBar.setProgress(0);
                        startTime = 0;
                        progressBar.setOnLongPressed(false);
                        recordButton.setSelected(false);
                        break;
                    }
                    case 2:
                    {
                        longPressed = true;
                        if (!swipedUp) {
                            boolean startSuccess = recorder.start("Recordings", null,
                                    Long.toString(System.currentTimeMillis()));
                            // A failed start leaves the recording UI off and schedules no ticks.
                            if (!startSuccess){
                                break;
                            }
                        }

                        previewContainer.setVisibility(View.VISIBLE);
                        previewContainer.postInvalidate();

                        progressBar.setOnLongPressed(true);
                        progressBar.setMax((int) maxDuration);
                        progressBar.setProgress(0);
                        recordButton.setSelected(true);

                        if (!swipedUp){
                            sendEmptyMessageDelayed(3, 100);
                        }
                        break;
                    }
                    case 3:
                    {
                        progressBar.setProgress((int) (System.currentTimeMillis() - startTime));
                        // Ticks continue while progress is at most 5900 ms (maxDuration - 100),
                        // and from 5900 on message 1 is sent. At exactly 5900 both happen, and
                        // message 1 runs first and removes the queued tick.
                        if (progressBar.getProgress() <= maxDuration - 100 && !swipedUp) {
                            sendEmptyMessageDelayed(3, 100);
                        }
                        if (progressBar.getProgress() >= maxDuration - 100) {
                            lastTime = System.currentTimeMillis() - startTime > maxDuration ? maxDuration : System.currentTimeMillis() - startTime;
                            sendEmptyMessage(1);
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    final void stopRecording(){
        recorder.stop();
    }

    /**
     * A cancelled take waits 2000 ms and then releases the recorder, while a kept take is posted
     * with no delay. dispatchState(1, ...) carries the wait string only for a kept take, and
     * dispatchState(2) follows once either path is done.
     */
    final void finishRecording(final boolean cancel) {

        dispatchState(1, !cancel?getResources().getString(R.string.pls_wait):"");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The old paths are dropped, and both buttons stay disabled until the thumbnail
                // step has run.
                selectedPaths.clear();
                previewContainer.setVisibility(View.GONE);
                retakeButton.setEnabled(false);
                confirmButton.setEnabled(false);
                if (cancel){
                    recorder.release();
                    dispatchState(2);
                }else {
                    // When the recorder has no output path, generateThumbnail runs this at once
                    // and selectedPaths stays empty.
                    generateThumbnail(new Runnable() {
                        @Override
                        public void run() {
                            if (recorder.getOutput() != null && recorder.getOutput().getPath() != null){
                                playVideo(recorder.getOutput().getUri(), false);
                            }else {
                                UiUtils.showToast(getActivity(), getString(R.string.toast_hint_no_available_media));
                            }

                            dispatchState(2, null);
                            retakeButton.setEnabled(true);
                            confirmButton.setEnabled(true);
                        }
                    });
                }

            }
        }, cancel?2000:0);
    }

    /**
     * Replaces this screen with a fresh instance with the same arguments (activity_id).
     */
    final void reloadFragment() {
        // This instance's onDestroy releases the camera and recorder, and the new instance reopens
        // them in onActivityCreated.
        getFragmentManager().popBackStack();
        addFragment(getActivity(), VideoRecordFragment.class.getName(), getArguments(), "post_create_video", R.id.fragment_container, true, true);
    }

    /**
     * Only the looping path tracks duration through VideoPreparedListener.
     */
    private void playVideo(Uri uri, boolean loop) {
        // finishRecording hid the container, so it is shown again for playback.
        previewContainer.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);
        if (loop) {
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
        }else{
            videoView.setMediaController(null);
        }
        videoView.start();
    }
}
