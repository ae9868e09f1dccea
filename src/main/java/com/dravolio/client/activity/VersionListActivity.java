/*
 * Lists a project's versions from the local cache through a Loader, while a network request
 * refreshes that cache. The provider's change notice then makes the loader reload. Row 0 is "all
 * versions", and rows from 1 on map to versions shifted by one. Choosing a row sets the result and
 * finishes. Requests tagged with this activity are cancelled in onStop.
 */
package com.dravolio.client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.api.DravoLioApi;
import com.dravolio.client.bean.Project;
import com.dravolio.client.bean.Version;
import com.dravolio.client.data.GsonRequest;
import com.dravolio.client.data.RequestManager;
import com.dravolio.client.model.VersionsDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a version of the project: extra "version" in the result, none for all versions. The
 * versions are fetched into the cache and listed from it, the current one (extra
 * "currentVersionId") checked.
 */
public class VersionListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Runs parallel to adapter rows 1 and up, so a version's index is its row minus 1.
     */
    private final List<Version> versions = new ArrayList<Version>();
    private VersionsDataHelper dataHelper;
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.all_version);
        listView = new ListView(this);
        // Single choice lets the current version show as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // Row 0 leaves the extra out, which means all versions. Row 3, for example,
                // returns versions.get(2).
                if (position > 0) {
                    result.putExtra("version", versions.get(position - 1));
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Project project = getIntent().getParcelableExtra("project");
        dataHelper = new VersionsDataHelper(this, project);
        // The loader shows cached versions at once, before the request answers.
        getSupportLoaderManager().initLoader(0, null, this);
        RequestManager.addRequest(new GsonRequest<Version[]>(
                String.format(DravoLioApi.GET_VERSIONS, project.getId(), AppData.token),
                Version[].class, Request.Method.GET, null, new Response.Listener<Version[]>() {
            @Override
            public void onResponse(Version[] response) {
                // Delete does not notify loaders, but bulkInsert does, so the list reloads once
                // with the fresh versions and never shows an empty cache.
                dataHelper.deleteAll();
                dataHelper.bulkInsert(Arrays.asList(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the cached list stays on screen.
                Toast.makeText(VersionListActivity.this, R.string.network_fail_note, Toast.LENGTH_SHORT).show();
            }
        }), this);
    }

    @Override
    protected void onStop() {
        // Cancels the pending request tagged with this activity, so its listeners do not run after
        // the activity stops.
        RequestManager.cancelAll(this);
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Gives this project's "version" rows in insertion order.
        return dataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each load hands over the whole cursor, so the lists are rebuilt from scratch.
        versions.clear();
        adapter.clear();
        adapter.add(getString(R.string.all_version));
        String currentVersionId = getIntent().getStringExtra("currentVersionId");
        // "All" is checked first. A matching version found below moves the single check to its
        // row. With no match, or with no extra, "all" stays checked.
        listView.setItemChecked(0, true);
        // The loader may hand back a cursor that was already read, so it is rewound before the
        // loop.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            Version version = Version.fromCursor(cursor);
            versions.add(version);
            adapter.add(version.getFull_version());
            // After the third version is added, versions.size() is 3, which is exactly its adapter
            // row.
            if (version.getId().equals(currentVersionId)) {
                listView.setItemChecked(versions.size(), true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is going away, so rows built from it are dropped.
        versions.clear();
        adapter.clear();
    }
}
