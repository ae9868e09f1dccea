/*
 * Brings android.preference screens to a support Fragment. The PreferenceManager is made in
 * onCreate and the ListView in onCreateView. The screen is bound whenever both exist, so
 * addPreferencesFromResource works before or after the view is made. Stop and destroy are passed
 * to the manager's non-public dispatch methods by reflection. Any reflection failure becomes an
 * IllegalStateException.
 */
package com.dravolio.client.fragment.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * A support Fragment that shows an android.preference screen in a ListView. A click reaches the
 * preference's own listener and then starts its intent.
 */
public class PreferenceFragment extends Fragment {
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, so addPreferencesFromResource and findPreference must come after onCreate.
        preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        // Binds a screen that was added before the view existed.
        bindPreferences();
        return listView;
    }

    @Override
    public void onDestroyView() {
        // Dropped so a later addPreferencesFromResource does not bind to a destroyed view.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        callManager("dispatchActivityStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callManager("dispatchActivityDestroy");
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // Passing the current screen as the root merges a second resource into it instead of
        // replacing it.
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(),
                preferencesResId, preferenceScreen);
        // PreferenceManager keeps its screen through a method that is not public.
        try {
            Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences",
                    PreferenceScreen.class);
            setPreferences.setAccessible(true);
            setPreferences.invoke(preferenceManager, preferenceScreen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Binds at once if the view already exists. Otherwise onCreateView does it.
        bindPreferences();
    }

    public Preference findPreference(CharSequence key) {
        return preferenceManager.findPreference(key);
    }

    private void bindPreferences() {
        // Either one missing means a later call will bind.
        if (listView != null && preferenceScreen != null) {
            preferenceScreen.bind(listView);
        }
    }

    private void callManager(String name) {
        try {
            // Looks up only no-argument methods.
            Method method = PreferenceManager.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(preferenceManager);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
