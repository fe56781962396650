/*
 * Takes an untyped argument object; each implementer decides what it means.
 */
package com.skt.prod.vallemex.mobile.fr;

public interface Replacable {
    public void replace(Object args);    
}
