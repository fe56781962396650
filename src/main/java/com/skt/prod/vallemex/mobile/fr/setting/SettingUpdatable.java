/*
 * Declares a single no-argument update callback with no return value.
 */
package com.skt.prod.vallemex.mobile.fr.setting;

public interface SettingUpdatable {

    void update();

}
