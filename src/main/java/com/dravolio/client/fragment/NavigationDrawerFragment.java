/*
 * Drives a navigation drawer: a ListView with a non-selectable header (blurred random background,
 * avatar, email, username) and four tab rows, tied to the host's DrawerLayout and toolbar through
 * an ActionBarDrawerToggle. Calls must come in this order: onAttach stores the host as callbacks,
 * onCreate restores the selected position, onCreateView builds the list and injects the header
 * views, and then the host calls setUp. setUp creates userDataHelper and the loader, wires the
 * toggle and starts the background blur. Row clicks update the adapter's highlighted tab and
 * report a header-inclusive list position to the host through selectItem. The header is filled
 * from a cursor loader over the stored user; when the store is empty, the user is fetched from the
 * network and written back through userDataHelper.
 */
package com.dravolio.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.bean.User;
import com.dravolio.client.data.GsonRequest;
import com.dravolio.client.data.RequestManager;
import com.dravolio.client.model.UserDataHelper;
import com.dravolio.client.utils.CommonUtils;
import com.dravolio.client.utils.FastBlur;
import com.dravolio.client.view.CircleImageView;
import com.rey.material.util.ThemeUtil;
import com.rey.material.widget.ListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {



    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Shared preference key tracking whether the user has already opened the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Null until setUp runs, so every use outside setUp checks it or requires setUp to have run
     * first.
     */
    private DrawerLayout drawerLayout;
    private ListView listView;
    /**
     * The fragment's container view in the activity layout, found in setUp; it is the view opened,
     * closed and tested by isDrawerOpen.
     */
    private View drawerView;
    /**
     * Loaded from PREF_USER_LEARNED_DRAWER in onCreate and set to true the first time the drawer
     * opens; while false, setUp opens the drawer automatically.
     */
    boolean drawerLearned;
    DrawerAdapter drawerAdapter;

    /**
     * True only when onCreate received saved state; it stops setUp from opening the drawer again
     * after a recreation.
     */
    private boolean restoredFromState;

    /**
     * The header views are assigned by ButterKnife.inject in onCreateView, so they are null before
     * that and again after reset.
     */
    @InjectView(R.id.iv_bg)
    ImageView mIvBg;
    @InjectView(R.id.iv_avatar)
    CircleImageView mIvAvatar;
    @InjectView(R.id.tv_email)
    TextView mTvEmail;
    @InjectView(R.id.tv_username)
    TextView mTvUsername;

    /**
     * Row order of the drawer. Adapter position i shows tabs[i], which sits at list position i + 1
     * because the header takes list position 0. tabIcons must stay parallel to this array with the
     * same length.
     */
    Tab[] tabs = new Tab[]{
            Tab.PROJECTS,
            Tab.SETTINGS,
            Tab.FEEDBACK,
            Tab.LOGOUT
    };
    /**
     * Rows display the drawerLabel string resources chosen by position, not these labels; a label
     * is used only through toString and equalsName.
     */
    public enum Tab {
        PROJECTS("我的项目"), SETTINGS("应用设置"), FEEDBACK("用户反馈"),  LOGOUT("注销账户");


        private final String label;

        Tab(String label) {
            this.label = label;
        }

        /**
         * Returns false for null; otherwise it is an exact, case-sensitive comparison with the
         * label.
         */
        public boolean equalsName(String otherName) {
            return (otherName != null) && label.equals(otherName);
        }

        public String toString() {
            return this.label;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false when the preference has never been written, so the drawer auto-opens
        // on the first setUp.
        drawerLearned = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            restoredFromState = true;
        }
        // This runs before setUp, so drawerLayout is still null and only the host callback fires.
        // callbacks is already set because onAttach precedes onCreate, so the host learns the
        // initial position (1 = PROJECTS).
        selectItem(selectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called, and the
        // toggle would not receive home-button clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(
                R.layout.navigation_drawer_list, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position counts the header at 0. The header is added as non-selectable, so
                // position is 1 or more. For example, tapping the SETTINGS row gives position 2,
                // which maps to tabs[1] and calls selectItem(2).
                drawerAdapter.setSelectedTab(tabs[position-1]);
                selectItem(position);
            }
        });
        // Passing listView as the parent with attachToRoot false lets the header's layout params
        // resolve without attaching it; it is added later through addHeaderView.
        ViewGroup header= (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.navigation_drawer_header, listView, false);
        // This must happen before setUp, which reads mIvBg for the background image.
        ButterKnife.inject(this,header);

        // isSelectable is false, so header taps never reach the item listener and can't cause
        // tabs[-1].
        listView.addHeaderView(header, null, false);
        drawerAdapter=new DrawerAdapter(NavigationDrawerFragment.this,getActivity());
        listView.setAdapter(drawerAdapter);
        // Highlights PROJECTS whenever the view is built, matching the default selectedPosition of
        // 1.
        drawerAdapter.setSelectedTab(Tab.PROJECTS);
        return listView;
    }

    /**
     * Returns false before setUp, because drawerLayout is still null.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Passed to requestUserInfo when the loader finds no stored user.
     */
    private String accessToken;
    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar,String token) {
        this.accessToken = token;
        // This must come before initLoader, because initLoader calls onCreateLoader, which reads
        // userDataHelper. The helper is built with AppData.token, while the network request uses
        // the token argument.
        userDataHelper = new UserDataHelper(AppData.getContext(),AppData.token);
        getLoaderManager().initLoader(0, null, this);
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // The host must be an AppCompatActivity whose support action bar is already set; otherwise
        // getSupportActionBar returns null here.
        ActionBar actionBar = getSupportBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                this.drawerLayout,         /* DrawerLayout object */
                toolbar,
                0,  /* "open drawer" description for accessibility */
                0  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment is removed; the isAdded guard keeps
                // getActivity() from being used when the fragment has no activity.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Persisting the flag on the first open stops setUp from auto-opening the drawer
                // on later launches.
                if (!drawerLearned) {
                    drawerLearned = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }

                CommonUtils.closeInput(getActivity());

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        try {
            Random random = new Random();
            // nextInt(5) + 1 gives 1 to 5, so one of the assets bg1.jpg to bg5.jpg is chosen; for
            // example, nextInt returning 2 opens bg3.jpg.
            int num = random.nextInt(5) + 1;
            InputStream bg = getResources().getAssets().open("bg"+num+".jpg");
            Drawable drawable = Drawable.createFromStream(bg, "bg" + random + ".jpg");
            bg.close();
            mIvBg.setImageDrawable(drawable);

            // Blurring needs mIvBg's measured size and position, which exist only after layout, so
            // the work waits for the first pre-draw pass.
            mIvBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the blur runs once rather than on
                    // every frame.
                    mIvBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    mIvBg.buildDrawingCache();

                    // The drawing cache is a bitmap of mIvBg as currently rendered, with the
                    // unblurred asset image.
                    Bitmap bmp = mIvBg.getDrawingCache();
                    blurBackground(bmp,mIvBg);

                    return true;
                }
            });
        } catch (IOException e) {
            // If the asset can't be opened, the background stays empty and no blur listener is
            // registered.
            e.printStackTrace();
        }

        // Routes open and close events to drawerToggle, which runs the overridden onDrawerOpened
        // and onDrawerClosed.
        this.drawerLayout.setDrawerListener(drawerToggle);

        // 用户尚未了解抽屉且不是从保存状态恢复时，自动打开抽屉。
        if (!drawerLearned && !restoredFromState) {
            this.drawerLayout.openDrawer(drawerView);
        }
        // 延迟同步图标以避免 onCreate() 期间的不平滑
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * A header-inclusive list position: 1 to 4 for the four tabs, with a default of 1 (PROJECTS).
     * onSaveInstanceState saves it and onCreate restores it.
     */
    private int selectedPosition = 1 ;

    /**
     * Records the position, closes the drawer once setUp has run, and passes the same list
     * position to the host, so the host sees 1 for PROJECTS through 4 for LOGOUT.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        Log.e("selectItem",""+position);
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time with a
            // clearer message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selectItem after detach does not call the old activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 抽屉打开时在操作栏显示应用标题。
        if (drawerLayout != null && isDrawerOpen()) {
            showAppTitle();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home/up click to open or close the drawer; other items fall
        // through to the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 在操作栏显示应用名称作为标题。
     */
    private void showAppTitle() {
        // Shown only when onCreateOptionsMenu finds the drawer open.
        ActionBar actionBar = getSupportBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getSupportBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }


    /**
     * Adapter positions are 0-based over fragment.tabs and do not count the header. selectedTab is
     * the one highlighted row, set by both click paths.
     */
    static class DrawerAdapter extends BaseAdapter {
        private Context context;

        DrawerAdapter(NavigationDrawerFragment fragment, Context context) {
            super();
            this.fragment = fragment;
            this.context=context;
        }

        final NavigationDrawerFragment fragment;
        private Tab selectedTab;

        public void setSelectedTab(Tab tab) {
            // Invalidates only on a real change, so the list is redrawn to move the highlight.
            if (tab != selectedTab) {
                selectedTab = tab;
                notifyDataSetInvalidated();
            }
        }

        @Override
        public int getCount() {
            return fragment.tabs.length;
        }

        @Override
        public Object getItem(int position) {
            return fragment.tabs[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers use the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so every visual property below must be set
            // on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.navigation_drawer_item, parent, false);
            }

            TextView tvLabel = (TextView) convertView.findViewById(R.id.label);
            tvLabel.setTag(position);
            // The label has its own click handler, so taps on it take this path rather than the
            // list's item listener. It passes position + 1 so selectItem receives the same
            // header-inclusive position; for example, row 0 (PROJECTS) calls selectItem(1).
            tvLabel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    fragment.drawerAdapter.setSelectedTab(fragment.tabs[position]);
                    fragment.selectItem(position + 1);
                }
            });
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
            Tab tab=(Tab)getItem(position);

            // LOGOUT rows show a separator line above them; a recycled row hides it again.
            if (tab.equals(Tab.LOGOUT)){
                convertView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.top_line).setVisibility(View.GONE);
            }

            // Indexed by adapter position, in parallel with tabs; a position past its end would
            // throw.
            int icon =fragment.tabIcons[position];
            String text="";
            // The label comes from the drawerLabel1 to drawerLabel4 resources by position; any
            // position above 3 would get an empty string.
            if (position==0){
                text=fragment.getResources().getString(R.string.drawerLabel1);
            }else if (position==1){
                text=fragment.getResources().getString(R.string.drawerLabel2);
            }else if (position==2){
                text= fragment.getResources().getString(R.string.drawerLabel3);
            }else if (position==3){
                text=fragment.getResources().getString(R.string.drawerLabel4);
            }

            tvLabel.setText(text);

            ivIcon.setImageDrawable(context.getResources().getDrawable(icon));

            // The selected row gets the drawer background color and the theme's primary text
            // color. The else branch resets both, because a recycled row may have been the
            // selected one.
            if(tab==selectedTab){
                convertView.setBackgroundColor(context.getResources().getColor(R.color.drawer_bg_color));
                tvLabel.setTextColor(ThemeUtil.colorPrimary(context, 0));
            }
            else{

                convertView.setBackgroundResource(0);
                tvLabel.setTextColor(Color.BLACK);
            }

            return convertView;
        }
    }

    int []  tabIcons = new int[]{
            R.drawable.ic_change_bg,
            R.drawable.ic_action_settings_grey,
            R.drawable.ic_action_info_grey,
            R.drawable.ic_logout_grey
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Called through initLoader in setUp, after userDataHelper has been assigned there.
        return userDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // An empty cursor means no stored user, so the user is requested over the network. A
        // non-empty cursor shows its first row. A null cursor changes nothing.
        if (cursor!=null && cursor.getCount()==0){
            requestUserInfo(accessToken);
        } else if (cursor != null && cursor.moveToFirst()) {
            User user = User.fromCursor(cursor);
            showUser(user);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Requires setUp to have run; drawerLayout is null before that.
     */
    public void setClose(){
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * With downsampleFactor 1, scaleFactor is 1, so the overlay has exactly the view's measured
     * size (for example, 720 × 400 gives a 720 × 400 bitmap). The canvas is shifted by the view's
     * left and top before the cached bitmap is drawn at 0,0. The overlay is blurred with radius 20
     * and replaces the view's image.
     */
    private void blurBackground(Bitmap bmp, ImageView iv_content){
        float radius=20f;
        float downsampleFactor=1;

        // 缩放因子为 1，位图保持原尺寸。
        float scaleFactor = 1 / downsampleFactor;
        // 按视图尺寸截取背景，创建输出位图。
        Bitmap overlay = Bitmap.createBitmap((int) (iv_content.getMeasuredWidth() / scaleFactor), (int) (iv_content.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-iv_content.getLeft() / scaleFactor, -iv_content.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp, 0, 0, paint);
        // 对截取的背景做快速模糊。
        Bitmap overlayResult=FastBlur.doBlur(overlay, (int) radius, true);

        Drawable drawable = new BitmapDrawable(getResources(), overlayResult);
        iv_content.setImageDrawable(drawable);

    }

    /**
     * Created in setUp and read by onCreateLoader and requestUserInfo.
     */
    UserDataHelper userDataHelper;

    /**
     * Sends a GET request with the token as a query parameter. On success, the stored user is
     * deleted and the response inserted, so at most the new record remains. On failure, the stack
     * trace is printed and a short toast is shown.
     */
    private void requestUserInfo(String token) {
        String url = String.format("https://api.service.example/user?access_token=%1$s", token);
        executeRequest(new GsonRequest<User>(url, User.class, Request.Method.GET, null, new Response.Listener<User>() {
            @Override
            public void onResponse(User user) {
                userDataHelper.deleteUser();
                userDataHelper.bulkInsert(user);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Toast.makeText(getActivity(), "获取用户信息失败.", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void showUser(User user){
        // The email is set unconditionally. The username is set only when it is non-null, so
        // otherwise the header keeps its layout text.
        mTvEmail.setText(user.getEmail());
        if (user.getName()!=null)
        mTvUsername.setText(user.getName());
        // Passes ic_avatar for both drawable arguments of loadImage.
        RequestManager.loadImage(user.getAvatar(), mIvAvatar, R.drawable.ic_avatar, R.drawable.ic_avatar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("打开抽屉页面 NavigationDrawerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("打开抽屉页面 NavigationDrawerFragment");
    }
}
