package com.sytenex.masterchef.dialog;

/********************
 *
 * @Class Interfaz que contiene el método para cerrar el dialog desde dentro del mismo
 *******************/
public interface ICustomDialog {
    /**
     * Called by an attached BaseView to close the dialog hosting it.
     */
    void OnCloseDialog();
}
