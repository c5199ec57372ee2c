/*
 * Binds the category list to a RecyclerView grid. Each cell shows the category's image through the
 * shared image loader, along with its name, and a tap passes the category name to the context. The
 * context must implement OnCategoryClickListener, because the click handler casts it on every tap.
 */
package com.renrimex.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrimex.UIApplication;
import com.renrimex.models.PuzzleCategory;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import java.util.ArrayList;

/**
 * A cell per category: its image and its name. A tap opens the category on the context.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    public interface OnCategoryClickListener {
        void openCategory(String category);
    }

    Context context;
    ArrayList<PuzzleCategory> categories;

    public CategoryAdapter(Context context, ArrayList<PuzzleCategory> categories, View header, boolean flag) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself.
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final PuzzleCategory category = categories.get(position);
        holder.name.setText(category.name);
        ImageLoader.getInstance().displayImage(category.imagePath, holder.image, UIApplication.imageOptions);
        // The listener is rebuilt on each bind, so a recycled cell reports the category now bound
        // to it, not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnCategoryClickListener) context).openCategory(category.name);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held, not copied, so changes to it show only after the adapter is notified.
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        CategoryHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imgCategory);
            name = (TextView) view.findViewById(R.id.txtCategoryName);
        }
    }
}
