/*
 * Builds the pages of a swipeable grid of module tiles, four modules per page. The hosting
 * ModulesActivity supplies the module list and the tile size and margins; instantiateItem inflates
 * one page, fills up to four image slots with each module's icon decoded from its local file, and
 * wires each tile to launch its module through the activity. setMargins then sizes every tile in
 * the page's two rows from the stored dimensions.
 */
package com.sytenex.masterchef.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWModule;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NewApi")
public class ViewPagerAdapter extends PagerAdapter {
	int tileSize;
	int tileHorizontalMargin;
	int tileVerticalMargin;
	ModulesActivity ctx = null;
    LayoutInflater inflater ;
    final ArrayList<TWModule> modules;
    
    public ViewPagerAdapter(Context _context, ArrayList<TWModule> modules, 
    		int tileSize, int tileHorizontalMargin, int tileVerticalMargin) {
    	// The context must be a ModulesActivity, since tile clicks call its launchModule.
    	ctx = (ModulesActivity)_context;
    	// The list is kept by reference, and instantiateItem sorts it in place.
    	this.modules = modules;
    	this.tileSize = tileSize;
    	this.tileHorizontalMargin = tileHorizontalMargin;
    	this.tileVerticalMargin = tileVerticalMargin;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page still counts: 9 modules give 9/4.0 = 2.25, so 3 pages.
        return (int) Math.ceil(modules.size()/4.0f);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough.
        return view == ((ViewGroup) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater  = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  viewLayout = inflater.inflate(R.layout.main_viewpager_item, container, false);

        // Sorting before indexing keeps each page position mapped to the same modules however many
        // times pages are rebuilt.
        Collections.sort(modules,new TWModule.ModuleComparator());

        // each page shows up to four modules
        for (int i = 0; i < 4 && (position*4+i) < modules.size(); i++){
        	// Page 2, slot 1 reads module index 2*4+1 = 9.
        	TWModule m = modules.get(position*4+i);
        	final TWModule moduleObject = m;
        	String localUrl = m.getIconFile().getFullPath();
        	Bitmap bm = BitmapFactory.decodeFile(localUrl);
        	// Slot views are found by resource name imageViewPager0 to imageViewPager3, so the
        	// layout must define all four ids.
        	int id = ctx.getResources().getIdentifier("imageViewPager"+i,
        			                                       "id", ctx.getPackageName());
        	ImageView iv = (ImageView)viewLayout.findViewById(id);
        	iv.setImageBitmap(bm);
        	iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ctx.launchModule(moduleObject);
				}
			});
        }
        setMargins(viewLayout);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ViewGroup) object);
    }

	private void setMargins(View mainView) {
		LinearLayout ll1 = (LinearLayout)mainView.findViewById(R.id.layoutFirstLine);
		for (int i = 0; i < ll1.getChildCount(); i++) {
    		View v = ll1.getChildAt(i);
    		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams (tileSize, tileSize);
    		llParams.setMargins(tileHorizontalMargin, tileVerticalMargin*2, tileHorizontalMargin, tileVerticalMargin);
    		v.setLayoutParams(llParams);
    	}
		LinearLayout ll2 = (LinearLayout)mainView.findViewById(R.id.layoutSecondLine);
		for (int i = 0; i < ll2.getChildCount(); i++) {
    		View v = ll2.getChildAt(i);
    		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams (tileSize, tileSize);
    		// Second-row tiles take a top margin of three vertical margins plus one tile height:
    		// with tileSize 100 and tileVerticalMargin 10 that is 130, against 20 for the first
    		// row.
    		llParams.setMargins(tileHorizontalMargin, tileVerticalMargin*3 + tileSize, tileHorizontalMargin, tileVerticalMargin*2);
    		v.setLayoutParams(llParams);
    	}
	}
}
