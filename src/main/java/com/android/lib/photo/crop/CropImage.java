package com.android.lib.photo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lib.photo.PhotoQuality;
import com.android.lib.util.ImageUtils;
import com.zenvivel.fly.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the image at the extra image-path to the centred rectangle of aspectX:aspectY (the whole
 * image when either is 0), shown as a frame over the picture. "完成" writes the crop as a JPEG
 * beside the source and returns RESULT_OK with its path under image-path. With the extra scale, the
 * crop's longer side is brought down to at most PhotoQuality.HIGH.getScale().
 */
public class CropImage extends Activity {

	private String imagePath;
	private boolean scale;
	private int aspectX;
	private int aspectY;
	private Bitmap bitmap;
	private ImageView imageView;
	private View frameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_crop_image);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imagePath = extras.getString("image-path");
			scale = extras.getBoolean("scale", false);
			aspectX = extras.getInt("aspectX", 0);
			aspectY = extras.getInt("aspectY", 0);
		}
		// Decoded down by a power of two while both sides stay at least half of HIGH's scale.
		int side = PhotoQuality.HIGH.getScale() / 2;
		if (imagePath != null) {
			bitmap = ImageUtils.decodeSampledBitmap(imagePath, side, side);
		}
		if (bitmap == null) {
			Toast.makeText(this, R.string.com_crop_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView = (ImageView) findViewById(R.id.crop_image);
		frameView = findViewById(R.id.crop_frame);
		imageView.setImageBitmap(bitmap);
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				placeFrame();
			}
		});
	}

	/**
	 * The crop in the decoded bitmap's pixels: the largest centred rectangle of the aspect.
	 */
	private Rect cropRect() {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cw = w;
		int ch = h;
		if (aspectX > 0 && aspectY > 0) {
			if ((long) w * aspectY > (long) h * aspectX) {
				cw = Math.max(1, (int) ((long) h * aspectX / aspectY));
			} else {
				ch = Math.max(1, (int) ((long) w * aspectY / aspectX));
			}
		}
		int x = (w - cw) / 2;
		int y = (h - ch) / 2;
		return new Rect(x, y, x + cw, y + ch);
	}

	/**
	 * Lays the frame view over the crop as the image view shows it.
	 */
	private void placeFrame() {
		RectF shown = new RectF(cropRect());
		Matrix matrix = new Matrix(imageView.getImageMatrix());
		matrix.mapRect(shown);
		shown.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frameView.getLayoutParams();
		int width = Math.round(shown.width());
		int height = Math.round(shown.height());
		int leftMargin = Math.round(shown.left);
		int topMargin = Math.round(shown.top);
		if (lp.width != width || lp.height != height || lp.leftMargin != leftMargin || lp.topMargin != topMargin) {
			lp.width = width;
			lp.height = height;
			lp.leftMargin = leftMargin;
			lp.topMargin = topMargin;
			frameView.setLayoutParams(lp);
		}
		frameView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem done = menu.add(Menu.NONE, R.id.crop_done, Menu.NONE, R.string.com_crop_done);
		done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.crop_done) {
			saveCrop();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes the crop beside the source as <name>_crop.jpg and returns its path.
	 */
	private void saveCrop() {
		Rect rect = cropRect();
		Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
		int max = PhotoQuality.HIGH.getScale();
		if (scale && Math.max(cropped.getWidth(), cropped.getHeight()) > max) {
			float ratio = (float) max / Math.max(cropped.getWidth(), cropped.getHeight());
			int w = Math.max(1, Math.round(cropped.getWidth() * ratio));
			int h = Math.max(1, Math.round(cropped.getHeight() * ratio));
			cropped = Bitmap.createScaledBitmap(cropped, w, h, true);
		}
		File source = new File(imagePath);
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		File out = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_crop.jpg");
		OutputStream stream = null;
		boolean saved = false;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(out));
			saved = cropped.compress(Bitmap.CompressFormat.JPEG, PhotoQuality.HIGH.getJpegQuality(), stream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!saved) {
			Toast.makeText(this, R.string.com_crop_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("image-path", out.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
