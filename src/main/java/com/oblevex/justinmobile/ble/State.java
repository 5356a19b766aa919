/*
 * Names a machine state; Java enums supply name() on their own.
 */
package com.oblevex.justinmobile.ble;

public interface State {

    public String name();

}
