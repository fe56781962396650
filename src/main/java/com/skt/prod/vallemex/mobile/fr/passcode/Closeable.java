/*
 * One-method callback reporting a close along with a boolean result flag.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

public interface Closeable {
	void close(boolean isOk);
}
