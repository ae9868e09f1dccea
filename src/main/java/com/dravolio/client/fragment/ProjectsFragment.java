/*
 * Fetches the user's projects through BasePageListFragment's single load, with a URL built from
 * the token. Their names are shown in an ArrayAdapter, and the Project objects are kept in a
 * parallel list. Clicking one replaces the container with that project's IssuesListFragment on the
 * back stack. On attach it reports its section number to MainActivity for the title.
 */
package com.dravolio.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.api.DravoLioApi;
import com.dravolio.client.bean.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's projects, the first tab of the drawer. Choosing one shows its issues.
 */
public class ProjectsFragment extends BasePageListFragment<Project[]> {
    /**
     * Kept in the same order as names, so a row position minus the header count indexes it.
     */
    private final List<Project> projects = new ArrayList<Project>();
    private ArrayAdapter<String> names;

    public static ProjectsFragment newInstance(int sectionNumber) {
        ProjectsFragment fragment = new ProjectsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast means it works only inside MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt("section_number"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getUrl ignores the page, so loading more would only fetch the same list again. It is
        // turned off.
        mLoadMoreEnable = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift positions: with one header, row 1 gives projects.get(0).
                Project project = projects.get(position - mListView.getHeaderViewsCount());
                // Back-stacked so Back returns to the projects list. MainActivity pops this entry
                // on a section switch.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, IssuesListFragment.newInstance(project))
                        .addToBackStack(null)
                        .commit();
            }
        });
        // Loads again each time the view is created.
        loadFirstPage();
        return view;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_data_list;
    }

    @Override
    protected BaseAdapter newAdapter() {
        names = new ArrayAdapter<String>(getActivity(), R.layout.item_project);
        return names;
    }

    @Override
    protected String getUrl(int page) {
        return String.format(DravoLioApi.PROJECTS_LIST, AppData.token);
    }

    @Override
    protected void processData(Project[] data) {
    }

    @Override
    protected void setUi(Object data) {
        // Null data leaves the current list as it is. Otherwise both lists are rebuilt, so a
        // repeat load does not duplicate rows.
        if (data != null) {
            projects.clear();
            projects.addAll(Arrays.asList((Project[]) data));
            names.clear();
            for (Project project : projects) {
                names.add(project.getName());
            }
        }
    }

    @Override
    protected Class getResponseDataClass() {
        // The base parses the response into this class, which matches the Project[] cast in setUi.
        return Project[].class;
    }
}
