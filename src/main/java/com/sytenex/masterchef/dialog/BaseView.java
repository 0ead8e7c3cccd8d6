package com.sytenex.masterchef.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base class de los métodos compartidos por cualquier vista/layout que se quiera cargar
 * dentro del dialog correspondiente. Para poder cargar un layout dentro de la base con la idea
 * de heredarla.
 */
public class BaseView extends LinearLayout {

    /**
     * Null until a host dialog passes itself in during its onCreate; a subclass that closes the
     * dialog through it cannot do so before then.
     */
    public ICustomDialog mListener;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Método empleado para poder setear el listener a cualquier view que se quiera asociar al
     * dialog asociado.
     * @param listener listener para poder atender al evento de cierre del dialog
     */
    public void setCustomDialogListener(ICustomDialog listener) {
        mListener = listener;
    }
}
