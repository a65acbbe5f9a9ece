/*
 * Shows saved memes as square thumbnails mixed with native ad slots, and opens a dialog to view,
 * share or delete a meme. Each entry's exact class picks the view type: LocalMemeModel entries use
 * the meme layout, and anything else uses the ad layout. An ad is bound only if the entry converts
 * to a NativeAdModel holding a non-null ad. The adapter works on the caller's list directly,
 * adding a trailing entry in the constructor and removing entries on delete, so the caller sees
 * both changes. The context field is refreshed from each inflated view.
 */
package telrotec.com.br.lite.mimimaker.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import telrotec.com.br.lite.mimimaker.Model.Ads.NativeAdModel;
import telrotec.com.br.lite.mimimaker.Model.BaseModel;
import telrotec.com.br.lite.mimimaker.Model.Meme.LocalMemeModel;
import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.Util.ShareHelper;
import telrotec.com.br.lite.mimimaker.View.Components.SquareImageView;

public class LocalMemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<BaseModel> localMemes;
    private int adsInterval;

    public LocalMemeAdapter(Context context, List<BaseModel> localMemes, int interval){
        this.localMemes=localMemes;

        this.adsInterval = interval;

        // Empty entry at the end of the list, shown as an ad slot
        localMemes.add(new BaseModel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_meme, parent, false);

            viewHolder = new ViewHolderMeme(view);
            this.context=view.getContext();
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_native_ad, parent, false);
            viewHolder = new ViewHolderAd(view);
            this.context=view.getContext();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early when the list or the entry at this position is null, leaving the recycled
        // holder showing its previous content.
        if(this.localMemes==null || this.localMemes.size()<position || this.localMemes.get(position)==null){
            return;
        } else if (this.localMemes.get(position).getClass() == LocalMemeModel.class) {
            ((ViewHolderMeme) holder).setModel(this.localMemes.get(position).toModel(LocalMemeModel.class));
        }else if(this.localMemes.get(position)!=null){
            // Entries that are not exactly LocalMemeModel reach here, such as the trailing
            // BaseModel added by the constructor. The ad is set only when both the conversion
            // result and its native ad are non-null.
            NativeAdModel nativeAdModel =this.localMemes.get(position).toModel(NativeAdModel.class);
            if(nativeAdModel!=null){
                NativeAd nativeAd = nativeAdModel.getNativeAd();
                if(nativeAd!=null){
                    ((ViewHolderAd) holder).setAds(nativeAd);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The exact class comparison means a subclass of LocalMemeModel would be treated as an ad
        // row.
        if (this.localMemes.get(position).getClass() == LocalMemeModel.class) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return this.localMemes.size();
    }

    public class ViewHolderMeme extends RecyclerView.ViewHolder {
        private SquareImageView squareImageView;
        private LocalMemeModel localMemeModel;

        public ViewHolderMeme(View itemView) {
            super(itemView);

            this.squareImageView=(SquareImageView) itemView.findViewById(R.id.meme_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModalMeme();
                }
            });
        }

        public void setModel(LocalMemeModel localMemeModel){
            this.localMemeModel=localMemeModel;

            // Thumbnails are decoded at 100 dp square, for example 300 by 300 pixels at density
            // 3.0.
            int heightWidth=(int)(100*context.getResources().getDisplayMetrics().density);

            // The stored path is a URI string, so it is parsed before loading.
            Picasso.with(context)
                    .load(Uri.parse(localMemeModel.getPath()))
                    .resize(heightWidth, heightWidth)
                    .into(this.squareImageView);
        }

        private void showModalMeme(){
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background and no title leave only the dialog layout's own
            // content visible.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_local_meme_detail);
            TextView txtName = (TextView) d.findViewById(R.id.txtLocalMemeName);
            ImageView imgMeme = (ImageView) d.findViewById(R.id.imgLocalMeme);
            ImageButton btnDelete = (ImageButton) d.findViewById(R.id.btnLocalMemeDelete);
            ImageButton btnShare = (ImageButton) d.findViewById(R.id.btnLocalMemeShare);

            txtName.setText(localMemeModel.getName());

            Picasso.with(LocalMemeAdapter.this.context)
                    .load(localMemeModel.getPath())
                    .into(imgMeme);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deletes the model record first, then the image file on disk, then drops the
                    // entry from the adapter's list.
                    localMemeModel.Delete(LocalMemeAdapter.this.context);

                    // Only the path part of the stored URI is used to locate the file on disk.
                    File fdelete = new File(Uri.parse(localMemeModel.getPath()).getPath());
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }

                    LocalMemeAdapter.this.localMemes.remove(localMemeModel);

                    d.dismiss();

                    // Notifying after the removal makes getItemCount reflect the shorter list.
                    LocalMemeAdapter.this.notifyDataSetChanged();
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shares the same file that delete would remove, resolved from the stored URI.
                    File imagePath =new File(Uri.parse(localMemeModel.getPath()).getPath());
                    ShareHelper.shareImage(LocalMemeAdapter.this.context, imagePath);
                }
            });

            d.show();
        }
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {
        NativeAdViewNewsFeed nav_nf;

        public ViewHolderAd(View itemView) {
            super(itemView);

            nav_nf=(NativeAdViewNewsFeed)itemView.findViewById(R.id.native_ad_view_news_feed);
            // The sponsored label is turned on once per holder, so recycled ad holders keep it.
            nav_nf.showSponsored(true);
        }

        public void setAds(NativeAd nativeAd){
            nav_nf.setNativeAd(nativeAd);
        }
    }
}
