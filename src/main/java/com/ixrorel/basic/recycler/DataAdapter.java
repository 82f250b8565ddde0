/*
 * Holds the item list and the click listeners shared with subclasses. The list is created on first
 * add as a synchronized ArrayList; reads and removals treat a null list as empty. set, remove(int)
 * and getItem ignore indexes out of range, but add(int, M) does not check. Only updateItems and
 * its two aliases notify RecyclerView, so callers of the other mutators must notify it themselves.
 */
package com.ixrorel.basic.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *
 * @param <M> Item Model Type
 * @param <VH> Item ViewHolder
 */
public abstract class DataAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Null until the first add or setItems; setItems stores the caller's list itself, unwrapped
     * and uncopied.
     */
    public List<M> items;

    public OnItemClickListener onItemClickListener;

    public OnItemClickListener onItemLongClickListener;

    /**
     * Set by either listener setter; BasicAdapter reads adapter positions from it on clicks.
     */
    public RecyclerView recyclerView;

    public void add(M item){
        if (items == null){
            items = Collections.synchronizedList(new ArrayList<>());
        }
        items.add(item);
    }

    public void add(int index, M item){
        if (items == null){
            items = Collections.synchronizedList(new ArrayList<>());
        }
        items.add(index,item);
    }

    /**
     * A null varargs array is ignored; elements are appended in order through addAll.
     */
    public void add(M... item){
        if (item == null){
            return;
        }
        if (items == null){
            items = Collections.synchronizedList(new ArrayList<>());
        }
        addAll(Arrays.asList(item));
    }

    public void addAll(Collection<? extends M> datas){
        if (datas == null){
            return;
        }
        if (items == null){
            items = Collections.synchronizedList(new ArrayList<>());
        }
        items.addAll(datas);
    }

    public void set(int index,M item){
        if (items == null || index < 0 || index >= items.size()){
            return;
        }
        items.set(index,item);
    }

    public void remove(int index){
        if (items == null){
            return;
        }
        if (index < 0 || index >= items.size()){
            return;
        }
        items.remove(index);
    }

    /**
     * Removes only the first element equal to item.
     */
    public void remove(M item){
        if (items == null){
            return;
        }
        items.remove(item);
    }

    public void clear(){
        if (items == null){
            return;
        }
        items.clear();
    }

    public M getItem(int index){
        // Returns null for a missing list or an out-of-range index rather than throwing.
        return (items == null || index < 0 || index >= items.size()) ? null:items.get(index);
    }

    public List<M> getItems() {
        return items;
    }

    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(RecyclerView recyclerView,OnItemClickListener onItemLongClickListener) {
        this.recyclerView = recyclerView;
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public int size(){
        return items == null? 0:items.size();
    }

    /**
     * A refresh replaces the items with the page; otherwise the page is appended.
     */
    public void updateItems(boolean refresh, List<M> page) {
        if (refresh) {
            clear();
        }
        if (page != null) {
            addAll(page);
        }
        // Notifies a full refresh even when page is null, so a refresh with no page shows an
        // emptied list.
        notifyDataSetChanged();
    }

    /** The item at position (getItem). */
    public M getPostionData(int position) {
        return getItem(position);
    }

    /** refresh replaces the items with page, else page is appended (updateItems). */
    public void setList(boolean refresh, List<M> page) {
        updateItems(refresh, page);
    }

    public void setOrAppendItems(boolean refresh, List<M> page) {
        updateItems(refresh, page);
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public void setItems(List<M> items) {
        this.items = items;
    }
}
