package com.zalsanor.baseprojectui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;

/**
 * Tells the user there is no interactive content right now; the app names its subclass in
 * "no_interactive_content".
 */
public class NoInteractiveContentDialogFragment extends BaseDialogFragment {
    protected TextView text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.no_interactive_content, container, false);
        text = (TextView) view.findViewById(R.id.no_interactive_content_text);
        return view;
    }
}
