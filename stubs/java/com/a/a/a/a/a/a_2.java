package com.a.a.a.a.a;

import android.preference.PreferenceActivity;

/**
 * Stand-in for an obfuscated library base class of the preference screens; it adds nothing to
 * android.preference.PreferenceActivity.
 */
public class a_2 extends PreferenceActivity {
}
