/*
 * Builds the pages of a tabbed section from an ordered map of menu options, one page per key. The
 * key order fixes each page's position. The key at a position picks both the fragment built in
 * getItem and the tab title. The value under that key is handed to the fragment as its data,
 * usually a URL string. For news and media pages, the isTablet resource chooses between the tablet
 * and phone fragments.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.api.objects.estructura.Participante;
import com.sytenex.masterchef.fragments.BiografiaFragment;
import com.sytenex.masterchef.fragments.FakeFragment;
import com.sytenex.masterchef.fragments.MediaFragment;
import com.sytenex.masterchef.fragments.MediaTabletFragment;
import com.sytenex.masterchef.fragments.NoticiasFragment;
import com.sytenex.masterchef.fragments.NoticiasTabletFragment;
import com.sytenex.masterchef.fragments.ParticipanteFragment;
import com.sytenex.masterchef.fragments.WebViewFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MediaPageAdapter extends FragmentStatePagerAdapter {


    /**
     * Snapshot of the map's keys in insertion order, taken once in the constructor; each position
     * indexes into this list.
     */
    private List<String> mKeysOpcionesMenu;

    private Context mContext;
    /**
     * Its values are untyped: a String for the URL keys and a list of Gson-parsed objects for
     * "participantes".
     */
    private LinkedHashMap<String, Object> mOpcionesMenu = new LinkedHashMap<>();
    private boolean concursante = false;

    public MediaPageAdapter(FragmentManager fragmentManager, LinkedHashMap<String, Object> opcionesMenu, Context context) {
        super(fragmentManager);

        mContext = context;
        mOpcionesMenu = opcionesMenu;
        mKeysOpcionesMenu = new ArrayList<String>();
        mKeysOpcionesMenu.addAll(mOpcionesMenu.keySet());
    }

    public void setConcursante(boolean concursante) {
        this.concursante = concursante;
    }

    /**
     * FragmentStatePagerAdapter calls this whenever a page needs a fragment, including after it
     * has destroyed one, so a new instance is built each time.
     */
    @Override
    public Fragment getItem(int position) {
        return getFragmentCorrecto(position);
    }

    @Override
    public int getCount() {
        return mOpcionesMenu.size();
    }


    private Fragment getFragmentCorrecto(int position) {

        Fragment fragment = null;

        // Switches on the key at this position; an unknown key yields a FakeFragment.
        switch (mKeysOpcionesMenu.get(position)) {
            case "url":
                fragment = new WebViewFragment();
                ((WebViewFragment) fragment).setData((String) mOpcionesMenu.get("url"));
                break;
            case "urlNoticias":
                if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                    fragment = new NoticiasTabletFragment();
                    ((NoticiasTabletFragment) fragment).setData((String) mOpcionesMenu.get("urlNoticias"));
                } else {
                    fragment = new NoticiasFragment();
                    ((NoticiasFragment) fragment).setData((String) mOpcionesMenu.get("urlNoticias"));
                }
                break;
            // Scraper URLs always use the phone NoticiasFragment, on tablets too.
            case "urlScraper":
                fragment = new NoticiasFragment();
                ((NoticiasFragment) fragment).setData((String) mOpcionesMenu.get("urlScraper"));
                break;
            // Videos and audios share one branch and read the value under whichever of the two
            // keys sits at this position.
            case "urlVideos":
            case "urlAudios":
                if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                    fragment = new MediaTabletFragment();
                    ((MediaTabletFragment) fragment).setData((String) mOpcionesMenu.get(mKeysOpcionesMenu.get(position)));
                } else {
                    fragment = new MediaFragment();
                    ((MediaFragment) fragment).setData((String) mOpcionesMenu.get(mKeysOpcionesMenu.get(position)));
                }
                break;
            case "participantes":
                fragment = new ParticipanteFragment();
                List<Participante> participantesLst = new ArrayList<>();
                Gson gson = new Gson();
                // Each element is a generic Gson-parsed object; converting it to JSON and back
                // maps it onto Participante. An empty list hands the fragment an empty list.
                List<Object> participantesObject = (List<Object>) mOpcionesMenu.get("participantes");
                for (Object participante : participantesObject) {
                    String jsonObject = gson.toJson(participante);
                    Participante participanteAdd = gson.fromJson(jsonObject, Participante.class);
                    participantesLst.add(participanteAdd);
                }
                ((ParticipanteFragment) fragment).setData(participantesLst);
                break;
            case "urlBiografia":
                // BiografiaFragment receives the context as well as its URL before it is returned
                // to the pager.
                fragment = new BiografiaFragment();

                ((BiografiaFragment) fragment).setContext(mContext);
                ((BiografiaFragment) fragment).setData((String) mOpcionesMenu.get("urlBiografia"));
                break;
            default:
                fragment = new FakeFragment();

        }

        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Keys with no title here, such as "url" and "urlScraper", get an empty tab title.
        if (mKeysOpcionesMenu.get(position).equals("urlNoticias")) {
            return mContext.getResources().getString(R.string.noticias);
        } else if (mKeysOpcionesMenu.get(position).equals("urlVideos")) {
            return mContext.getResources().getString(R.string.videos);
        } else if (mKeysOpcionesMenu.get(position).equals("urlAudios")) {
            return mContext.getResources().getString(R.string.audios);
        } else if (mKeysOpcionesMenu.get(position).equals("participantes")) {
            return mContext.getResources().getString(R.string.participantes);
        } else if (mKeysOpcionesMenu.get(position).equals("urlBiografia")) {
            return mContext.getResources().getString(R.string.bio);
        } else {
            return "";
        }
    }
}
