/*
 * Stores one project's versions through the base helper, under the kind "version" and the
 * project's id.
 */
package com.dravolio.client.model;

import android.content.Context;

import com.dravolio.client.bean.Project;
import com.dravolio.client.bean.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached versions of one project.
 */
public class VersionsDataHelper extends BaseDataHelper {

    public VersionsDataHelper(Context context, Project project) {
        super(context, "version", project.getId());
    }

    public void bulkInsert(List<Version> versions) {
        // The id list is built in the same order as versions, so the item at each index is stored
        // with the id at that index.
        List<String> ids = new ArrayList<String>();
        for (Version version : versions) {
            ids.add(version.getId());
        }
        bulkInsert(versions, ids);
    }
}
