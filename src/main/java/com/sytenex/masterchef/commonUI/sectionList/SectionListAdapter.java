package com.sytenex.masterchef.commonUI.sectionList;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sytenex.masterchef.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adaptador para cualquier clase de un ListAdapter.
 * El adaptador debe realizarse mediante la composicion de otro adapter.
 *   Este trata de pintar secciones en la lista del otro adapter para mejorar la legibilidad.
 */
public class SectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ListAdapter {

    private final ListAdapter linkedAdapter;
    protected final LayoutInflater inflater;

    // Mapea la posicion de linea a un texto que sera el titulo de la seccion
    final Map<Integer, String>  sectionNames =  new LinkedHashMap<>();

    // Mapea la posicion de linea de esta clase a la posicion en el adapter original (linkedAdapter)
    private final Map<Integer, Integer> linkedPositions = new LinkedHashMap<>();

    // Mapea una view de la seccion a su nombre (se inserta al hacer getView)
    final Map<View, String> sectionViews = new HashMap<>();

    // Cogido de super y usado al modificar el linkedAdapter (para volver a tener en cuenta secciones)
    private int viewTypeCount;

    /**
     * Registers an observer on the linked adapter, so any change or invalidation there rebuilds
     * the section map before this adapter's own observers are told. It then builds the map once,
     * because no notification has arrived yet.
     */
    public SectionListAdapter(LayoutInflater inflater, ListAdapter linkedAdapter) {
        this.linkedAdapter = linkedAdapter;
        this.inflater = inflater;

        // Responde al cambio de elementos en el adaptador original
        linkedAdapter.registerDataSetObserver( new DataSetObserver() {
            public final void onChanged() {
                super.onChanged();
                rebuildSections();
                notifyDataSetChanged();
            }

            public final void onInvalidated() {
                super.onInvalidated();
                rebuildSections();
                notifyDataSetInvalidated();
            }
        } );

        rebuildSections();
    }

    /**
     * Every item of the linked adapter must be a SectionListItem, or the cast throws. A header is
     * added whenever an item's section differs from the previous one, so consecutive equal
     * sections share one header. For example, sections A, A, B give header A at 0, items at 1 and
     * 2, header B at 3 and the item at 4. Items with a null section get no header.
     */
    private synchronized void rebuildSections() {
        sectionNames.clear();
        linkedPositions.clear();

        // Se asigna un viewType de mas a la seccion
        viewTypeCount = linkedAdapter.getViewTypeCount() + 1;

        String last = null;
        // Counts the headers inserted so far. Linked item i is shown at position i + loffset.
        int loffset = 0;
        for (int i = 0, l = linkedAdapter.getCount(); i < l; i++) {
            String section = ( (SectionListItem) linkedAdapter.getItem(i)).section;
            if (section != null && !section.equals(last)) {
                sectionNames.put(i + loffset, ( ( SectionListItem ) linkedAdapter.getItem(i)).section);
                loffset++;
                last =( ( SectionListItem ) linkedAdapter.getItem(i)).section;
            }

            linkedPositions.put(i + loffset, i);
        }
    }

    @Override
    public synchronized int getCount() {
        // Headers exist only between items, so the total is headers plus linked items.
        return sectionNames.size() + linkedPositions.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        Object o;

        if (isSectionPosition(position)) {
            o =  sectionNames.get(position);
        } else {
            int lposition = getLinkedPosition(position);
            o = linkedAdapter.getItem(lposition);
        }
        return o;
    }

    private synchronized boolean isSectionPosition(int position) {
        return sectionNames.containsKey(position);
    }

    final synchronized String getSectionName(int position) {
        return isSectionPosition(position) ? sectionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Header ids are the hash of the section name, so two headers with the same name get the
        // same id.
        return isSectionPosition(position) ? sectionNames.get(position).hashCode()
                : linkedAdapter.getItemId(getLinkedPosition(position));
    }

    private Integer getLinkedPosition(int position) {
        return linkedPositions.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers use the extra view type at index viewTypeCount - 1, which lies past every type
        // the linked adapter reports.
        return isSectionPosition(position) ? viewTypeCount - 1 : linkedAdapter.getItemViewType(getLinkedPosition(position));
    }

    /**
     * Pone el texto de la seccion
     */
    static void setSectionText(String section, View sectionView) {
        // Se recupera un layout con nada mas que una textview
        ((TextView) sectionView.findViewById(R.id.listTextView)).setText(section);
    }

    /**
     * Insercion de una nueva view de seccion en el array de visualizacion de secciones.
     */
    private synchronized void putSectionView(String section, View theView) {

        // Hay que purgar sectionViews, porque no hay forma de controlar si el contenedor padre
        // quiere reutilizar o no la vista (vease: el metodo convertView al recuperar un layout)
        if (sectionViews.containsKey(theView)) {
            sectionViews.remove(theView);
        }
        sectionViews.put(theView, section);
    }

    /**
     * Crea una vista de seccion nueva
     */
    private View createSectionView() {
        View section;
        section = inflater.inflate(R.layout.list_sectionlist_section, null);
        // Se deshabilita para que no responder por si solo a los clicks
        section.setEnabled(false);
        section.setClickable(false);
        return section;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isSectionPosition(position)) {
            String section = sectionNames.get(position);
            view = convertView;

            // Si la convertView no tiene nada que sea identificable, se le sustituye
            if (view == null || view.findViewById(R.id.listTextView) ==  null ) {
                view = createSectionView();
            } // Si hay convertView no habra que crear nada porque se que lleva los mismos widgets

            setSectionText(section, view);

            putSectionView(section, view);


        } else {
            // convertView is passed on unchanged, so the linked adapter decides whether it can
            // reuse it.
            view = linkedAdapter.getView(getLinkedPosition(position), convertView, parent);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return linkedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return linkedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers registered here are told by this adapter once rebuildSections has run for a
        // change of the linked adapter.
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return linkedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {

        // Headers report enabled here, even though their views are created disabled and not
        // clickable.
        return isSectionPosition(position) || linkedAdapter.isEnabled(getLinkedPosition(position));
    }


    // Vista de cabecera de seccion, creada bajo demanda
    private View sectionHeaderView;
    /**
     * Always returns the same lazily created header view. It is not tied to any position.
     */
    final synchronized View getSectionHeaderView() {
        if (sectionHeaderView == null) {
            sectionHeaderView = createSectionView();
        }
        return sectionHeaderView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSectionPosition(position)) {
            getSectionName(position);
        }
    }
}
