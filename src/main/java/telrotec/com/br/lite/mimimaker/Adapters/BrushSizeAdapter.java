/*
 * Shows six circular brush-size choices in a RecyclerView and reports the chosen size in pixels.
 * The constructor computes the pixel sizes from screen density, binding hands each size to a
 * BrushView, and a tap notifies the listener and moves the highlight. The highlighted holder is
 * kept in one adapter field that every holder shares, so selecting one item clears the previous
 * one.
 */
package telrotec.com.br.lite.mimimaker.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import telrotec.com.br.lite.mimimaker.R;
import telrotec.com.br.lite.mimimaker.View.Components.BrushView;

public class BrushSizeAdapter extends RecyclerView.Adapter<BrushSizeAdapter.ViewHolder> {

    private List<Integer> values=new ArrayList<>();
    private int quantity=6;
    private int step=2;

    private OnBrushSizeListener onBrushSizeListener;

    private ViewHolder vhSelected=null;

    public BrushSizeAdapter(Context context, OnBrushSizeListener onBrushSizeListener){
        this.onBrushSizeListener=onBrushSizeListener;
        double density= context.getResources().getDisplayMetrics().density;

        for (int i=0;i<this.quantity;i++){
            // Size is (2*(i+1)+4) dp converted to pixels and truncated, giving 6, 8, 10, 12, 14
            // and 16 dp; at density 2.0 the list is 12, 16, 20, 24, 28, 32.
            this.values.add((int)((this.step*(i+1)+this.step*2)*density));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_brush_size, parent, false);

        BrushSizeAdapter.ViewHolder viewHolder = new BrushSizeAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setRadius(this.values.get(position));

        // Preselects the item whose pixel size equals 20 without calling the listener; at density
        // 2.0 that is the third item (10 dp).
        if(this.values.get(position)==20){
            holder.select();
        }
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

    public interface OnBrushSizeListener{
        void onBrushSizeSelected(int brushSize);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        BrushView brushView;
        int brushSize;

        public ViewHolder(View itemView) {
            super(itemView);

            brushView =(BrushView) itemView.findViewById(R.id.brushView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBrushSizeListener.onBrushSizeSelected(brushSize);
                    select();
                }
            });
        }

        private void select(){
            // Clears the highlight on the previously selected holder before this one is marked, so
            // only one BrushView shows as selected.
            if(vhSelected!=null){
                vhSelected.brushView.deselect();
            }

            vhSelected=this;
            vhSelected.brushView.select();
        }

        private void  setRadius(int brushSize){
            this.brushSize=brushSize;
            this.brushView.setRadius(brushSize);
        }
    }
}
