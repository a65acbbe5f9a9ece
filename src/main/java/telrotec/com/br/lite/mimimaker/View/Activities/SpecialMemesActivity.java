/*
 * Shows a three-column grid of meme templates from the "worldCup" node of Firebase Realtime
 * Database, ordered by name, with a floating button that opens a random one in MemeStudioActivity.
 * The list is a static field handed to the adapter. A new instance that finds it already filled
 * only refreshes the grid and attaches no query. While a query listener is attached, every server
 * change clears and refills that list and refreshes the grid; onDestroy detaches it.
 */
package telrotec.com.br.lite.mimimaker.View.Activities;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.appodeal.ads.Appodeal;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import telrotec.com.br.lite.mimimaker.Adapters.ServerMemeAdapter;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;

public class SpecialMemesActivity extends AppCompatActivity {

    /**
     * Shared by all instances and passed to the adapter as the same object. It is changed in place
     * and followed by notifyDataSetChanged.
     */
    private static List<BaseModel> specialMemeModels = new ArrayList<>();
    private FloatingActionButton fab;
    private RecyclerView rcvSpecialMemes;
    private ProgressBar pgbLoadMemes;
    private RecyclerView.Adapter rcvSpecialMemesAdapter;
    private GridLayoutManager rcvSpecialMemesLayoutManager;
    private DatabaseReference mDatabase;
    private ValueEventListener memesListener;
    /**
     * Per instance: true until the first load, or until the cached list is reused.
     */
    private boolean firstCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_memes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Let the window extend beyond the screen decorations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        bindView();
        setListener();
        initializeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Places and shows the banner again on every resume.
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(this, Appodeal.BANNER_VIEW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // memesListener is set only when findMemes attached a query, so a reused cached list
        // leaves nothing to detach.
        if (memesListener != null) {
            mDatabase.orderByChild("name").removeEventListener(memesListener);
        }
    }

    private void bindView() {
        pgbLoadMemes = (ProgressBar) findViewById(R.id.pgbLoadMemes);
        fab = (FloatingActionButton) findViewById(R.id.fabRandom);
        rcvSpecialMemes = (RecyclerView) findViewById(R.id.rcvSpecialMemes);
    }

    private void setListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a random template when the list is not empty. The snackbar below is shown
                // on every click either way.
                if (SpecialMemesActivity.getSpecialMemeModels().size() > 0) {
                    int count = new Random().nextInt(SpecialMemesActivity.getSpecialMemeModels().size());
                    MemeStudioActivity.startActivity(
                            SpecialMemesActivity.this,
                            SpecialMemesActivity.getSpecialMemeModels().get(count).toModel(ServerMemeModel.class),
                            ActivityCompat.getDrawable(SpecialMemesActivity.this, R.drawable.meme)
                    );
                }
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    private void initializeView() {

        rcvSpecialMemesAdapter = new ServerMemeAdapter(this, specialMemeModels, new ServerMemeAdapter.OnMemeClickListener() {
            @Override
            public void onMemeClick(ServerMemeModel model) { }
        });
        rcvSpecialMemes.setAdapter(rcvSpecialMemesAdapter);
        rcvSpecialMemesLayoutManager = new GridLayoutManager(this, 3);

        // Template entries take one of the three columns, and any other BaseModel subclass takes
        // the whole row.
        rcvSpecialMemesLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (specialMemeModels.get(position).getClass() == ServerMemeModel.class) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });

        rcvSpecialMemes.setLayoutManager(rcvSpecialMemesLayoutManager);
        findMemes();
    }

    private void findMemes() {
        mDatabase = FirebaseDatabase.getInstance().getReference("worldCup");
        int countMemes = getSpecialMemeModels().size();
        // Three cases. A filled list after the first call does nothing. A filled list on the first
        // call only refreshes the grid and marks firstCall false, attaching no listener. An empty
        // list shows the progress bar and queries the server.
        if (countMemes > 0 && !this.firstCall) {
            return;
        } else if (countMemes > 0) {
            rcvSpecialMemesAdapter.notifyDataSetChanged();
            this.firstCall = false;
            return;
        }
        pgbLoadMemes.setVisibility(View.VISIBLE);
        // addValueEventListener stays attached until onDestroy, so every server change meanwhile
        // re-runs onDataChange.
        memesListener = mDatabase.orderByChild("name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clears first so each callback replaces the list rather than appending to it.
                specialMemeModels.clear();
                firstCall = false;
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    ServerMemeModel post = postSnapshot.getValue(ServerMemeModel.class);
                    specialMemeModels.add(post);
                }
                rcvSpecialMemesAdapter.notifyDataSetChanged();
                pgbLoadMemes.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled query only hides the progress bar and leaves the list as it was.
                pgbLoadMemes.setVisibility(View.GONE);
            }
        });
    }

    public static List<BaseModel> getSpecialMemeModels() {
        // Returns the live shared list, which onDataChange may clear and refill later.
        return specialMemeModels;
    }
}
