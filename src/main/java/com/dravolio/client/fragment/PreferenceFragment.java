/*
 * Builds the settings screen from the pref_settings XML. It attaches intents to the about and FAQ
 * entries, each opening DravoLioWebActivity with url and title extras, and shows the app version
 * as a summary. Clicking the check-update entry queries FIR; when an update is needed, the entry's
 * intent is set to open the update URL in the same web activity. newInstance stores a section
 * number that onAttach passes to the host MainActivity.
 */
package com.dravolio.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.dravolio.client.Activity.DravoLioWebActivity;
import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.version.AppVersion;

public class PreferenceFragment extends com.dravolio.client.fragment.preference.PreferenceFragment implements Preference.OnPreferenceChangeListener{


    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PreferenceFragment newInstance(int sectionNumber) {
        PreferenceFragment fragment = new PreferenceFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor lets Android recreate the fragment; the arguments set in
     * newInstance survive that recreation.
     */
    public PreferenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载定义首选项布局的首选项文件
        addPreferencesFromResource(R.xml.pref_settings);

        // Each key comes from a string resource and must match a preference in pref_settings, or
        // findPreference returns null and the next call throws.
        Preference pref_about=findPreference(getString(R.string.pref_about));
        Intent aboutIntent = new Intent(getActivity(), DravoLioWebActivity.class);
        aboutIntent.putExtra("url", "http://www.service.example/about");
        aboutIntent.putExtra("title", getActivity().getString(R.string.title_activity_about));
        pref_about.setIntent(aboutIntent);

        Preference pref_faq=findPreference(getString(R.string.pref_faq));
        Intent faqIntent = new Intent(getActivity(), DravoLioWebActivity.class);
        faqIntent.putExtra("url", "http://www.service.example/doc/faq");
        faqIntent.putExtra("title", getActivity().getString(R.string.title_activity_faq));
        pref_faq.setIntent(faqIntent);

        checkUpdatePreference = findPreference(getString(R.string.pref_checkUpdate));
        versionPreference = findPreference(getString(R.string.pref_version));
        // Shows the version as "v " followed by CommonUtils.getAppVersion.
        versionPreference.setSummary("v "+CommonUtils.getAppVersion(getActivity()));
        versionPreference.setShouldDisableView(true);

        // Each click starts a new asynchronous version check.
        checkUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {



                FIR.checkForUpdateInFIR("YOUR_FIR_APP_TOKEN",new VersionCheckCallback() {
                    @Override
                    public void onSuccess(AppVersion versionInfo, boolean needUpdate) {
                        // When an update is needed, the summary is set to pref_checkingUpdate and
                        // the update URL is attached as the entry's intent. When none is needed,
                        // only the summary is changed.
                        if (needUpdate){
                            String url=versionInfo.getUpdateUrl();

                            checkUpdatePreference.setSummary(AppData.getContext().getString(R.string.pref_checkingUpdate));
                            Intent checkIntent = new Intent(AppData.getContext(), DravoLioWebActivity.class);
                            checkIntent.putExtra("url", url);
                            checkIntent.putExtra("title", AppData.getContext().getString(R.string.title_activity_update));

                            checkUpdatePreference.setIntent(checkIntent);
                        }else{
                            checkUpdatePreference.setSummary(AppData.getContext().getResources().getString(R.string.pref_summary_checkUpdate));
                        }
                    }

                    @Override
                    public void onFail(String error, int resStatus) {
                        Toast.makeText(AppData.getContext(), "检查版本失败.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });

                // Returning false lets the framework also launch the entry's intent. The first
                // click only checks, and a later click opens the update page set by an earlier
                // successful check while also checking again.
                return false;
            }
        });
    }


    Preference checkUpdatePreference;
    Preference versionPreference;


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(
                getArguments().getInt("section_number"));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("设置页面 PreferenceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页面 PreferenceFragment");
    }
}
