/*
 * Dialog that lists the file paths passed in its arguments. Picking one posts a LOCAL
 * PayloadsRequestEvent, which Payloads.onEvent handles, and closes the dialog; cancel only closes
 * it.
 */
package com.zalsanor.baseprojectui.payloads;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.BaseDialogFragment;

import java.util.ArrayList;


/**
 * Fragment que muestra un modal en el cual se puede seleccionar un fichero de audio (o video) para
 * realizar un análisis sobre el mismo en las activities en las que sea necesario
 */
public class PayloadsDialogFragment extends BaseDialogFragment {

    /**
     * @param files List de nombres de archivos del tipo type
     * @param type  Tipo de archivo (audio|video)
     * @return new Instance of PayloadsDialogFragment
     */
    public static PayloadsDialogFragment newInstance(ArrayList<String> files, String type) {

        // Stores the list under "files" and the type word under "title"; onViewCreated reads both
        // back. For example, "audio" gives the title "Ficheros de audio".
        PayloadsDialogFragment f = new PayloadsDialogFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("files", files);
        args.putString("title", type);

        f.setArguments(args);

        return f;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder's show() creates and displays the dialog at once; its content is the view
        // from onCreateView.
        return new AlertDialog.Builder(getActivity()).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIstanceState) {
        return inflater.inflate(R.layout.payloads_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedIstanceState) {
        super.onViewCreated(view, savedIstanceState);

        // Requires creation through newInstance; without arguments, getArguments() is null and
        // this throws.
        ArrayList<String> files = getArguments().getStringArrayList("files");

        RecyclerView recyclerView = view.findViewById(R.id.files);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FilesAdapter.FileSelectListener fileSelectListener = new FilesAdapter.FileSelectListener() {
            @Override
            public void onFileSelected(String path) {
                // The path goes out as LOCAL, so the receiver opens it as a file on the device.
                eventBus.post(new PayloadsRequestEvent(PayloadsOrigin.LOCAL, path));
                dismiss();
            }
        };

        FilesAdapter adapter = new FilesAdapter(files, fileSelectListener);
        recyclerView.setAdapter(adapter);

        TextView title = view.findViewById(R.id.title);
        title.setText(String.format("Ficheros de %s", getArguments().getString("title")));

        TextView text = view.findViewById(R.id.btn_cancelar);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
