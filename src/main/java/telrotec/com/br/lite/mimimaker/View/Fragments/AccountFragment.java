/*
 * Shows the user's locally saved memes in a three-column grid under a banner ad. onCreateView
 * binds the grid, and bindView creates one localMemes list that the adapter and the span lookup
 * both hold by reference. Each onResume reloads LocalMemeModel.List into that same list, adds a
 * native ad entry once there are more than nine memes, and then refreshes the adapter. onResume
 * depends on bindView having already created the list and adapter.
 */
package telrotec.com.br.lite.mimimaker.View.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;

import java.util.ArrayList;
import java.util.List;

import telrotec.com.br.lite.mimimaker.Adapters.LocalMemeAdapter;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.LocalMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.AdsHelper;

public class AccountFragment extends Fragment {

    private View view;
    private RecyclerView rcvMyMemes;
    private RecyclerView.Adapter rcvMyMemesAdapter;
    private GridLayoutManager rcvMyMemesLM;
    /**
     * Mutate this list in place rather than reassigning it: the adapter and the span lookup keep
     * the original instance.
     */
    private List<BaseModel> localMemes;
    private Bitmap bitmapImage;
    String imageBase64;
    private String username;

    public static AccountFragment newInstance(){
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account, container, false);
        bindView();
        setListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view id is set before show so the banner is drawn into this fragment's container and
        // not another screen's.
        Appodeal.setBannerViewId(R.id.appodealBannerViewAccount);
        Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
        List<LocalMemeModel> _localMemes = LocalMemeModel.List(getContext());
        // When the loader returns null, the previous contents stay on screen unchanged.
        if(_localMemes == null)return;
        // Clearing and refilling keeps the list instance that the adapter shares, and it drops any
        // ad entry added on an earlier resume so ads do not pile up.
        localMemes.clear();
        localMemes.addAll(_localMemes);
        // Strictly more than nine: with 9 memes no ad is added; with 12, AddNativeAdToList is
        // called with 9.
        if(localMemes.size() > 9){
            AdsHelper.AddNativeAdToList("my_memes",getContext(),rcvMyMemesAdapter,localMemes,9,false);
        }
        // Notifies after the ad insertion, so the grid is redrawn with the final list.
        if(rcvMyMemesAdapter != null)rcvMyMemesAdapter.notifyDataSetChanged();
    }

    private void bindView(){
        rcvMyMemes = (RecyclerView)view.findViewById(R.id.rcvMyMemes);
        // Three columns per row.
        rcvMyMemesLM = new GridLayoutManager(getContext(),3);
        rcvMyMemesLM.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An exact class match, so only plain LocalMemeModel items take a single cell. Any
                // other BaseModel in the list, such as an entry added by AdsHelper, spans all 3
                // columns and fills its own row.
                if(localMemes.get(position).getClass() == LocalMemeModel.class){
                    return 1;
                }else {
                    return 3;
                }
            }
        });
        rcvMyMemes.setLayoutManager(rcvMyMemesLM);
        // The lookup above reads the localMemes field when positions are laid out, not now, so
        // creating the list after registering the lookup still works.
        localMemes = new ArrayList<>();
        // Passes 3, the same value as the grid's span count.
        rcvMyMemesAdapter = new LocalMemeAdapter(getContext(),localMemes,3);
        rcvMyMemes.setAdapter(rcvMyMemesAdapter);
    }

    private void setListeners(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
