package com.pelnevo.autoanswer.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class AutoAnswerDialogPreference extends DialogPreference {

	public AutoAnswerDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAnswerDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
