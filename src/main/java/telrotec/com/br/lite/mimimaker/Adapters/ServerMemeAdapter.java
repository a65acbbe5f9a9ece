/*
 * Shows memes fetched from a server as square thumbnails mixed with native ad tiles, and opens the
 * meme editor when a thumbnail is tapped. An entry whose exact class is ServerMemeModel gets the
 * meme layout. Every other entry gets the ad-wall layout and is converted to a NativeAdModel when
 * bound. Thumbnails are loaded at a fixed pixel size computed once in the constructor, and a
 * failed load is attempted a second time.
 */
package telrotec.com.br.lite.mimimaker.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import telrotec.com.br.lite.mimimaker.Model.Ads.NativeAdModel;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.ServerMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.View.Activities.MemeStudioActivity;
import telrotec.com.br.lite.mimimaker.View.Components.SquareImageView;

public class ServerMemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<BaseModel> serverMemes;
    private OnNeedLoadMoreListener onNeedLoadMoreListener;
    private OnMemeClickListener onMemeClickListener;

    /**
     * Edge length for thumbnails in pixels: 100 dp scaled by density, for example 200 at density
     * 2.0.
     */
    private int heightWidth=0;

    /**
     * The adapter keeps the passed list itself, so changes the caller makes to it appear once the
     * adapter is notified.
     */
    public ServerMemeAdapter(Context context, List<BaseModel> serverMemes, OnMemeClickListener onMemeClickListener){
        this.context=context;

        this.serverMemes=serverMemes;
        this.onMemeClickListener=onMemeClickListener;

        this.heightWidth=(int)(100*context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_meme, parent, false);

            viewHolder = new ViewHolderMeme(view);
            // Replaces the constructor's context with the one from the inflated view, which later
            // image loads and the click handler use.
            this.context=view.getContext();
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_native_ad_wall, parent, false);
            viewHolder = new ViewHolderAd(view);
            this.context=view.getContext();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch here must agree with getItemViewType, since each holder cast depends on which
        // layout onCreateViewHolder built for that type.
        if (this.serverMemes.get(position).getClass() == ServerMemeModel.class) {
            ((ViewHolderMeme) holder).setModel(this.serverMemes.get(position).toModel(ServerMemeModel.class));
        }else{
            ((ViewHolderAd) holder).setAds(this.serverMemes.get(position).toModel(NativeAdModel.class).getNativeAd());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 only for the exact class ServerMemeModel, so subclasses would be shown as ads.
        if (this.serverMemes.get(position).getClass() == ServerMemeModel.class) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return this.serverMemes.size();
    }

    public class ViewHolderMeme extends RecyclerView.ViewHolder {
        private SquareImageView squareImageView;
        private ServerMemeModel serverMemeModel;

        public ViewHolderMeme(View itemView) {
            super(itemView);

            squareImageView=(SquareImageView) itemView.findViewById(R.id.meme_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor with the bound model and whatever drawable the image view
                    // is showing at tap time.
                    MemeStudioActivity.startActivity(context, serverMemeModel, squareImageView.getDrawable());
                }
            });
        }

        public void setModel(ServerMemeModel serverMemeModel){
            // Stored so the click handler and the retry callback use the model from the latest
            // bind.
            this.serverMemeModel =serverMemeModel;

            Picasso.with(context)
                    .load(Uri.parse(this.serverMemeModel.getThumbnail()))
                    .resize(heightWidth, heightWidth)
                    .into(this.squareImageView, new Callback() {
                        // Nothing further is needed once the thumbnail is shown.
                        @Override
                        public void onSuccess() {
                        }

                        // Retries the thumbnail load once
                        @Override
                        public void onError() {
                            // The second attempt passes no callback, so if it also fails no
                            // further retry happens.
                            Picasso.with(context)
                                    .load(Uri.parse(serverMemeModel.getThumbnail()))
                                    .resize(heightWidth, heightWidth)
                                    .into(squareImageView);
                        }
                    });
        }


    }



    public class ViewHolderAd extends RecyclerView.ViewHolder {
        NativeAdViewAppWall nav_nf;

        public ViewHolderAd(View itemView) {
            super(itemView);

            nav_nf=(NativeAdViewAppWall)itemView.findViewById(R.id.native_ad_view_app_wall);
            // Turns on the sponsored label once, when the holder is created.
            nav_nf.showSponsored(true);
        }

        public void setAds(NativeAd nativeAd){
            nav_nf.setNativeAd(nativeAd);
        }
    }

    public interface OnNeedLoadMoreListener{
        void onNeedLoadMore(boolean wallOrfetchedLiked);
    }

    public interface OnMemeClickListener{
        void onMemeClick(ServerMemeModel serverMemeModel);
    }
}
