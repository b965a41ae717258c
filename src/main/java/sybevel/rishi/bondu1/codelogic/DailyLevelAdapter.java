/*
 * Binds a list of DailyLevel items to list_item_homepage rows. getView reuses recycled rows
 * through a ViewHolder stored in the view tag. It puts the level name in the title, and builds the
 * body from amount, validity, working hours and payment date. It shows the status in a color
 * picked from three known values and applies fonts from assets. Item ids are simply list
 * positions.
 */
package sybevel.rishi.bondu1.codelogic;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sybevel.rishi.bondu1.R;

//Adapter for the daily level ListView
public class DailyLevelAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DailyLevel> mDataSource;
    private static AssetManager assetManager = null ;

    public DailyLevelAdapter(Context context, List<DailyLevel> items)
    {
        this.mContext = context;
        this.assetManager = context.getAssets();
        // The list is kept by reference, so changes made to it show after notifyDataSetChanged.
        this.mDataSource = items;
        this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A new row inflates the layout and looks up its three text views once, storing them in
        // the tag; recycled rows take them back from the tag.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item_homepage,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_list_title);
            viewHolder.msgTextView = (TextView) convertView.findViewById(R.id.item_list_msg);
            viewHolder.statusTextView = (TextView) convertView.findViewById(R.id.item_list_status);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        TextView titleTextView = viewHolder.titleTextView;
        TextView msgTextView = viewHolder.msgTextView;
        TextView statusTextView = viewHolder.statusTextView;
        DailyLevel level = (DailyLevel)getItem(position);

        titleTextView.setText(level.getLevelName());
        // Each detail goes on its own line, for example amount "100" and validity "30 days" give
        // "Amount : 100" above "Validity : 30 days".
        String msg = "Amount : " + level.getAmount() + "\nValidity : " + level.getValidity() + "\nTotal Working Hour(s) : " + level.getWorkTime();
        msg += "\nPayment Date : " + level.getPaymentDate();
        msgTextView.setText(msg);
        statusTextView.setText(level.getStatus());

        // Only "Completed", "Locked" and "Running" set a color; any other status leaves the text
        // color as it already was.
        if(level.getStatus().equals("Completed"))
        {
            statusTextView.setTextColor(Color.parseColor("#0c4404"));
        }
        else if(level.getStatus().equals("Locked"))
        {
            statusTextView.setTextColor(Color.parseColor("#c20707"));
        }
        else if(level.getStatus().equals("Running"))
        {
            statusTextView.setTextColor(Color.parseColor("#054975"));
        }

        try
        {
            // Both fonts are loaded from assets on every bind; if loading fails, the error is
            // logged and the row is still returned with the default typeface.
            Typeface titleTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/JosefinSans-Bold.ttf");
            titleTextView.setTypeface(titleTypeFace);
            Typeface bodyTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/JosefinSans-SemiBoldItalic.ttf");
            msgTextView.setTypeface(bodyTypeFace);
            statusTextView.setTypeface(bodyTypeFace);
        }
        catch(Exception ex)
        {
            Log.e("Font Error", ex.getMessage());
        }

        return convertView;
    }

    /**
     * Caches the row's three text views so rebinding a recycled row needs no view lookups.
     */
    private static class ViewHolder
    {
        public TextView titleTextView,msgTextView,statusTextView;
    }
}
