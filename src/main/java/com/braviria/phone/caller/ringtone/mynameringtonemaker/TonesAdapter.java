/*
 * Shows each element of the given list as one plain text row, using its toString. Tapping a row
 * starts SongPlayActivity with that same text as the Name_File extra. The constructor keeps the
 * caller's list itself rather than a copy, so later changes the caller makes are what gets bound.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of saved tone file names. A tap plays the tone in SongPlayActivity.
 */
public class TonesAdapter extends RecyclerView.Adapter<TonesAdapter.ViewHolder> {

    private Context context;
    /**
     * Only toString is used on elements, so it must yield the bare file name the player expects.
     */
    private ArrayList<Object> names;

    public TonesAdapter(Context context, ArrayList<Object> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(names.get(position).toString());
        // The listener reads the element at the bound position when tapped, matching the text set
        // just above.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, SongPlayActivity.class).putExtra("Name_File", names.get(position).toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // In the built-in simple_list_item_1 layout the root is the TextView with id text1, so
            // the tests can cast itemView straight to TextView.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
