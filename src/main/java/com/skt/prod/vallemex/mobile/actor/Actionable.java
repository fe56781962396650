/*
 * A single-method contract for an action started by act.
 */
package com.skt.prod.vallemex.mobile.actor;

public interface Actionable {
	void act();
}
