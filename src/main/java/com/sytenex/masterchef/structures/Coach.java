/*
 * Coach with a score counter and stat items kept in a SparseArray keyed by each item's id. The
 * getter and setter convert between that array and an ArrayList.
 */
package com.sytenex.masterchef.structures;

import android.util.SparseArray;

import com.sytenex.masterchef.models.TWFile;

import java.util.ArrayList;

public class Coach {
	
	public int id;
	public String name;
	public TWFile file;
	
	public int marcador = 0;
	
	public SparseArray<StatItem> statItems;
	
	/**
	 * Returns items in ascending key order; statItems is null until setStatItems has run.
	 */
	public ArrayList<StatItem> getStatItems() 
	{
		ArrayList<StatItem> stats = new ArrayList<StatItem>();

		for (int i=0; i < statItems.size(); i++)
		{
			int key = statItems.keyAt(i);
	        StatItem stat = statItems.get(key);
	        
			stats.add(stat);
		}

        return stats;
	}

	public void setStatItems(ArrayList<StatItem> statItems) 
	{
		SparseArray<StatItem>stats = new SparseArray<StatItem>();

		for (int i=0; i < statItems.size(); i++)
		{
			StatItem stat = statItems.get(i);
			// A duplicate id replaces the earlier item, so the map keeps one item per id.
			stats.append(stat.id, stat);
		}
		
		this.statItems = stats;
	}
	
}
