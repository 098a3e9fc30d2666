package cwork.android.autologgerlite.datalog.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored logs for display. Each row shows the log's date/time label and, when present,
 * its description.
 */
public final class DataLogListAdapter extends android.widget.BaseAdapter 
{
	private Context 		context;
	private List			items;
	
	/**
	 * The log list is loaded here, so a missing or unreadable storage directory surfaces as
	 * StorageUnavailableException at construction.
	 */
	public DataLogListAdapter(Context context) throws StorageUnavailableException
	{
		super();
		
		// Save the context
		this.context = context;
		
		// Get a list of available logs
		items = DataLogLoader.loadLogs(context);
	}
	
	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The log timestamp serves as the row id, so ids follow the log rather than its position
		// in the list.
		DataLogItem item = (DataLogItem)items.get(position);
		return item.getTimestamp();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Create a new list entry item, or re-use an unused one
		View view = null;
		// A recycled row already holds both text views, so only new rows are inflated.
		if (convertView == null)
		{
			// Inflate the view based on the xml resource
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(cwork.android.autologgerlite.R.layout.datalogslistitem, null);
		}
		else view = convertView;
		
		// Get the data item
		DataLogItem item = (DataLogItem)items.get(position);
		if (item != null)
		{
			// Update the views in the current converted view
			TextView textView = (TextView) view.findViewById(cwork.android.autologgerlite.R.id.dataLogListItem);
			if (textView != null) textView.setText(item.getLabel());
			
			textView = (TextView) view.findViewById(cwork.android.autologgerlite.R.id.dataLogListItemDescription);
			if (textView != null)
			{
				// An empty description hides its view, so the row shrinks to the label alone.
				if (TextUtils.isEmpty(item.getDescription()))
				{
					textView.setText("");
					textView.setVisibility(View.GONE);
				}
				else
				{
					textView.setText(item.getDescription());
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Return the updated view
		return view;
	}
	
	public void notifyDataSetChanged()
	{
		// Update the list of available logs
		try
		{
			// If storage becomes unavailable the list is emptied rather than the exception being
			// passed on.
			items = DataLogLoader.loadLogs(context);
		}
		catch (StorageUnavailableException e)
		{		
			items = new ArrayList();
		}
		
		super.notifyDataSetChanged();
	}

	public void notifyDataSetInvalidated()
	{
		// Update the list of available logs
		try
		{
			items = DataLogLoader.loadLogs(context);
		}
		catch (StorageUnavailableException e)
		{		
			items = new ArrayList();
		}
		
		super.notifyDataSetInvalidated();
	}
}
