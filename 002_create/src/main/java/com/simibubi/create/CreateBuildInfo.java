/*
 * Exposes the build's version and commit identifier as public static strings.
 */
package com.simibubi.create;

public class CreateBuildInfo {
	@SuppressWarnings("SpellCheckingInspection")
	public static String VERSION = "6.0.11";
	public static String GIT_COMMIT = "802dddddd0f3b1a5eb4ae56272483dee00d17890";
}
