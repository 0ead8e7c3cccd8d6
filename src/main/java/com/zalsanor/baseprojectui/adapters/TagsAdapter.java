package com.zalsanor.baseprojectui.adapters;

import java.util.List;


/** One row per stored tag, as the payload test lists its rows. */
public class TagsAdapter extends PayloadsAdapter {

    public TagsAdapter(List<String> tags) {
        super(tags);
    }
}
