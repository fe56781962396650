/*
 * Contract for an object that refreshes itself on a no-argument call.
 */
package com.skt.prod.vallemex.mobile.fr;

public interface Refreshadable {
    public void refresh();
}
