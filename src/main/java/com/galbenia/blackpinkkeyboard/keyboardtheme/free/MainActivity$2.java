package com.galbenia.blackpinkkeyboard.keyboardtheme.free;

import android.view.View;

/**
 * OK handler for the first-launch note dialog, which back cannot dismiss.
 */
final class MainActivity$2 implements View.OnClickListener {
	final MainActivity activity;

	MainActivity$2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.noteDialog.cancel();
	}
}
