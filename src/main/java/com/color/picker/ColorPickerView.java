/*
 * Draws a wheel of coloured dots and builds one ARGB colour from a touch on the wheel and from two
 * sliders. onDraw and onTouchEvent each rebuild the dot list from the current size and density, so
 * a touch is matched against the same dots that were drawn. Hue and saturation come from the
 * touched dot, and lightness and alpha come from the slider listeners. Every change goes through
 * colorChanged, which writes the colour into the colors slot, the hex field, the preview and the
 * listener. setColors only loads the fields: it neither redraws nor calls colorChanged.
 */
package com.color.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.color.picker.renderer.Renderer;
import com.telmevio.slider.AlphaSlider;
import com.telmevio.slider.LightnessSlider;
import com.telmevio.slider.OnValueChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel of dots in rings: the hue turns with the angle, the saturation grows from the
 * centre to the rim. A touch picks the nearest dot; the lightness and alpha sliders finish the
 * colour.
 */
public class ColorPickerView extends View {
	private Renderer renderer;
	private OnColorChangedListener colorListener;
	/**
	 * Ring count, with the single centre dot counted as ring 0.
	 */
	private int density = 10;
	/**
	 * The caller's own array, stored without copying; colorChanged overwrites the slot at
	 * colorSelection, and getAllColors returns the same array.
	 */
	private Integer[] colors;
	private int colorSelection;
	private float hue;
	private float saturation;
	/**
	 * Lightness and alpha start at 1, so a touch made before either slider moves gives a fully
	 * lit, opaque colour.
	 */
	private float lightness = 1f;
	private float alpha = 1f;
	/**
	 * The last picked dot as {x, y, hue, saturation}; it stays null until the first touch, and
	 * while it is null no ring is drawn.
	 */
	private float[] selectedDot;
	private LightnessSlider lightnessSlider;
	private AlphaSlider alphaSlider;
	private EditText colorEdit;
	private LinearLayout previewLayout;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerView(Context context) {
		super(context);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3f);
		ringPaint.setColor(Color.WHITE);
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		invalidate();
	}

	public void setColorListener(OnColorChangedListener listener) {
		this.colorListener = listener;
	}

	/**
	 * The number of rings from the centre dot to the rim.
	 */
	public void setDensity(int density) {
		// Below 2, buildDots would divide by density - 1 = 0; with density 1 the centre dot's
		// fraction would be 0/0, which is NaN.
		this.density = Math.max(2, density);
		invalidate();
	}

	/**
	 * Starts from the colour in the given slot, when it holds one.
	 */
	public void setColors(Integer[] colors, int selection) {
		this.colors = colors;
		this.colorSelection = selection;
		// An empty slot leaves all four fields as they were; a filled slot sets all four, so an
		// alpha byte of 0x80 gives 128 / 255, about 0.502.
		if (colors[selection] != null) {
			float[] hsv = new float[3];
			Color.colorToHSV(colors[selection], hsv);
			hue = hsv[0];
			saturation = hsv[1];
			lightness = hsv[2];
			alpha = Color.alpha(colors[selection]) / 255f;
		}
	}

	public Integer[] getAllColors() {
		return colors;
	}

	public int getSelectedColor() {
		// Alpha is turned back into 0 to 255 by rounding: 0.502 × 255 = 128.0, which gives 128.
		return Color.HSVToColor(Math.round(alpha * 255), new float[]{hue, saturation, lightness});
	}

	public void setLightnessSlider(LightnessSlider slider) {
		lightnessSlider = slider;
		slider.setOnValueChangedListener(new OnValueChangedListener() {
			@Override
			public void onValueChanged(float value) {
				lightness = value;
				colorChanged();
			}
		});
	}

	public void setAlphaSlider(AlphaSlider slider) {
		alphaSlider = slider;
		slider.setOnValueChangedListener(new OnValueChangedListener() {
			@Override
			public void onValueChanged(float value) {
				alpha = value;
				colorChanged();
			}
		});
	}

	public void setColorEdit(EditText colorEdit) {
		this.colorEdit = colorEdit;
	}

	public void setPreview(LinearLayout previewLayout, int selection) {
		this.previewLayout = previewLayout;
		this.colorSelection = selection;
	}

	/**
	 * Keeps the slot, the sliders' bars, the hex field and the preview in step with the colour.
	 */
	private void colorChanged() {
		int color = getSelectedColor();
		if (colors != null) {
			colors[colorSelection] = color;
		}
		if (alphaSlider != null) {
			alphaSlider.setColor(color);
		}
		if (colorEdit != null) {
			// The hex text includes alpha only when an alpha slider is attached, so 0x80FF0000
			// gives "#80FF0000" with one and "#FF0000" without.
			colorEdit.setText(ColorUtils.toHexString(color, alphaSlider != null));
		}
		// Preview children are indexed by colorSelection, and the count check skips a missing
		// child; the child that is found must hold an ImageView with the image_preview id.
		if (previewLayout != null && colorSelection < previewLayout.getChildCount()) {
			ImageView preview = (ImageView) previewLayout.getChildAt(colorSelection).findViewById(PickerResources.id.image_preview);
			preview.setImageDrawable(new ColorDrawable(color));
		}
		if (colorListener != null) {
			colorListener.onColorChanged(color);
		}
		invalidate();
	}

	/**
	 * Each dot as {x, y, hue, saturation}: one at the centre, then rings of about 2 pi times the
	 * ring's number.
	 */
	private List<float[]> buildDots() {
		List<float[]> dots = new ArrayList<>();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float wheelRadius = Math.min(cx, cy) - getDotRadius();
		for (int ring = 0; ring < density; ring++) {
			// For density 10 and ring 3, fraction = 3/9 ≈ 0.333 and count = round(6.283 × 3) = 19
			// dots, 18.9° apart; density 10 gives 284 dots in all.
			float fraction = (float) ring / (density - 1);
			int count = ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
			for (int i = 0; i < count; i++) {
				double angle = 2 * Math.PI * i / count;
				// y is subtracted because screen y grows downward, so hue 0 lies right of centre
				// and hue rises counter-clockwise.
				dots.add(new float[]{cx + (float) (wheelRadius * fraction * Math.cos(angle)),
						cy - (float) (wheelRadius * fraction * Math.sin(angle)),
						(float) Math.toDegrees(angle), fraction});
			}
		}
		return dots;
	}

	private float getDotRadius() {
		// A 600 px square view at density 10 gives 300 / 10 / 2 = 15 px; wheelRadius is then 285,
		// so the rings are about 31.7 px apart.
		return Math.min(getWidth(), getHeight()) / 2f / density / 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Width is always taken as given; height equals the width when the parent leaves height
		// open or gives 0, and otherwise is the smaller of the two.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0 ? width : Math.min(width, height);
		setMeasuredDimension(width, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float dotRadius = getDotRadius();
		for (float[] dot : buildDots()) {
			// Dots take the current lightness but no alpha, so the wheel is always drawn opaque.
			dotPaint.setColor(Color.HSVToColor(new float[]{dot[2], dot[3], lightness}));
			renderer.drawDot(canvas, dot[0], dot[1], dotRadius, dot[3], dotPaint);
		}
		if (selectedDot != null) {
			canvas.drawCircle(selectedDot[0], selectedDot[1], dotRadius * 1.5f, ringPaint);
		}
	}

	/**
	 * Picks the dot nearest the touch, as the finger goes down and moves.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				float nearest = Float.MAX_VALUE;
				for (float[] dot : buildDots()) {
					float dx = dot[0] - event.getX();
					float dy = dot[1] - event.getY();
					// Squared distances are enough for the comparison; on a tie the first dot in
					// list order wins, because the test is strict.
					if (dx * dx + dy * dy < nearest) {
						nearest = dx * dx + dy * dy;
						selectedDot = dot;
					}
				}
				hue = selectedDot[2];
				saturation = selectedDot[3];
				// The lightness slider is re-tinted before colorChanged so that its bar shows the
				// new hue and saturation; its setColor also puts the handle at the current
				// lightness.
				if (lightnessSlider != null) {
					lightnessSlider.setColor(getSelectedColor());
				}
				colorChanged();
				return true;
			case MotionEvent.ACTION_UP:
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
