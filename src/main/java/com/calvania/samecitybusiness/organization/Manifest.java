package com.calvania.samecitybusiness.organization;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		/**
		 * Full name of the app's custom permission, as declared for this package.
		 */
		public static final String organization="getui.permission.GetuiService.com.calvania.samecitybusiness.organization";
	}
}
