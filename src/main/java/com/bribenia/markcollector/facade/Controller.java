package com.bribenia.markcollector.facade;

import com.bribenia.markcollector.data.DataStore;

/**
 * Base of the facade controllers: they share the collector's data store.
 */
public abstract class Controller {

    protected DataStore getDataStore() {
        return DataStore.getInstance();
    }
}
