/*
 * Same paged wrapper as Episodes, but its items are PaintDto. All accessors go through page, which
 * this class never assigns, so they work only once page has been filled in by whoever builds the
 * instance.
 */
package com.sytenex.apiclient.model;

import java.util.ArrayList;

public class Paints extends APIResponse{

    private Page page;

    public ArrayList<PaintDto> getItems() {
        return page.items;
    }

    /**
     * Swaps the item list held by the existing page; page itself must already exist.
     */
    public void setItems(ArrayList<PaintDto> items) {
        this.page.items = items;
    }

    public int getNumber() {
        return page.number;
    }

    public void setNumber(int number) {
        this.page.number = number;
    }

    public int getSize() {
        return page.size;
    }

    public void setSize(int size) {
        this.page.size = size;
    }

    public int getOffset() {
        return page.offset;
    }

    public void setOffset(int offset) {
        this.page.offset = offset;
    }

    public int getTotal() {
        return page.total;
    }

    public void setTotal(int total) {
        this.page.total = total;
    }

    public int getTotalPages() {
        return page.totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.page.totalPages = totalPages;
    }

    public int getNumElements() {
        return page.numElements;
    }

    public void setNumElements(int numElements) {
        this.page.numElements = numElements;
    }

    /**
     * Private inner holder whose fields are exposed only through the accessors above. The counters
     * keep whatever values were supplied and are not checked against the length of items.
     */
    private class Page {
        private ArrayList<PaintDto> items;
        private int number;
        private int size;
        private int offset;
        private int total;
        private int totalPages;
        private int numElements;
    }

}
