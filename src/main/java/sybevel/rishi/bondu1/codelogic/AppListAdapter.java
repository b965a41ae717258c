/*
 * Binds AppList items to list_item_homepage rows: the app name as title, the package name as
 * message, and a status whose colour depends on whether it reads exactly "Installed". Rows the
 * ListView passes back are reused, and others are inflated.
 */
package sybevel.rishi.bondu1.codelogic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sybevel.rishi.bondu1.R;

//Adapter for the app install ListView
public class AppListAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AppList> mDataSource;

    public AppListAdapter(Context context, List<AppList> items)
    {
        this.mContext = context;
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
        // The position is used as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            // Passing the parent with false takes the parent's layout params but leaves attaching
            // the row to the ListView.
            convertView = mInflater.inflate(R.layout.list_item_homepage,parent,false);
        }
        AppList app = (AppList)getItem(position);

        ((TextView) convertView.findViewById(R.id.item_list_title)).setText(app.getAppName());
        ((TextView) convertView.findViewById(R.id.item_list_msg)).setText(app.getPackageName());
        TextView statusTextView = (TextView) convertView.findViewById(R.id.item_list_status);
        statusTextView.setText(app.getStatus());
        // Any status other than the exact, case-sensitive "Installed", such as "Click here to
        // install", gets the second colour; a null status would throw here.
        statusTextView.setTextColor(Color.parseColor(app.getStatus().equals("Installed") ? "#0c4404" : "#c20707"));
        return convertView;
    }
}
