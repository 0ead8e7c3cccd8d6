/*
 * Shows a dialog without a title that lists checkable items grouped under section headers. The
 * items arrive in the fragment arguments under EXTRA_ITEMS, wrapped with Parceler. onCreateView
 * unwraps them and hands them to the inner ItemArrayAdapter, which draws each item as a checkbox
 * row. That adapter is wrapped in SectionListAdapter so headers appear between sections. Tapping a
 * row flips the item's checked flag in place and tells the listener, which onAttach takes from the
 * parent fragment if there is one and otherwise from the host context; setListener can replace it.
 */
package com.sytenex.masterchef.commonUI.sectionList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.sytenex.masterchef.R;

import java.util.List;

import org.parceler.Parcels;

public class SectionListDialog extends DialogFragment {

    private static final String TAG = SectionListDialog.class.getSimpleName();

    /**
     * Argument key built from the class's simple name; callers must store the item list, wrapped
     * with Parceler, under it.
     */
    public static final String EXTRA_ITEMS = TAG + "_items";

    private SectionListListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // here as soon as the dialog exists.
        if (dialog.getWindow() != null)  dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lista_sectionlist, container, false);

        // Every element must be a SectionListItem, because SectionListAdapter casts each item to
        // read its section when it builds headers.
        List<SectionListItem> items = ((List<SectionListItem>) Parcels.unwrap(getArguments().getParcelable(EXTRA_ITEMS)));

        ItemArrayAdapter arrayAdapter = new ItemArrayAdapter(getContext(), items);

        // The section adapter registers itself as an observer of arrayAdapter, so changes notified
        // through arrayAdapter rebuild the headers.
        SectionListAdapter adapter = new SectionListAdapter(getActivity().getLayoutInflater(), arrayAdapter);

        final SectionListView allSectionView = (SectionListView) rootView.findViewById(R.id.recetas_listview_section);
        allSectionView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A parent fragment takes priority over the host activity as the receiver of toggle
            // notifications.
            Fragment targetFragment = getParentFragment();
            if (targetFragment != null) {
                listener = (SectionListListener) targetFragment;
            } else {
                listener = (SectionListListener) context;
            }
        } catch (ClassCastException e) {

        }
    }

    public void setListener(SectionListListener listener) {
        this.listener = listener;
    }

    final class ItemArrayAdapter extends ArrayAdapter<SectionListItem> {
        private final List<SectionListItem> items;

        public ItemArrayAdapter(Context context, List<SectionListItem> items) {
            // getView is overridden below, so rows come from recetas_dialog_categ_row rather than
            // from the resource passed to the superclass.
            super(context, R.id.example_text_view, items);
            // The same list is kept here, so toggling checked changes the very items the caller
            // passed in.
            this.items = items;
        }

        @NonNull
        @Override
        public final View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;

            // A recycled view that lacks checkBox1 is not a row of this layout, so a fresh row is
            // inflated instead.
            if (view == null || view.findViewById(R.id.checkBox1) == null) {
                // Si no hay recuperada ninguna convertView, genero la vista desde el layout base
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.recetas_dialog_categ_row, null);
            }

            final SectionListItem currentItem = items.get(position);
            if (currentItem != null) {
                final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkBox1);
                checkbox.setText(currentItem.item.toString());
                checkbox.setChecked(currentItem.checked);

                // One listener serves both the checkbox and the whole row, so a tap on either
                // toggles the item. It flips the model flag first and then sets the checkbox from
                // it, which keeps the box and currentItem.checked equal even after the checkbox
                // has toggled itself on click.
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentItem.checked = !currentItem.checked;

                        checkbox.setChecked(currentItem.checked);

                        // Called after the flag has changed, so the receiver already sees the new
                        // checked state.
                        listener.onClickSectionList();
                    }
                };

                checkbox.setOnClickListener(onClick);
                view.setOnClickListener(onClick);
            }
            return view;
        }
    }

}
