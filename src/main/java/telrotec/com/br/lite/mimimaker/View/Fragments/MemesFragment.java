/*
 * Shows memes from the Firebase Realtime Database "basememe" node, ordered by "page", in a
 * four-column grid with a banner ad. The loaded list lives in the static serverMemeModels, so
 * every instance and the static setter and getter share it, and a new fragment can show it without
 * querying again. onCreateView runs bindView, setListeners and initializeView in that order.
 * initializeView needs the bound views, and it creates the adapter before calling findMemes.
 * findMemes either reuses a non-empty cached list or shows the progress bar and attaches a
 * database listener that rebuilds the list.
 */
package telrotec.com.br.lite.mimimaker.View.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.appodeal.ads.Appodeal;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import telrotec.com.br.lite.mimimaker.Adapters.ServerMemeAdapter;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.AdsHelper;

public class MemesFragment extends Fragment {

    private View view;
    private RecyclerView rcvServerMemes;
    private RecyclerView.Adapter rcvServerMemesAdapter;
    private GridLayoutManager rcvServerMemesLayoutManager;
    /**
     * Static, so the loaded list outlives this fragment and is shared with every instance and with
     * setServerMemeModels. findMemes relies on this to skip a repeat query.
     */
    private static List<BaseModel> serverMemeModels = new ArrayList<>();
    private DatabaseReference mDatabase;
    private ProgressBar pgbLoadMemes;
    /**
     * Per instance and starts true, so a new fragment given a non-empty cached list still takes
     * the reuse branch once.
     */
    private boolean firstCall = true;

    public static MemesFragment newInstance(){
        return new MemesFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_memes, container, false);
        bindView();
        setListeners();
        initializeView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
    }

    private void bindView(){
        rcvServerMemes = (RecyclerView)view.findViewById(R.id.rcvServerMemes);
        pgbLoadMemes = (ProgressBar)view.findViewById(R.id.pgbLoadMemes);
    }

    private void setListeners(){

    }

    private void initializeView(){
        // The adapter holds the static list itself, so any later clear or addAll on
        // serverMemeModels shows after a notify. The click callback is empty, so tapping a meme
        // does nothing here.
        rcvServerMemesAdapter = new ServerMemeAdapter(getContext(), serverMemeModels, new ServerMemeAdapter.OnMemeClickListener() {
            @Override
            public void onMemeClick(ServerMemeModel serverMeme) {

            }
        });
        rcvServerMemes.setAdapter(rcvServerMemesAdapter);
        // Four columns. Memes take one cell each and any other item takes 3, so a row holding a
        // non-meme item has one cell left.
        rcvServerMemesLayoutManager = new GridLayoutManager(getContext(),4);
        rcvServerMemesLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An exact class match: only ServerMemeModel items are a single cell, and
                // subclasses or ad entries span 3.
                if(serverMemeModels.get(position).getClass() == ServerMemeModel.class){
                    return 1;
                }else {
                    return 3;
                }
            }
        });
        rcvServerMemes.setLayoutManager(rcvServerMemesLayoutManager);
        findMemes();
    }

    private void findMemes(){
        DatabaseReference mPostReference = FirebaseDatabase.getInstance().getReference("basememe");
        int serverMemesSize = getServerMemeModels().size();
        // Returns only when the cache is filled and this instance has already loaded once. An
        // empty cache always goes to the query branch.
        if(serverMemesSize > 0 && !firstCall)return;
        // Reuse path: the cached list is shown at once and a native ad entry is added, with no
        // database call.
        if(serverMemesSize > 0){
            rcvServerMemesAdapter.notifyDataSetChanged();
            firstCall = false;
            AdsHelper.AddNativeAdToList("SERVER_MEMES",getContext(),rcvServerMemesAdapter,serverMemeModels, 33,false);
        }else {
            pgbLoadMemes.setVisibility(View.VISIBLE);
            // addValueEventListener stays registered after the first result, so onDataChange runs
            // with the initial data and again on every later change under "basememe".
            mPostReference.orderByChild("page").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Clearing first makes each snapshot replace the list instead of appending to
                    // it. It also removes the ad entry added by the previous pass before a new one
                    // is added.
                    serverMemeModels.clear();
                    firstCall = false;
                    // Children come in "page" order because of orderByChild, and each is mapped
                    // onto ServerMemeModel fields by getValue.
                    for(DataSnapshot memeSnapshot : dataSnapshot.getChildren()){
                        ServerMemeModel serverMemeModel = memeSnapshot.getValue(ServerMemeModel.class);
                        serverMemeModels.add(serverMemeModel);
                    }
                    // The ad is added again after every rebuild, and the adapter is refreshed only
                    // afterwards, so the grid shows the final list.
                    AdsHelper.AddNativeAdToList("SERVER_MEMES",getContext(),rcvServerMemesAdapter,serverMemeModels,33,false);
                    rcvServerMemesAdapter.notifyDataSetChanged();
                    pgbLoadMemes.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On failure only the spinner is hidden; whatever list was loaded before stays
                    // on screen.
                    pgbLoadMemes.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Copies into the existing static list instead of replacing it, so adapters already holding
     * that list see the new items after a notify.
     */
    public static void setServerMemeModels(List<BaseModel> _serverMemeModels){
        serverMemeModels.clear();
        serverMemeModels.addAll(_serverMemeModels);
    }

    /**
     * Returns the live shared list, not a copy; findMemes uses its size to decide whether to
     * query.
     */
    public static List<BaseModel> getServerMemeModels() {
        return serverMemeModels;
    }
}
