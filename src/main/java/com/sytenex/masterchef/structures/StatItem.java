/*
 * Holds one statistic entry with identity, tags, name, file, count and percentage, plus a copy
 * constructor.
 */
package com.sytenex.masterchef.structures;

import com.sytenex.masterchef.models.TWFile;

public class StatItem {
    public int id;
    public int tipo;
    public String[] tags;
    public String name;
    public TWFile file;
    public int count = 0;
    public int percentage = 0;

    /**
     * Constructor
     */
	public StatItem() {
		
	}
	
	/**
	 * Constructor con datos
	 * @param _new Objeto nuevo
	 */
	public StatItem(StatItem _new) {
		// The copy is shallow: the tags array and file are shared with the source, so changing
		// them affects both.
		this.id = _new.id;
		this.tags = _new.tags;
		this.tipo = _new.tipo;
		this.name = _new.name;
		this.file = _new.file;
		this.count = _new.count;
		this.percentage = _new.percentage;
	}
}
