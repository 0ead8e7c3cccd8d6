/*
 * Shows a list of Audio and Video objects as rows of a title and a network-loaded thumbnail,
 * reusing row views through a holder kept in each view's tag. The same ArrayList is kept here and
 * handed to ArrayAdapter, so clearing or sorting it changes what the superclass counts and
 * returns.
 */
package com.sytenex.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.customviews.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.Comparator;

@SuppressLint("NewApi")
public class SimpleVideoAdapter extends ArrayAdapter<Object> {
  private static final String TAG = "VIDEO_ADAPTER";
  private ArrayList<Object> selectedItems;
  private ArrayList<Object> items;
  private Context mCtx;

  /**
   * Starts with an empty list, which add fills.
   */
  public SimpleVideoAdapter(Context context, int resource) {
    this(context, resource, new ArrayList<Object>());
  }

  public SimpleVideoAdapter(Context context, int resource, ArrayList<Object> videos) {
    super(context, resource, videos);
    this.items = videos;
    this.mCtx = context;
  }

  /**
   * After this, the adapter has no rows.
   */
  public void invalidateData() {
    // Clearing the shared list drops the superclass count to 0; notifyDataSetChanged then makes
    // the attached view redraw with no rows.
    items.clear();
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // With an empty list, the incoming view, which may be null, is returned unchanged.
    if (items == null || items.size() == 0) return convertView;
    Object item = items.get(position);
    VideoHolder v;
    // A new row is inflated only when there is no view to reuse; its holder goes into the tag, so
    // recycled rows skip findViewById.
    if (convertView == null) {
      v = new VideoHolder();
      LayoutInflater vi = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = vi.inflate(R.layout.video_item, null);
      v.thumb = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
      v.title = (TextView) convertView.findViewById(R.id.title);
      convertView.setTag(v);
    } else {
      v = (VideoHolder) convertView.getTag();
    }

    v.position = position;
    if (item instanceof Audio) {

      // A null title or thumbnail leaves that field as it was, which on a recycled row is the
      // earlier item's content.
      if (((Audio) item).getTitle() != null) {
        v.title.setText(((Audio)item).getTitle());
      }
      if (((Audio) item).getThumbnail() != null) {
        // The loader from VolleySingleton is shared across rows, and NetworkImageView fetches the
        // URL through it.
        v.thumb.setImageUrl(((Audio)item).getThumbnail(), 
                           VolleySingleton.getInstance(mCtx).getImageLoader());
      }
    } else if (item instanceof Video) {
      if (((Video) item).getTitle() != null) {
        v.title.setText(((Video)item).getTitle());
      }
      if (((Video) item).getThumbnail() != null) {
        v.thumb.setImageUrl(((Video)item).getThumbnail(),
                            VolleySingleton.getInstance(mCtx).getImageLoader());
      }
    }
    return convertView;
  }

  @Override
  public void sort(Comparator<? super Object> comparator) {
    // Delegates to ArrayAdapter, which reorders the shared list in place.
    super.sort(comparator);
  }

  public ArrayList<Object> getSelectedItems() {
    return selectedItems;
  }


  class VideoHolder {
    int position;
    NetworkImageView thumb;
    TextView title;
  }
}
