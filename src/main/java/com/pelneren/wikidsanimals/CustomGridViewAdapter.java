/*
 * Binds grid items to cells that show an image, a title and a lock overlay, and forwards image
 * taps to the host activity. Each row keeps a RecordHolder in its tag, so its child views are
 * looked up only when the row is first inflated. The image is resolved by name: the item's display
 * name lowercased with spaces turned into underscores, followed by its grid image path. The
 * context must be an Activity that implements ITermFragmentCoordinator, since it is cast to both.
 */
package com.pelneren.wikidsanimals;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelneren.wikidsanimals.wikidslib.IGridDisplayItem;
import com.pelneren.wikidsanimals.wikidslib.ITermFragmentCoordinator;
import com.pelneren.wikidsanimals.wikidslib.Utils;

import java.util.ArrayList;

public class CustomGridViewAdapter extends ArrayAdapter<IGridDisplayItem> {

    Context context;
    int layoutResourceId;
    /**
     * Replaced by the constructor's list, which is also handed to ArrayAdapter, so getView indexes
     * the same list the adapter counts.
     */
    ArrayList<IGridDisplayItem> data = new ArrayList<>();

    public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<IGridDisplayItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;


        
        if (row == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.imageItem = (SimpleDraweeView) row.findViewById(R.id.gridItemImage);
            holder.itemTitle = (TextView) row.findViewById(R.id.gridItemName);
            holder.imageLock = (SimpleDraweeView) row.findViewById(R.id.gridItemImageLock);

            // The lock image never changes, so it is set only when a row is first inflated.
            Uri uri = Uri.parse("res:/" + R.drawable.lock);
            holder.imageLock.setImageURI(uri);

            row.setTag(holder);

        } else {
            holder = (RecordHolder) row.getTag();
        }


        // For display name "Sea Lion" and grid path "_grid", the drawable name becomes
        // "sea_lion_grid".
        IGridDisplayItem term = data.get(position);

        // Get the drawable.
        String imageName = term.getDisplayName().toLowerCase().replace(' ', '_') + term.getGridImagePath();

        // Resolve to usable URI:
        int resId = this.context.getResources().getIdentifier (imageName, "drawable", this.context.getPackageName());

        // Builds a res URI from the numeric id for the Fresco view; a name with no drawable gives
        // id 0.
        Uri uri = new Uri.Builder().scheme( "res" ).path( String.valueOf(resId) ).build();
        holder.imageItem.setImageURI(uri);

        holder.itemTitle.setText(term.getDisplayName());
        holder.itemTitle.setTypeface(Utils.getTitlesFont(this.context));

        // Copied into a final local so the listener can report, along with position, which layout
        // the tap came from.
        final int requestedLayoutResourceId = this.layoutResourceId;

        // A new listener is set on every bind, replacing the one left by the row's previous
        // position.
        holder.imageItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                v.startAnimation(Utils.buttonFade);
                ITermFragmentCoordinator host = (ITermFragmentCoordinator) context;
                host.OnGeneralGridItemClick(position, requestedLayoutResourceId);
            }
        });

        // The lock shows only in trial mode, and only on items that are not trial items.
        if (Utils.GetIsFullVersion())
            holder.imageLock.setVisibility(View.GONE);
        else
        {
            if (term.getTermIsTrial())
                holder.imageLock.setVisibility(View.GONE);
            else
                holder.imageLock.setVisibility(View.VISIBLE);
        }

        return row;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    static class RecordHolder {
        SimpleDraweeView imageItem;
        TextView itemTitle;
        SimpleDraweeView imageLock;
    }


}
