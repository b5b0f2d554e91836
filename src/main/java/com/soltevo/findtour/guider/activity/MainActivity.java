/*
 * Hosts the guide's home screen. It has a navigation drawer whose header shows the guide's name,
 * mobile number and avatar, a balance label with a wallet button, and a content area that holds a
 * MainFragment. The guide arrives as the "user" Parcelable extra. When that extra is absent,
 * getUserInfo fetches the guide with the id and token kept in preferences, fills the header and
 * balance, stores the returned credentials and rebuilds the fragment. mGuide is the shared state:
 * the account, order-setting, wallet, order, reward and evaluate drawer items act only when it is
 * set. onActivityResult replaces mGuide when the account screen returns an edited copy.
 */
package com.soltevo.findtour.guider.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.soltevo.common.model.BaseModel.Base;
import com.soltevo.common.utils.OakLog;
import com.soltevo.common.utils.PreferenceUtils;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.fragment.MainFragment;
import com.soltevo.findtour.guider.model.Guide;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Tag handed to the user-info request in getUserInfo.
     */
    private static final String REQ_TAG_USER = "getUser";
    private static final String REQ_TAG_TOKEN = "getToken";
    private TextView mMobileText;
    private TextView mNameText;
    /**
     * The signed-in guide. It is null until it comes from the launching intent, from getUserInfo's
     * response or from the account screen's result.
     */
    private Guide mGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before KitKat the window drops its title and goes fullscreen. requestWindowFeature has
        // to run before the content view is set, so this block comes ahead of setContentView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Null when the activity is started without the extra; the block below then loads the
        // guide asynchronously.
        mGuide = getIntent().getParcelableExtra("user");

        if (mGuide == null) {
            // no user passed in, load it with the stored credentials
            String id = PreferenceUtils.getPrefString(this, "id", "");
            // Empty strings are passed through when nothing is stored, and the request is still
            // sent.
            String token = PreferenceUtils.getPrefString(this, "token", "");
            // Returns before the response arrives. The callback reads navigationView, which is
            // only assigned further down in onCreate, so it relies on the response being delivered
            // after onCreate has finished.
            getUserInfo(id, token);

        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_main);
        navigationView.getMenu().performIdentifierAction(R.id.nav_main, 0);
        // Calling the listener directly builds the main page now. With mGuide still null it gets
        // the no-argument MainFragment, which getUserInfo later replaces once the guide is loaded.
        // This only acts as the main page if the first menu item carries the nav_main id.
        onNavigationItemSelected(navigationView.getMenu().getItem(0));

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

         /* initial drawer */
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        /*  create drawer toggle */
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        /* set drawer toggle listener to drawer */
        drawer.setDrawerListener(toggle);
        // Sets the toggle's indicator to match whether the drawer is currently open or closed.
        toggle.syncState();

        /* set collapsing layout */
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);

        AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        StatusBarCompat
                .setStatusBarColorForCollapsingToolbar(this, barLayout, collapsingToolbarLayout,
                        mToolbar, 0);


        StatusBarCompat.translucentStatusBar(this, true);

        // the user may still be loading; getUserInfo fills the header then
        if (mGuide != null) {
            setNavHeaderView(mGuide);

            TextView amountText = (TextView) findViewById(R.id.amount_text_view);
            // An empty balance string is shown as 0.00 so the label is never blank; getUserInfo
            // applies the same rule.
            if (mGuide.getTotalBalance().isEmpty()) {
                amountText.setText("0.00");
            } else {
                amountText.setText(mGuide.getTotalBalance());
            }
        }

        // Unlike the drawer's wallet item, this button opens WalletActivity without the "gid"
        // extra.
        Button goToWalletBtn = (Button) findViewById(R.id.go_to_wallet_btn);
        goToWalletBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WalletActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; the activity only handles back normally once the
        // drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // MobclickAgent.onResume here and onPause below are paired, so the analytics agent sees
        // each foreground period.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = false;
        if (item.getItemId() == R.id.action_chat) {
            // PRIVATE is the only conversation type placed in the map handed to RongIM's
            // conversation list.
            Map<String, Boolean> supportedConversation = new HashMap<String, Boolean>();
            supportedConversation.put(Conversation.ConversationType.PRIVATE.getName(), false);

            RongIM.getInstance().startConversationList(this, supportedConversation);
            // true marks the click as consumed; every other item goes to the superclass.
            rv = true;
        } else {
            rv = super.onOptionsItemSelected(item);

        }

        return rv;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        //2 get menu's id
        int id = item.getItemId();

        //3 logic scope
        if (id == R.id.nav_main) {
            // A new MainFragment is created on every selection, with the guide when it is known.
            // The shared swap step at the end of the method installs it.
            if (mGuide == null) {
                mainFragment = MainFragment.newInstance();
            } else {
                OakLog.d(mGuide.getMobile());
                mainFragment = MainFragment.newInstance(mGuide);
            }

        } else if (id == R.id.nav_account && mGuide != null) {
            OakLog.d(mGuide.getName());
            Intent intent = new Intent(this, AccountActivity.class);
            intent.putExtra("user", mGuide);
            // Started for a result so that onActivityResult can take back the edited guide under
            // EDIT_ACCOUNT.
            startActivityForResult(intent, EDIT_ACCOUNT);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            // Returning false keeps NavigationView from marking this item as selected, so the main
            // page stays checked while the other screen is open.
            return false;
        } else if (id == R.id.nav_setting_order && mGuide != null) {
            Intent intent = new Intent(this, OrderSettingActivity.class);
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return false;
        } else if (id == R.id.nav_wallet && mGuide != null) {
            Intent intent = new Intent(this, WalletActivity.class);
            // The wallet, reward and evaluate screens receive only the guide's id under "gid". The
            // account and order screens get the whole Parcelable guide.
            intent.putExtra("gid", mGuide.getId());
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return false;
        } else if (id == R.id.nav_order && mGuide != null) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("guide", mGuide);
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return false;
        } else if (id == R.id.nav_reward && mGuide != null) {
            Intent intent = new Intent(this, RewardActivity.class);
            intent.putExtra("gid", mGuide.getId());
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return false;
        } else if (id == R.id.nav_evaluate && mGuide != null) {
            Intent intent = new Intent(this, EvaluateListActivity.class);
            intent.putExtra("gid", mGuide.getId());
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return false;
        } else if (id == R.id.nav_settings) {
            // Settings needs no guide. Unlike the branches above it does not return early, so it
            // falls through to the fragment swap below.
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } else {
            /** 网络状态异常 */
            Toast.makeText(getApplicationContext(), "无法连接服务器,请检查网络，稍候重试",
                    Toast.LENGTH_LONG).show();
        }

        //4 swapping the fragment
        if (mainFragment != null) {
            // Reached after the main page, settings, or the fallback branch. The fallback runs
            // when a guide-only item is tapped while mGuide is null and shows the network-error
            // toast. mainFragment keeps the last instance, so any of these paths commits it to
            // flContent again once it exists.
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.flContent, mainFragment).commit();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }


        // true lets NavigationView show the item as checked.
        return true;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills the drawer's first header view from the given guide. The avatar loads getCertPic at
     * 72x72, center-cropped, showing the default avatar while loading and on failure. An empty URL
     * leaves the image view untouched.
     */
    private void setNavHeaderView(Guide guide) {
        View headerView = navigationView.getHeaderView(0);
        mNameText = (TextView) headerView.findViewById(R.id.name_text);
        mMobileText = (TextView) headerView.findViewById(R.id.mobile_text);

        final ImageView avatarImage = (ImageView) headerView.findViewById(R.id.avatar_image);

        if (!guide.getCertPic().isEmpty()) {
            Picasso.with(getApplicationContext())
                    .load(guide.getCertPic())
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .resize(72, 72).centerCrop()
                    .into(avatarImage);
        }

        mMobileText.setText(guide.getMobile());
        mNameText.setText(guide.getName());
    }


    /**
     * Progress dialog opened by getUserInfo; both of its callbacks dismiss it.
     */
    private MaterialDialog materialDialog;


    /**
     * 取得用户信息
     */
    private void getUserInfo(String id, String token) {
        // The dialog is indeterminate (progress(true, 0)) and not cancelable, so the screen stays
        // blocked until one of the callbacks below dismisses it.
        materialDialog = new MaterialDialog.Builder(MainActivity.this)
                .content("加载中...")
                .progress(true, 0)
                .cancelable(false)
                .show();

        mHttpclient.getGuidInfo(id, token, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                String jsonStr = response.toString();
                // The anonymous TypeToken subclass keeps the generic Base<Guide> type at runtime.
                // Gson needs it so that getRs() yields a Guide.
                Type jsonType = new TypeToken<Base<Guide>>() {
                }.getType();

                Base<Guide> base = new Gson().fromJson(jsonStr, jsonType);

                // Only code 1 counts as success. Any other code just closes the dialog, leaving
                // mGuide null and the header unfilled.
                if (base.getCode() == 1) {
                    mGuide = base.getRs();

                    // Finds the header's name and mobile views by searching navigationView's view
                    // tree, which includes its header.
                    mNameText = (TextView) navigationView.findViewById(R.id.name_text);
                    mMobileText = (TextView) navigationView.findViewById(R.id.mobile_text);

                    mNameText.setText(mGuide.getName());
                    mMobileText.setText(mGuide.getMobile());

                    final ImageView avatarImage = (ImageView) findViewById(R.id.avatar_image);

                    // Here the avatar comes from getBanner at 88x88, while setNavHeaderView uses
                    // getCertPic at 72x72.
                    if (!mGuide.getBanner().isEmpty()) {
                        Picasso.with(getApplicationContext())
                                .load(mGuide.getBanner())
                                .placeholder(R.mipmap.default_avatar)
                                .error(R.mipmap.default_avatar)
                                .resize(88, 88).centerCrop()
                                .into(avatarImage);
                    }

                    TextView amountText = (TextView) findViewById(R.id.amount_text_view);
                    amountText.setText(mGuide.getTotalBalance().isEmpty() ? "0.00" : mGuide.getTotalBalance());
                    // Rebuilds the main page so the fragment gets the loaded guide instead of the
                    // no-argument instance created in onCreate.
                    onNavigationItemSelected(navigationView.getMenu().getItem(0));

                    // Saves the returned id, token and rytoken, so a later start without a "user"
                    // extra can request the guide again.
                    PreferenceUtils.setPrefString(getApplicationContext(), "id", mGuide.getId());
                    PreferenceUtils
                            .setPrefString(getApplicationContext(), "token", mGuide.getToken());
                    PreferenceUtils
                            .setPrefString(getApplicationContext(), "rytoken", mGuide.getRytoken());
                }

                materialDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                /** 网络状态异常 */
                Toast.makeText(getApplicationContext(), "无法连接服务器,请检查网络，稍候重试", Toast.LENGTH_LONG)
                        .show();

                // Dismissed on failure too; otherwise the non-cancelable dialog would keep
                // blocking the screen.
                materialDialog.dismiss();
            }
        }, REQ_TAG_USER);
    }


    /**
     * Request code for the account screen; onActivityResult matches on it.
     */
    private static final int EDIT_ACCOUNT = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case EDIT_ACCOUNT:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK replaces the guide. The returned "user" extra then refreshes
                    // the header and the main fragment.
                    mGuide = data.getParcelableExtra("user");
                    setNavHeaderView(mGuide);
                    onNavigationItemSelected(navigationView.getMenu().getItem(0));
                }
                break;
        }
    }



    /**
     * Assigned in onCreate after getUserInfo has started. It is read by the response callback and
     * by every header refresh.
     */
    private NavigationView navigationView;
    /**
     * The last main fragment built, kept so later selections can commit it again.
     */
    private MainFragment mainFragment;

}
