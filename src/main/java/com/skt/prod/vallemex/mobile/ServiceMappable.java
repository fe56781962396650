/*
 * Declares a single no-argument method, mapping, for implementers to provide.
 */
package com.skt.prod.vallemex.mobile;

public interface ServiceMappable {
    public void mapping();
}
