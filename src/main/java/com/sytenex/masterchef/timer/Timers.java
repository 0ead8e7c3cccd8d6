/*
 * Hosts the timer screen: a ViewPager filled by TimerTabFragmentAdapter and linked to a TabLayout
 * whose tabs get the adapter's custom title views. The TWModule to show arrives as a
 * Parceler-wrapped "module" extra, names the toolbar and is written back into the saved state. The
 * options menu offers one item, which opens TimerSequence.
 */
package com.sytenex.masterchef.timer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.models.TWModule;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.timer.timerSequence.TimerSequence;

import org.parceler.Parcels;

public class Timers extends Module {

    private static final String classTag = Timers.class.getSimpleName();
    private static String tabPositionKey = classTag + "_TAB_POSITION";

    private TWModule module;
    private TabLayout tabLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timers);

        Intent intent = getIntent();
        if (intent != null) {
            // Whenever a launching intent exists, its extras replace the restored bundle, so the
            // module is read from the intent even after recreation. The "module" extra is
            // required: without it, module stays null and module.name below throws.
            savedInstanceState = intent.getExtras();
        }
        if (savedInstanceState != null) {
            Parcelable parcelable = savedInstanceState.getParcelable("module");
            module = Parcels.unwrap(parcelable);
        }

        setToolbar(module.name);

        final ViewPager tabPager = (ViewPager) findViewById(R.id.tabpager);
        TimerTabFragmentAdapter adapter = new TimerTabFragmentAdapter(this.getSupportFragmentManager(), this);
        tabPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(tabPager);

        // This loop must run after setupWithViewPager, which creates one tab per adapter page.
        // Each tab then gets the upper-cased title view for the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = adapter.getTabView(i);
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("module", Parcels.wrap(module));
        outState.putInt(tabPositionKey, tabLayout.getSelectedTabPosition());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_temporizador, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            // The request is posted as an OpenIntent event on the inherited event bus rather than
            // started here directly.
            case R.id.menu_temporizador:
                Intent intent = new Intent(this, TimerSequence.class);
                eventBus.post(new OpenIntent(intent));
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
