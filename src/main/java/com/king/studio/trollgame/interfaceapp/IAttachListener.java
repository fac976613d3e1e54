/*
 * Callback interface that passes one File to its implementer.
 */
package com.king.studio.trollgame.interfaceapp;

import java.io.File;

public interface IAttachListener {

    public void onThanhCong(File fileAttach);
}
