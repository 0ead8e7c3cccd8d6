// Stand-in for the app's fork of Polidea's sectioned list (pl.polidea.sectionedlist): a dialog
// listing the items by section, each with a check box that toggles the item's checked flag and
// tells the listener. Built on the in-tree rework in com.sytenex.masterchef.commonUI.sectionList.
package pl.polidea.sectionedlist;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

public class SectionListDialog extends Dialog {

    public SectionListDialog(final Context context, final com.sytenex.masterchef.commonUI.sectionList.SectionListItem[] items,
                             final sectionListListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ArrayAdapter<com.sytenex.masterchef.commonUI.sectionList.SectionListItem> rows =
                new ArrayAdapter<com.sytenex.masterchef.commonUI.sectionList.SectionListItem>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
                final com.sytenex.masterchef.commonUI.sectionList.SectionListItem item = getItem(position);
                box.setText(item.item.toString());
                box.setChecked(item.checked);
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.checked = !item.checked;
                        box.setChecked(item.checked);
                        listener.onClickSectionList();
                    }
                });
                return box;
            }
        };
        SectionListView list = new SectionListView(context);
        list.setAdapter(new SectionListAdapter(getLayoutInflater(), rows));
        setContentView(list);
    }
}
