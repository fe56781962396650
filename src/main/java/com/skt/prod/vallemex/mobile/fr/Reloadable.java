/*
 * Contract for an object that reloads itself on a no-argument call.
 */
package com.skt.prod.vallemex.mobile.fr;

public interface Reloadable {
    public void reload();    
}
