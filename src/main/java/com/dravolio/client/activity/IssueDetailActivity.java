/*
 * Shows one issue in a CrashDetailFragment, reading the issue and its project from the extras that
 * launch puts in. Every finish returns RESULT_OK with "needUpdate" taken from the fragment, and
 * MainActivity passes that result to its container fragment under request code 0.
 */
package com.dravolio.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravolio.client.R;
import com.dravolio.client.bean.Issue;
import com.dravolio.client.bean.Project;
import com.dravolio.client.fragment.CrashDetailFragment;

/**
 * One issue's detail. Its result tells the issues list whether the issue's state was changed.
 */
public class IssueDetailActivity extends AppCompatActivity {
    /**
     * Needed by finish(). After recreation it is looked up again instead of being built anew.
     */
    private CrashDetailFragment fragment;

    /**
     * Starts it for result with request code 0.
     */
    public static void launch(Activity activity, Issue issue, Project project) {
        Intent intent = new Intent(activity, IssueDetailActivity.class);
        intent.putExtra("issue", issue);
        intent.putExtra("project", project);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        Issue issue = getIntent().getParcelableExtra("issue");
        // Read from the intent on every create, so the title survives recreation.
        setTitle(issue.getTitle());
        if (savedInstanceState == null) {
            fragment = CrashDetailFragment.newInstance(issue,
                    (Project) getIntent().getParcelableExtra("project"));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            // The fragment manager has already restored the fragment here, so adding a new one
            // would stack two.
            fragment = (CrashDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void finish() {
        // The result is always OK, so the caller must read "needUpdate" to know whether to reload.
        setResult(RESULT_OK, new Intent().putExtra("needUpdate", fragment.isNeedUpdate()));
        super.finish();
    }
}
