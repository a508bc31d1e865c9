/*
 * Gathers the picker's dimension, view id and layout resource ids under nested classes named like
 * R's own, so picker code can write, for example, PickerResources.id.image_preview. Each field
 * holds the same value as the R field it names.
 */
package com.color.picker;

/**
 * The picker's resource ids, read from the R that the build links for this package.
 */
public final class PickerResources {
	public static final class dimen {
		public static final int default_slider_margin = R.dimen.default_slider_margin;
		public static final int default_slider_margin_btw_title = R.dimen.default_slider_margin_btw_title;
		public static final int default_slider_height = R.dimen.default_slider_height;
		public static final int default_slider_handler_radius = R.dimen.default_slider_handler_radius;
		public static final int default_slider_bar_height = R.dimen.default_slider_bar_height;
	}

	public static final class id {
		public static final int image_preview = R.id.image_preview;
	}

	public static final class layout {
		public static final int picker_edit = R.layout.picker_edit;
		public static final int color_preview = R.layout.color_preview;
		public static final int color_selector = R.layout.color_selector;
	}
}
