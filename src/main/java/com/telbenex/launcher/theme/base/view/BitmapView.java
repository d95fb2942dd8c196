/*
 * A GL view that draws one bitmap scaled uniformly to fit inside the view and centered in it;
 * setBitmap stores the bitmap and requests a redraw.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cmcm.gl.view.GLView;

public class BitmapView extends GLView {

	private Bitmap bitmap;
	private Paint paint;
	private Matrix matrix = new Matrix();

	public BitmapView(Context context) {
		super(context);
		initPaint();
	}

	public BitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (null != bitmap) {
			// The matrix is reused on every frame, so without this reset the scales and
			// translations would pile up.
			matrix.reset();

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float vw = getWidth() * 1.0f;
			float vh = getHeight() * 1.0f;
			// The smaller ratio makes the whole bitmap fit. For example, a 200x100 bitmap in a
			// 400x400 view gives s=2, so it is drawn at 400x200 and shifted down by 100.
			float s = Math.min(vw / w * 1.0f, vh / h * 1.0f);
			canvas.save();
			matrix.postScale(s, s);
			matrix.postTranslate((vw - w * s) / 2,
					(vh - h * s) / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
			canvas.restore();
		}

	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

}
