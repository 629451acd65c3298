package com.elmetia.res;

/**
 * The community SDK's resource ids by the names its code uses (the generated R of this package).
 */
public class AppResources {

	public static final class StringIds {
		public static final int gender_male = R.string.gender_male;
		public static final int gender_female = R.string.gender_female;
		public static final int gender_none = R.string.gender_none;
	}
}
