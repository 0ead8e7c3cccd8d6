/*
 * Wraps one paged list of ProgramDto results and flattens the page's fields into getters and
 * setters on the response object itself.
 */
package com.sytenex.apiclient.model;

import java.util.ArrayList;

/**
 * A page of ProgramDto results. Every accessor, setters included, goes through page, which starts
 * out as an empty Page until one is deserialized into it.
 */
public class Programs extends APIResponse{

    /**
     * Never null after construction, so a fresh Programs returns null from getItems and 0 from
     * every int getter instead of throwing.
     */
    private Page page = new Page();

    public ArrayList<ProgramDto> getItems() {
        return this.page.items;
    }

    public void setItems(ArrayList<ProgramDto> items) {
        this.page.items = items;
    }

    public int getNumber() {
        return this.page.number;
    }

    public void setNumber(int number) {
        this.page.number = number;
    }

    public int getSize() {
        return this.page.size;
    }

    public void setSize(int size) {
        this.page.size = size;
    }

    public int getOffset() {
        return this.page.offset;
    }

    public void setOffset(int offset) {
        this.page.offset = offset;
    }

    public int getTotal() {
        return this.page.total;
    }

    public void setTotal(int total) {
        this.page.total = total;
    }

    public int getTotalPages() {
        return this.page.totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.page.totalPages = totalPages;
    }

    public int getNumElements() {
        return this.page.numElements;
    }

    public void setNumElements(int numElements) {
        this.page.numElements = numElements;
    }


    /**
     * Programs' accessors read and write these fields directly; the int fields default to 0 and
     * items defaults to null.
     */
    private class Page {

        private ArrayList<ProgramDto> items;
        private int number;
        private int size;
        private int offset;
        private int total;
        private int totalPages;
        private int numElements;

    }
}
