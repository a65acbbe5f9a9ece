/*
 * Hosts the bottom-navigation home screen. The memes and profile tabs swap fragments into the
 * content frame, and the "new" tab shows three floating buttons: a random template, the camera, or
 * a gallery image. Tab views are recorded in viewClick as they are chosen. onBackPressed does not
 * call super; it pops that list and replays a click on the previous tab, and backClick keeps the
 * replayed click from being recorded twice. Gallery picks come back through onActivityResult and
 * open MemeStudioActivity with the chosen image URI.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.appodeal.ads.Appodeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.View.Fragments.AccountFragment;
import telrotec.com.br.lite.mimimaker.View.Fragments.MemesFragment;

public class MainActivity extends AppCompatActivity {

    private FloatingActionButton fabMemes;
    private FloatingActionButton fabCamera;
    private FloatingActionButton fabGallery;
    private FrameLayout frameContent;
    private BottomNavigationView navigation;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    private FragmentManager fragmentManager;
    /**
     * Menu id of the tab whose fragment is shown now. It is set only in changeFragment and is used
     * to skip reselecting that tab.
     */
    private int idTabSelected;
    /**
     * Set by onBackPressed just before the replayed click, and cleared by the listener after it
     * reads the flag.
     */
    private boolean backClick = false;
    /**
     * History of tab item views, newest last, used as the back stack for tabs.
     */
    private List<View> viewClick = new ArrayList<>();

    /**
     * Request code for the gallery picker, checked in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 145;

    @Override
    public void onBackPressed() {
        showNewMemeButtons(false, false);
        backClick = true;
        // Drops the current tab and then replays the one before it. Example: with history [memes,
        // profile], back removes profile and clicks memes, leaving [memes]. The next back empties
        // the list and finishes the activity.
        if (viewClick.size() > 0) {
            viewClick.remove(viewClick.size() - 1);
        }
        if (viewClick.size() > 0) {
            viewClick.get(viewClick.size() - 1).performClick();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bindView();
        bindEvents();
        setInitViewState();
        startFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        Appodeal.onResume(this, Appodeal.BANNER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed gallery pick is handled; a cancelled pick or any other request is
        // ignored. Exceptions from opening the editor are printed and swallowed.
        if (resultCode == RESULT_OK && requestCode == RESULT_LOAD_IMAGE) {
            try {
                MemeStudioActivity.startActivity(this, data.getData());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // The "new" item only shows the buttons. It does not touch the fragment, the history
            // or idTabSelected.
            if (item.getItemId() == R.id.navigation_new) {
                showNewMemeButtons(true);
                return true;
            } else {
                switch (item.getItemId()) {
                    case R.id.navigation_memes: {
                        showNewMemeButtons(false, true);
                        break;
                    }
                    case R.id.navigation_profile: {
                        showNewMemeButtons(false, false);
                        break;
                    }
                }
            }

            // Reselecting the current tab changes no fragment. Returning true highlights it again
            // after the "new" item.
            if (item.getItemId() == idTabSelected) {
                return true;
            }

            // Reuses a fragment committed earlier under this tab's tag, and creates one only if
            // none is found.
            Fragment fragment = rescueFragment(item.getItemId());
            if (fragment == null) {
                switch (item.getItemId()) {
                    case R.id.navigation_memes: {
                        fragment = MemesFragment.newInstance();
                        break;
                    }
                    case R.id.navigation_profile: {
                        fragment = AccountFragment.newInstance();
                        break;
                    }
                }
            }

            // Records the tab view unless this selection is a replay from onBackPressed.
            if (!backClick) {
                viewClick.add(navigation.findViewById(item.getItemId()));
            }
            backClick = false;
            changeFragment(fragment, item.getItemId());

            return true;
        }

    };

    private void startFragment() {
        // Selects the memes tab by clicking its item view. The first fragment then goes through
        // the same listener path and becomes the first history entry.
        View memesItem = navigation.findViewById(R.id.navigation_memes);
        memesItem.performClick();
    }

    private void bindView() {
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        frameContent = (FrameLayout) findViewById(R.id.content);
        fabMemes = (FloatingActionButton) findViewById(R.id.fab_memes);
        fabCamera = (FloatingActionButton) findViewById(R.id.fab_camera);
        fabGallery = (FloatingActionButton) findViewById(R.id.fab_gallery);
    }

    private void bindEvents() {
        fabMemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMemeClick();
            }
        });

        fabCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabCameraClick();
            }
        });

        fabGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabGalleryClick();
            }
        });
    }

    private void setInitViewState() {
        // The action buttons start hidden until the "new" tab is chosen.
        this.fabMemes.setVisibility(View.GONE);
        this.fabCamera.setVisibility(View.GONE);
        this.fabGallery.setVisibility(View.GONE);
    }

    private void showNewMemeButtons(boolean show, boolean... changeFabCount) {
        if (show) {
            fabMemes.setVisibility(View.VISIBLE);
            fabCamera.setVisibility(View.VISIBLE);
            fabGallery.setVisibility(View.VISIBLE);
            fabMemes.setClickable(true);
            fabCamera.setClickable(true);
            fabMemes.setClickable(true);
        } else {
            fabMemes.setClickable(false);
            fabCamera.setClickable(false);
            fabMemes.setClickable(false);
            fabMemes.setVisibility(View.GONE);
            fabCamera.setVisibility(View.GONE);
            fabGallery.setVisibility(View.GONE);
        }
    }

    private void fabMemeClick() {
        // Picks a random index into the template list that SplashScreenActivity stores in
        // MemesFragment. If that entry does not convert to a ServerMemeModel, the loop walks back
        // toward index 0. Example: size 10, pick 7, and entries 7 and 6 give null, so entry 5 is
        // used.
        if (MemesFragment.getServerMemeModels() != null && MemesFragment.getServerMemeModels().size() > 0) {
            int count = new Random().nextInt(MemesFragment.getServerMemeModels().size());
            // An ad entry holds no template, so the pick steps back to the meme before it.
            while (count > 0 && MemesFragment.getServerMemeModels().get(count).toModel(ServerMemeModel.class) == null) count--;
            MemeStudioActivity.startActivity(this, MemesFragment.getServerMemeModels().get(count).toModel(ServerMemeModel.class), ActivityCompat.getDrawable(this, R.drawable.meme));
        }
    }

    private void fabCameraClick() {
        CameraActivity.startCamera(this);
    }

    private void fabGalleryClick() {
        // Asks the system for any image; the chosen URI comes back in onActivityResult under
        // RESULT_LOAD_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    private void changeFragment(Fragment fragment, int idTabSelected) {
        // A null fragment, as for an unhandled item id, changes nothing and leaves idTabSelected
        // as it was.
        if (fragment == null)
            return;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Tags the fragment with its tab id as a string, so rescueFragment can find it again
        // later.
        fragmentTransaction.replace(R.id.content, fragment, String.valueOf(idTabSelected));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        this.idTabSelected = idTabSelected;
    }

    private Fragment rescueFragment(int idTab) {
        // Returns null when no fragment was committed with this tab's tag.
        return fragmentManager.findFragmentByTag(String.valueOf(idTab));
    }

    private boolean verifyPermissions() {

        // Returns true only when both camera and storage-write permissions are granted. Otherwise,
        // on Android M and above, it requests both and returns false, and the answer comes later
        // in onRequestPermissionsResult. Below M it just returns false.
        int permissionCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permissionWriteStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCamera != PackageManager.PERMISSION_GRANTED || permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CAMERA_PERMISSION);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }
}
