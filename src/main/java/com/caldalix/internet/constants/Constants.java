/*
 * Static strings shared by the app: a one-entry contact array, two store page links and a unit id
 * string; extending Activity adds no overridden behavior here.
 */
package com.caldalix.internet.constants;

import android.app.Activity;

public class Constants extends Activity{
	 public static final String[] EMAIL = new String[] { "contact@developer.example" };
		public static final String pathplaystore="https://play.google.com/store/apps/details?id=com.caldalix.internet";
		public static final String WEB="https://play.google.com/store/apps/developer?id=Example%20Developer";
		public static final String unitid="ca-app-pub-0000000000000000/0000000000";
}
