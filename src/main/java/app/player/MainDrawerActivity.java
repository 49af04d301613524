/*
 * Builds the shared drawer screen. onCreate inflates activity_main_drawer, keeps its views in
 * public fields, installs the toolbar as the action bar and links it to the drawer through an
 * ActionBarDrawerToggle. Drawer menu taps come back to onNavigationItemSelected, which opens the
 * record, favourites or settings screen and then closes the drawer. Subclasses must call
 * super.onCreate before using any of these fields, since they are null until then.
 */
package app.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dalvotix.karke.record.kare.R;
import com.dalvotix.karke.record.kare.activity.FavouriteSongActivity;
import com.dalvotix.karke.record.kare.activity.MyPreferenceActivity;
import com.dalvotix.karke.record.kare.activity.RecordActivity;

/**
 * Base screen with the toolbar, the tab bar and the navigation drawer. Subclasses add their
 * content to rootView (below the app bar) or to contentLayout.
 */
public class MainDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public LinearLayout rootView;
    public FrameLayout contentLayout;
    public ActionBarDrawerToggle drawerToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.navigationView);
        rootView = findViewById(R.id.rootView);
        contentLayout = findViewById(R.id.contentLayout);

        setSupportActionBar(toolbar);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer when it is
        // tapped; the two strings describe those actions for accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.drawer_record) {
            startActivity(new Intent(this, RecordActivity.class));
        } else if (id == R.id.drawer_favourite) {
            startActivity(new Intent(this, FavouriteSongActivity.class));
        } else if (id == R.id.drawer_settings) {
            startActivity(new Intent(this, MyPreferenceActivity.class));
        }
        // The drawer closes after every item, including an id that starts no screen, and returning
        // true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

}
