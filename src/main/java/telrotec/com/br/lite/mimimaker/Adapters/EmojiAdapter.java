/*
 * Lists emoji images from a map of drawable resource ids to names and reports a tapped emoji's id
 * and name to a listener. The key set is copied into an array once in the constructor, so item
 * order follows the map's iteration order and later changes to the map do not change the item
 * count. Each holder keeps the id and name from its last bind so its click handler can report
 * them.
 */
package telrotec.com.br.lite.mimimaker.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

import telrotec.com.br.lite.mimimaker.R;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private Integer[] keys;
    private Context context;
    private HashMap<Integer, String> emojis;
    private OnEmojiClickListener onEmojiClickListener;

    public EmojiAdapter(HashMap<Integer, String> emojis, OnEmojiClickListener onEmojiClickListener){
        this.emojis=emojis;
        this.onEmojiClickListener=onEmojiClickListener;

        // Position i maps to keys[i], which onBindViewHolder uses to look up both the resource id
        // and its name.
        this.keys=this.emojis.keySet().toArray(new Integer[0]);
    }

    @Override
    public EmojiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_emoji, parent, false);

        EmojiAdapter.ViewHolder viewHolder = new EmojiAdapter.ViewHolder(view);
        this.context=parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EmojiAdapter.ViewHolder holder, int position) {
        holder.setEmoji(this.keys[position], this.emojis.get(this.keys[position]));
    }

    @Override
    public int getItemCount() {
        return this.keys.length;
    }

    public interface OnEmojiClickListener{
        void onEmojiClick(int id, String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private String name;
        private int resId;
        private ImageView imgEmoji;

        public ViewHolder(View itemView) {
            super(itemView);

            // The inflated layout root must itself be an ImageView for this cast to succeed.
            imgEmoji =(ImageView) itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClickListener.onEmojiClick(resId, name);
                }
            });
        }

        protected void setEmoji(int id, String name){
            this.resId = id;
            this.name=name;

            imgEmoji.setImageResource(id);
        }
    }
}
