/*
 * Shows a bouncing logo while loading the "basememe" templates from Firebase Realtime Database,
 * ordered by page. Then it sets up ads and moves on to MainActivity. The loaded list goes into
 * MemesFragment's shared static store only while that store is empty, so later updates from the
 * still-attached listener do not replace it. The end of the animation, not the end of the data
 * load, decides when the app moves on.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.appodeal.ads.Appodeal;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.AdsHelper;
import telrotec.com.br.lite.mimimaker.View.Fragments.MemesFragment;

public class SplashScreenActivity extends AppCompatActivity {

    View logo;
    private ValueEventListener memesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the query before the layout is set, since it does not depend on any view.
        findMemes();
        setContentView(R.layout.activity_splash_screen);
        logo = findViewById(R.id.logo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume, so the animation runs again each time the activity resumes before
        // it finishes.
        startAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // memesListener is assigned in onCreate, so a listener exists to detach here.
        FirebaseDatabase.getInstance().getReference("basememe").orderByChild("page").removeEventListener(memesListener);
    }

    private void findMemes() {
        DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference("basememe");
        // The listener stays attached until this activity is destroyed, so changes meanwhile arrive
        // here.
        memesListener = dbReference.orderByChild("page").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Builds a fresh list on each callback.
                List<BaseModel> serverMemeModels = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ServerMemeModel post = postSnapshot.getValue(ServerMemeModel.class);
                    serverMemeModels.add(post);
                }
                if (MemesFragment.getServerMemeModels().size() <= 0) {
                    MemesFragment.setServerMemeModels(serverMemeModels);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });
    }

    private void startAnimation() {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets up ads before MainActivity starts, ahead of its Appodeal.onResume call.
                initAds();
                finishActivity();
            }
        });
        logo.startAnimation(myAnim);
    }

    private void initAds() {
        Appodeal.disableLocationPermissionCheck();
        Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 775);
        AdsHelper.AddNativeListener(this);
    }

    private void finishActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishes the splash so back from MainActivity does not return here.
        finish();
    }

}
