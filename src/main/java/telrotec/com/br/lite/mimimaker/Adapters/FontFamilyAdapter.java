/*
 * Displays a fixed list of font names, each drawn in its own typeface, and reports the tapped name
 * to a listener. Binding sets the text and loads the matching font file from the app assets, using
 * the context captured when holders are created.
 */
package telrotec.com.br.lite.mimimaker.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import telrotec.com.br.lite.mimimaker.R;

public class FontFamilyAdapter extends RecyclerView.Adapter<FontFamilyAdapter.ViewHolder> {
    /**
     * Each name maps to an asset file by lowercasing it, so every entry needs a matching file
     * under fonts/.
     */
    private String[] fonts = {
            "Agency"
            ,"Arial"
            ,"Atari"
            ,"Bauhaus"
            ,"Berlin"
            ,"Century"
            ,"Impact"
            ,"Kristen"
            ,"SegoeUI"
            ,"Verdana"};

    private OnFontFamilyListener onFontFamilyListener;

    private Context context;

    public FontFamilyAdapter(OnFontFamilyListener onFontFamilyListener){
        this.onFontFamilyListener=onFontFamilyListener;
    }

    @Override
    public FontFamilyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_font_family, parent, false);

        FontFamilyAdapter.ViewHolder viewHolder = new FontFamilyAdapter.ViewHolder(view);
        // Kept for setFontName, which runs only after a holder has been created here.
        this.context=parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FontFamilyAdapter.ViewHolder holder, int position) {
        holder.setFontName(this.fonts[position]);
    }

    @Override
    public int getItemCount() {
        return this.fonts.length;
    }

    public interface OnFontFamilyListener{
        void onFontFamilySelected(String name);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private String name;
        private TextView view;

        public ViewHolder(View itemView) {
            super(itemView);

            // The layout root must be a TextView for this cast to succeed.
            view = (TextView)itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the name set by the most recent bind of this holder.
                    onFontFamilyListener.onFontFamilySelected(name);
                }
            });
        }

        protected void setFontName(String name){
            this.name = name;
            this.view.setText(name);

            // For example "SegoeUI" loads "fonts/segoeui.ttf". A new Typeface is created on every
            // bind, and a missing asset makes createFromAsset throw.
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets() , "fonts/" + name.toLowerCase() + ".ttf");
            this.view.setTypeface(myTypeface);
        }
    }

    public void setSelected(){
    }
}
