package com.telmevio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.color.picker.ColorPickerView;
import com.color.picker.ColorUtils;
import com.color.picker.PickerResources;
import com.color.picker.OnColorChangedListener;
import com.color.picker.renderer.Renderer;
import com.telmevio.slider.AlphaSlider;
import com.telmevio.slider.LightnessSlider;

/**
 * Fluent builder for a color picker dialog. Every setter returns this so calls can chain, and
 * build() adds the optional rows chosen by the flags below.
 */
public final class ColorPickerBuilder {
	/**
	 * Runs once from the constructor, so colorPickerView and container exist before any setter
	 * uses them.
	 */
	private void initViews(Context context) {
		sliderMargin = dimenToPixels(context, PickerResources.dimen.default_slider_margin);
		int titleMargin = dimenToPixels(context, PickerResources.dimen.default_slider_margin_btw_title);

		dialogBuilder = new AlertDialog.Builder(context, 0);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		// The top padding uses the title spacing dimension, and the other three sides use the
		// slider margin.
		container.setPadding(sliderMargin, titleMargin, sliderMargin, sliderMargin);

		// Zero height with weight 1 lets the picker view take whatever vertical space the rows
		// added later leave.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1f;
		colorPickerView = new ColorPickerView(context);
		container.addView(colorPickerView, params);
		// Sets the container as the dialog's custom view
		dialogBuilder.setView(container);
	}

	/**
	 * Rounds to the nearest pixel instead of truncating: 10.6px becomes 11 and 10.4px becomes 10.
	 */
	private static int dimenToPixels(Context context, int dimenId) {
		return (int) (context.getResources().getDimension(dimenId) + 0.5f);
	}

	public static ColorPickerBuilder create(Context context) {
		return new ColorPickerBuilder(context);
	}

	private ColorPickerBuilder(Context context) {
		initViews(context);
	}

	/**
	 * Returns half the index of the first null, or half the length when no slot is null. With the
	 * default five nulls the first null is at 0, giving 0; with only slot 0 set it is at 1, also
	 * giving 0.
	 */
	private static Integer findEmptySlot(Integer[] colors) {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == null) {
				return i / 2;
			}
		}
		return colors.length / 2;
	}

	/**
	 * White when the chosen slot holds no colour, as before setDefaultColor.
	 */
	private static int getFirstColor(Integer[] colors) {
		Integer empty = findEmptySlot(colors);
		if (empty == null || colors[empty] == null) {
			return Color.WHITE;
		}
		return colors[empty];
	}

	/**
	 * Sets only slot 0; the other four slots stay null.
	 */
	public ColorPickerBuilder setDefaultColor() {
		colors[0] = Color.BLUE;
		return this;
	}

	public ColorPickerBuilder setRenderStyle(int renderType) {
		Renderer renderer = RendererFactory.createRenderer(renderType);
		colorPickerView.setRenderer(renderer);
		return this;
	}

	public ColorPickerBuilder setColorListener(OnColorChangedListener listener) {
		colorPickerView.setColorListener(listener);
		return this;
	}

	public ColorPickerBuilder setNegativeButton(CharSequence name, final DialogInterface.OnClickListener listener) {
		dialogBuilder.setNegativeButton(name, listener);
		return this;
	}

	/**
	 * The color is read when the button is clicked, not when the listener is set, so it reflects
	 * the user's last choice.
	 */
	public ColorPickerBuilder setOnColorSelectedListener(CharSequence name, final OnColorSelectedListener listener) {
		dialogBuilder.setPositiveButton(name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int selectedColor = colorPickerView.getSelectedColor();
				colorPickerView.getAllColors();
				listener.onColorSelected(selectedColor);
			}
		});
		return this;
	}

	public ColorPickerBuilder setTitle(String title) {
		dialogBuilder.setTitle(title);
		return this;
	}

	public ColorPickerBuilder setDensityDefault() {
		colorPickerView.setDensity(12);
		return this;
	}

	/**
	 * Each enabled row is appended below the picker, so on screen they appear in this order:
	 * lightness, alpha, hex field, preview.
	 */
	public AlertDialog build() {
		Context context = dialogBuilder.getContext();
		colorPickerView.setColors(colors, findEmptySlot(colors));

		if (lightnessEnabled) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dimenToPixels(context, PickerResources.dimen.default_slider_height));
			lightnessSlider = new LightnessSlider(context);
			lightnessSlider.setLayoutParams(params);
			container.addView(lightnessSlider);
			colorPickerView.setLightnessSlider(lightnessSlider);
			lightnessSlider.setColor(getFirstColor(colors));
		}

		if (alphaEnabled) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				dimenToPixels(context, PickerResources.dimen.default_slider_height));
			alphaSlider = new AlphaSlider(context);
			alphaSlider.setLayoutParams(params);
			container.addView(alphaSlider);
			colorPickerView.setAlphaSlider(alphaSlider);
			alphaSlider.setColor(getFirstColor(colors));
		}

		if (editEnabled) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			colorEdit = (EditText) View.inflate(context, PickerResources.layout.picker_edit, null);
			colorEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
			colorEdit.setSingleLine();
			colorEdit.setVisibility(View.GONE);
			// The length limit includes the leading '#': 9 characters with alpha and 7 without.
			int maxLength = alphaEnabled ? "#AARRGGBB".length() : "#RRGGBB".length();
			colorEdit.setFilters(new InputFilter[] {
				new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxLength)});
			container.addView(colorEdit, params);
			colorEdit.setText(ColorUtils.toHexString(getFirstColor(colors), alphaEnabled));
			colorPickerView.setColorEdit(colorEdit);
		}

		if (previewEnabled) {
			previewLayout = (LinearLayout) View.inflate(context,
				PickerResources.layout.color_preview, null);
			previewLayout.setVisibility(View.GONE);
			container.addView(previewLayout);
			if (colors.length != 0) {
				// Swatches stop at previewCount or at the first null color, whichever comes first.
				for (int i = 0; i < colors.length && i < previewCount; i++) {
					if (colors[i] == null) {
						break;
					}
					LinearLayout preview = (LinearLayout)View.inflate(context,
						PickerResources.layout.color_selector, null);
					ImageView imageView = (ImageView) preview.findViewById(PickerResources.id.image_preview);
					imageView.setImageDrawable(new ColorDrawable(colors[i]));
					previewLayout.addView(preview);
				}
			} else {
				ImageView imageView = (ImageView) View.inflate(context,
					PickerResources.layout.color_selector, null);
				imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
			}
			// The row stays GONE while its swatches are added and is shown only at the end.
			previewLayout.setVisibility(View.VISIBLE);
			colorPickerView.setPreview(previewLayout, findEmptySlot(colors));
		}
		return dialogBuilder.create();
	}

	private AlertDialog.Builder dialogBuilder;
	ColorPickerView colorPickerView;
	private LinearLayout container;
	private LightnessSlider lightnessSlider;
	private AlphaSlider alphaSlider;
	private EditText colorEdit;
	private LinearLayout previewLayout;

	private int sliderMargin = 0;

	/**
	 * Five color slots, where null marks an unused slot.
	 */
	private Integer[] colors = { null, null, null, null, null };

	/**
	 * Lightness and alpha start on, and the hex field and preview start off; no setter in this
	 * class changes these flags.
	 */
	private boolean lightnessEnabled = true;
	private boolean alphaEnabled = true;
	private boolean editEnabled = false;
	private boolean previewEnabled = false;
	private int previewCount = 1;
}
