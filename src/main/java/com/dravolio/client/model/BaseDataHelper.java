/*
 * Subclasses fix a kind and an owner. Every read, update and delete is filtered by both through
 * SELECTION, so helpers for different projects or kinds share one table without touching each
 * other's rows.
 */
package com.dravolio.client.model;

import android.content.ContentValues;
import android.content.Context;
import android.support.v4.content.CursorLoader;

import com.dravolio.client.bean.BaseType;

import java.util.List;

/**
 * Reads and writes one owner's items of one kind in DataProvider, in the order they were
 * inserted.
 */
public abstract class BaseDataHelper {
    /**
     * Kind and owner are bound as arguments, not pasted into the SQL.
     */
    private static final String SELECTION = "kind=? AND owner=?";

    private final Context context;
    private final String kind;
    private final String owner;

    protected BaseDataHelper(Context context, String kind, String owner) {
        this.context = context;
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Items and ids pair by index, so ids needs at least as many entries as items. Two versions,
     * for example, become two rows with ids.get(0) and ids.get(1).
     */
    protected void bulkInsert(List<? extends BaseType> items, List<String> ids) {
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put("kind", kind);
            values[i].put("owner", owner);
            values[i].put("id", ids.get(i));
            values[i].put("json", items.get(i).toJson());
        }
        // One call is one provider transaction and one change notice to loaders.
        context.getContentResolver().bulkInsert(DataProvider.CONTENT_URI, values);
    }

    /**
     * Changes the item with the given id.
     */
    public int update(String id, ContentValues values) {
        // Returns the number of rows changed, which is 0 when no row of this kind and owner has
        // that id.
        return context.getContentResolver().update(DataProvider.CONTENT_URI, values,
                SELECTION + " AND id=?", new String[]{kind, owner, id});
    }

    /**
     * Drops every item of this kind and owner.
     */
    public int deleteAll() {
        return context.getContentResolver().delete(DataProvider.CONTENT_URI, SELECTION,
                new String[]{kind, owner});
    }

    public CursorLoader getCursorLoader() {
        // The null projection gives every column, including the json that fromCursor reads.
        // Ordering by the autoincrement _id keeps insertion order.
        return new CursorLoader(context, DataProvider.CONTENT_URI, null, SELECTION,
                new String[]{kind, owner}, "_id");
    }
}
