/*
 * Supplies tutorial pages to a ViewPager indicator, with images read from an expansion zip under
 * the app's obb folder on external storage. The constructor locates that zip once; getItem then
 * opens the matching numbered JPEG inside it and wraps the result in a TestFragment, passing a
 * null drawable when the zip or entry can't be read. Every page shares one title and one icon.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.sytenex.masterchef.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class TestFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
	private int mCount=11;
	private ZipResourceFile expansionFile = null;
	private Activity activity;
	
	public TestFragmentAdapter(Activity actividad,FragmentManager fm) {
		super(fm);
		this.activity=actividad;
		getExpansionFile();
	}
	
	private void getExpansionFile(){
		// The folder is the app's own obb directory, named after the package.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Android/obb/"+activity.getPackageName());
		 if(folder.listFiles()!=null && folder.listFiles().length>0){
	            try {
	                // Opens the first name that File.list returns; that order is not guaranteed,
	                // so with several files in the folder any one of them may be chosen.
	                String filePath = folder.list()[0];
	                expansionFile = new ZipResourceFile(folder.getAbsolutePath() + "/" + filePath);
	            } catch (Exception e) {
	                // On failure expansionFile stays null, and every page is then built without an
	                // image.
	                e.printStackTrace();
	            }
	        }
	 }
	
	@Override
	public Fragment getItem(int i) {
		InputStream ims;
		Drawable drawable=null;
		// Entries are numbered from one: page 0 reads drawable/tutorial1.jpg and page 10 reads
		// drawable/tutorial11.jpg.
		int numTutorial=i+1;
		 try {
			ims = expansionFile == null ? null : expansionFile.getInputStream("drawable/tutorial"+numTutorial+".jpg"	);
			 // Drawable.createFromStream returns null for a null stream, so a missing zip gives a
			 // null drawable instead of an exception.
			 drawable = Drawable.createFromStream(ims, null);
			 if (ims != null) ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return TestFragment.newInstance(drawable);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ("Tutorial");
	}

	@Override
	public int getIconResId(int index) {
		return  R.drawable.launcher_icon;
	}

	public void setCount(int count) {
		// Only counts from 1 to 10 are accepted; anything else leaves the count unchanged, so once
		// lowered it cannot return to the initial 11.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
