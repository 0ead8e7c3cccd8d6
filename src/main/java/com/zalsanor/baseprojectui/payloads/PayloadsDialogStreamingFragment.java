package com.zalsanor.baseprojectui.payloads;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.BaseDialogFragment;


public class PayloadsDialogStreamingFragment extends BaseDialogFragment {

    private static final String TAG = PayloadsDialogStreamingFragment.class.getSimpleName();

    /**
     * Holds the default address first and, after accept, the typed text.
     */
    private String url;

    public static PayloadsDialogStreamingFragment newInstance() {
        return new PayloadsDialogStreamingFragment();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        if (dialog.getWindow() != null) {
            // Permite mostrar el teclado para el campo de texto
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIstanceState) {
        return inflater.inflate(R.layout.payloads_dialog_streaming, container);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedIstanceState) {
        super.onViewCreated(view, savedIstanceState);

        final EditText editText = view.findViewById(R.id.edit_url);
        url = "203.0.113.10:8600/uploads/watermarking/sample.wav";
        editText.setText(url);

        TextView text = view.findViewById(R.id.btn_aceptar);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The text is not trimmed, so input made only of spaces passes the empty check.
                url = editText.getText().toString();
                if (url.isEmpty()) {
                    Toast.makeText(getActivity(), "URL vacía", Toast.LENGTH_SHORT).show();
                } else {
                    eventBus.post(new PayloadsRequestEvent(PayloadsOrigin.REMOTE, String.format("http://%s", url)));
                    dismiss();
                }
            }
        });

        text = view.findViewById(R.id.btn_cancelar);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
