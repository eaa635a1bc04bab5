/*
 * Reads a barcode from the camera preview and returns its text as the "Code" extra with RESULT_OK.
 * The camera is opened in onResume and released in onPause, while the surface callbacks record
 * whether the preview surface exists. Preview needs both the camera and the surface, so it starts
 * from whichever of onResume or surfaceCreated comes second. Each preview frame is decoded as
 * luminance data, and the first successful decode finishes the page.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览，读到的第一个码作为"Code"返回
 */
public class ActivityScanner extends Container implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/** 预览画面在时，恢复页面即重开预览 */
	private boolean hasSurface;
	/**
	 * A single reader is reused for every frame and reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		MyActivityManager.getInstance().addActivity(this);
		initHeader("扫一扫");
		holder = ((SurfaceView) findViewById(R.id.sv_scanner)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// If the surface already exists, preview starts here; otherwise surfaceCreated starts it
		// once the surface appears.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed before release, so no frame is delivered for a camera that is
		// being released.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			showErrorMsg("相机预览失败");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// camera is null between onPause and onResume. In that case onResume starts the preview
		// later, because the flag is now set.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag keeps onResume from starting a preview with no surface.
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Treats the first width×height bytes of the frame as luminance over the whole frame. In
		// the camera's default NV21 preview format, these bytes are the Y plane.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			setResult(RESULT_OK, new Intent().putExtra("Code", code));
			finish();
		} catch (NotFoundException e) {
			// 这一帧里没有码，等下一帧
		} finally {
			// Runs after every attempt, whether or not a code was found, so the next frame starts
			// from a fresh reader state.
			reader.reset();
		}
	}
}
