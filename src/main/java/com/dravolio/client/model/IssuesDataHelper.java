/*
 * Keeps one project's issues through the base helper, under the kind "issue" and the project's id.
 * bulkInsert pairs each issue with its own id, and update replaces the stored json of the issue
 * with the given id.
 */
package com.dravolio.client.model;

import android.content.ContentValues;
import android.content.Context;

import com.dravolio.client.bean.Issue;
import com.dravolio.client.bean.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached issues of one project.
 */
public class IssuesDataHelper extends BaseDataHelper {

    public IssuesDataHelper(Context context, Project project) {
        super(context, "issue", project.getId());
    }

    public void bulkInsert(List<Issue> issues) {
        List<String> ids = new ArrayList<String>();
        for (Issue issue : issues) {
            ids.add(issue.getId());
        }
        bulkInsert(issues, ids);
    }

    public int update(String id, String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        return update(id, values);
    }
}
