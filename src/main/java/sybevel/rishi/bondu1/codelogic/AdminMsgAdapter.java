/*
 * Binds a list of AdminMsg items to rows of the list_item_homepage layout, one row per item. Each
 * row shows the title, the date on a line above the message, and the level in the status field,
 * and a new row is inflated only when the ListView has none to recycle.
 */
package sybevel.rishi.bondu1.codelogic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sybevel.rishi.bondu1.R;

//Adapter for the admin message ListView
public class AdminMsgAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference as given, so rows follow later changes to this list once the ListView is
     * told the data changed.
     */
    private List<AdminMsg> mDataSource;

    public AdminMsgAdapter(Context context, List<AdminMsg> items)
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
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item_homepage,parent,false);
        }
        AdminMsg adminMsg = (AdminMsg)getItem(position);

        ((TextView) convertView.findViewById(R.id.item_list_title)).setText(adminMsg.getTitle());
        ((TextView) convertView.findViewById(R.id.item_list_msg)).setText(adminMsg.getDate() + "\n" + adminMsg.getMsg());
        ((TextView) convertView.findViewById(R.id.item_list_status)).setText(adminMsg.getLevel());
        return convertView;
    }
}
