/*
 * Lists the events whose parent id arrives in the launching intent's fatherId extra, using
 * EventsAdapter for the rows.
 */
package com.sytenex.masterchef.modules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.models.TWEvent;

import java.util.ArrayList;

public class EventsContainerListFragment extends ListFragment {
 ArrayList <TWEvent> events;

 


@Override
 public void onActivityCreated(Bundle savedInstanceState) {
     
     Intent intent = getActivity().getIntent();
     // Without the extra, 0 is used as the parent id.
     int fatherId = intent.getIntExtra("fatherId", 0);
   
     // The same list object is handed to the adapter, so deletions made there are reflected in
     // this field.
     events = InterAppTionSDK.findEventsWithFatherId(fatherId);

     EventsAdapter receAdapter = new EventsAdapter(getActivity(), events);
          setListAdapter(receAdapter);
        // Divider removed and its height set to zero so rows sit directly against each other.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
          super.onActivityCreated(savedInstanceState);
}
 @Override
 public void onListItemClick(ListView l, View v, int position, long id) {
     super.onListItemClick(l, v, position, id);
     getListAdapter().getItem(position);
 }

}
