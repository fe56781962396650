/*
 * Single debug flag, held as a boxed Boolean fixed at true.
 */
package com.skt.prod.vallemex.mobile.util;

public class BuildMode {
	public static final Boolean DEBUG = true;
}
