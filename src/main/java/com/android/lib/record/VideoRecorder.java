package com.android.lib.record;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Records mp4 video from an open camera with MediaRecorder. The file is
 * <external storage>/<dir>[/<sub>]/VID_<name>.mp4; getOutput() names it from start() on.
 */
public class VideoRecorder {
	private static final String TAG = "VideoRecorder";

	/** The recorded file. */
	public static class Output {
		private final File file;

		Output(File file) {
			this.file = file;
		}

		public String getPath() {
			return file.getAbsolutePath();
		}

		public Uri getUri() {
			return Uri.fromFile(file);
		}
	}

	private final Context context;
	private final String dirName;
	private Camera camera;
	private int orientationHint;
	private int videoWidth;
	private int videoHeight;
	private MediaRecorder mediaRecorder;
	private boolean recording;
	private Output output;

	/**
	 * @param dirName the folder under external storage used when start() is given none.
	 */
	public VideoRecorder(Context context, String dirName) {
		this.context = context;
		this.dirName = dirName;
	}

	/**
	 * The camera to record from and the rotation written into the file (90 for portrait).
	 */
	public void setCamera(Camera camera, int orientationHint) {
		this.camera = camera;
		this.orientationHint = orientationHint;
	}

	/** The frame size; the camera's preview size works on every device. */
	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	/**
	 * Starts recording into <dir>[/<sub>]/VID_<fileName>.mp4. False when there is no camera or
	 * the recorder refuses to start; the camera is then usable for the preview again.
	 */
	public boolean start(String dir, String sub, String fileName) {
		if (camera == null || recording) {
			return false;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), dir != null ? dir : dirName);
		if (sub != null) {
			folder = new File(folder, sub);
		}
		folder.mkdirs();
		File file = new File(folder, "VID_" + fileName + ".mp4");

		mediaRecorder = new MediaRecorder();
		try {
			camera.unlock();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			if (videoWidth > 0 && videoHeight > 0) {
				mediaRecorder.setVideoSize(videoWidth, videoHeight);
			}
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(orientationHint);
			mediaRecorder.setOutputFile(file.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			Log.w(TAG, "start failed", e);
			releaseRecorder();
			return false;
		}
		recording = true;
		output = new Output(file);
		return true;
	}

	/**
	 * Ends the recording; the file stays at getOutput(). A take stopped too early to hold a frame
	 * leaves an unplayable file.
	 */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			Log.w(TAG, "stop failed", e);
		}
		releaseRecorder();
	}

	/**
	 * Stops any recording and forgets the output; the recorder can start again with the same
	 * camera.
	 */
	public void release() {
		stop();
		output = null;
	}

	public Output getOutput() {
		return output;
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		try {
			// Gives the camera back to this process for the preview; fails once it is released.
			camera.lock();
		} catch (RuntimeException e) {
			Log.w(TAG, "camera lock failed", e);
		}
	}
}
