package com.oblevel.mutil;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.oblevel.mapp.MAppContext;
import com.oblevel.mtools.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * A base implementation of ListAdapter and DragSortListener for using with a 
 * Drag and Drop ListView component.
 * 
 *
 */
public abstract class DragSortListHandler implements ListAdapter, DragSortListView.DragSortListener
{
	/** The currently active elements in this list */
	protected ArrayList<String> currentListElements = new ArrayList<String>();
	
	/** Elements that are currently not in use but are available for use */
	protected ArrayList<String> availableListElements = new ArrayList<String>();
	
	/** A list of the data set observers for this adapter */
	protected ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/** The context of the application running */
	protected MAppContext context;
	
	/** Whether this list allows for two identical elements */
	protected boolean allowDuplicates = false;

	/**
	 * The layout that contains elements to be added to the
	 * drag and drop list
	 */
	protected LinearLayout availableElementsLayout;

	/** The layout resource id of the item to be displayed in the list */
	protected int itemLayoutId;

	/** Maps the elements to their ids */
	protected HashMap<String, Integer> availableElementIds = new HashMap<String, Integer>();

	/** The next id to use for an available element */
	protected int nextId = 1;
	
	/**
	 * Constructor
	 * @param rootView the root View containing the list
	 */
	public DragSortListHandler(MAppContext context, View rootView, int itemLayoutId,
		String[] currentElements,
		String[] availableElements,
		boolean enableAddAndRemove,
		boolean allowDuplicates)
	{
		super();
		this.context = context;
		this.itemLayoutId = itemLayoutId;
		this.allowDuplicates = allowDuplicates;
		
		// The root view must contain a view with id android.R.id.list that is a DragSortListView,
		// or the cast fails.
		DragSortListView listView = (DragSortListView) rootView.findViewById(android.R.id.list);
		
		for (String ele : currentElements)
		{
			this.currentListElements.add(ele);
		}
		
		// availableElementsLayout is set only here, so addAvailableItem and removeAvailableItem
		// need add and remove enabled; removed elements go back to it even without a starting set.
		if (enableAddAndRemove)
			availableElementsLayout = 
				(LinearLayout) rootView.findViewById(R.id.availableElements);
		
		if (enableAddAndRemove && availableElements != null)
		{
			for (String ele : availableElements)
			{
				this.availableListElements.add(ele);
			}
			
			// Without duplicates an element sits in only one of the two lists, so anything already
			// current is dropped from the available set before buttons are built.
			if (!allowDuplicates)
				this.availableListElements.removeAll(this.currentListElements);
			
			for (String ele : this.availableListElements)
			{
				this.addAvailableItem(ele);
			}
		}
		
		listView.setAdapter(this);
		listView.setDragSortListener(this);
		DragSortController controller;
		
		if (enableAddAndRemove)
		{
			// Fling removal on the whole item calls remove(int), which hands the element back to
			// the available area.
			controller = new DragSortController(listView);
		    controller.setBackgroundColor(Color.TRANSPARENT);
		    controller.setDragHandleId(R.id.icon);
		    controller.setDragInitMode(DragSortController.ON_DRAG);
		    controller.setFlingHandleId(R.id.dragSortItem);
		    controller.setRemoveEnabled(true);
		    controller.setRemoveMode(DragSortController.FLING_REMOVE);
		}
		else
		{
			controller = new DragSortController(listView);
		    controller.setBackgroundColor(Color.TRANSPARENT);
		    controller.setDragHandleId(R.id.icon);
		    controller.setDragInitMode(DragSortController.ON_DRAG);
		    controller.setRemoveEnabled(false);
		}
	    
	    listView.setFloatViewManager(controller);
	    listView.setOnTouchListener(controller);
	    listView.setDragEnabled(true);
	    
	    // The listener is attached only when a subclass overrides getOnItemClickListener to return
	    // one.
	    if (getOnItemClickListener() != null)
	    	listView.setOnItemClickListener(getOnItemClickListener());
	}
	
	/** 
	 * @returns The number of elements in the list
	 */
	@Override
	public int getCount()
	{
		return currentListElements.size();
	}

	/** 
	 * @returns The element at the given position
	 */
	@Override
	public Object getItem(int position)
	{
		return currentListElements.get(position);
	}

	/** 
	 * @returns -1, element ids are not tracked
	 */
	@Override
	public long getItemId(int position)
	{
		return -1;
	}

	/** 
	 * @returns -1 for every element
	 */
	@Override
	public int getItemViewType(int position)
	{
		return -1;
	}

	/** 
	 * @returns The view used for a given list element
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh view is inflated for every row and convertView is never reused.
		LayoutInflater inflater = (LayoutInflater)
			context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        View mainView = inflater.inflate(itemLayoutId, parent, false);
        
        String eleStr = currentListElements.get(position);
        ImageView image = (ImageView)mainView.findViewById(R.id.icon);
        TextView label = (TextView)mainView.findViewById(R.id.text);
        
        int icon = getItemIconResource(eleStr);
        String labelTxt = getItemTitle(eleStr);
        
        // The text2 view holds the options hint; it is hidden for rows that are not clickable.
        if (isClickable(position))
        {
        	mainView.findViewById(R.id.text2).setVisibility(View.VISIBLE);
        	((TextView)mainView.findViewById(R.id.text2)).setText(
        		R.string.clickForOptionsLabel);
        }
        else
        {
        	mainView.findViewById(R.id.text2).setVisibility(View.GONE);
        }
        
        image.setImageResource(icon);
        label.setText(labelTxt);
        
		return mainView;
	}

	/** 
	 * @returns The number of view types (always one)
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	/** 
	 * @returns True
	 */
	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	/** 
	 * @returns Whether the list has no elements
	 */
	@Override
	public boolean isEmpty()
	{
		return currentListElements.size() == 0;
	}

	/** 
	 * Registers an observer to be notified of data changes
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		observers.add(observer);
	}

	/** 
	 * Unregisters a previously registered observer
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		observers.remove(observer);
	}

	/** 
	 * @returns True, all elements are enabled
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	/** 
	 * @returns True, every element is enabled
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}
	
	/** @inheritDoc */
	@Override
	public void drop(int from, int to)
	{
		// Removing first shifts later indices down, and 'to' is taken as an index in the shortened
		// list; for example from 0 to 2 in [a,b,c] gives [b,c,a].
		if (from != to)
		{
			currentListElements.add(to, currentListElements.remove(from));
			this.dataSetChanged();
		}
	}
	/** @inheritDoc */
	@Override
	public void drag(int from, int to)
	{ }
	
	/** Removes an item from the list */
	@Override
	public void remove(int which)
	{
		// With duplicates allowed, removed elements are not returned to the available list.
		String removed = currentListElements.remove(which);
		if (!this.allowDuplicates)
		{
			this.availableListElements.add(removed);
			addAvailableItem(removed);
		}
		
		this.dataSetChanged();
	}
	
	/** Notifies any observers that the data has changed */
	protected void dataSetChanged()
	{
		// Observers are called in the order they were registered.
		for (DataSetObserver obs : observers)
			obs.onChanged();
	}
	
	/**
	 * @returns Provides the items that have been selected
	 */
	public String[] getItems()
	{
		return this.currentListElements.toArray(
			new String[this.currentListElements.size()]);
	}
	
	public void addItem(String item)
	{
		// With duplicates allowed, the button stays in the available area, so one item can be
		// added many times.
		currentListElements.add(item);
		if (!this.allowDuplicates)
		{
			this.availableListElements.remove(item);
			// This needs an id recorded by addAvailableItem for the item, or the unboxing of the
			// null lookup throws.
			this.removeAvailableItem(item);
		}
			
		this.dataSetChanged();
	}
	
	/** 
	 * Whether a given list item should be allowed to be clicked on for some 
	 * reason
	 * @return True/False
	 */
	protected boolean isClickable(int position)
	{
		return false;
	}
	
	/**
	 * The onItemClickListener to attach to this list for when items are 
	 * clicked on
	 * @return The OnItemClickListener to attach to this list 
	 */
	protected AdapterView.OnItemClickListener getOnItemClickListener()
	{
		return null;
	}
	
	/**
	 * Adds a list item to the available items view of this activity
	 * @param item
	 */
	protected void addAvailableItem(final String item)
	{
		ImageButton button = this.getItemIconImageButton(item);
		// Each button gets a new id so removeAvailableItem can find it again; a later add of the
		// same item overwrites the stored id with the newer one.
		button.setId(nextId);
		button.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v)
			{
				addItem(item);
			}
		});
		
		this.availableElementIds.put(item, nextId);
		// Ids start at 1 and only ever increase.
		nextId++;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		
		availableElementsLayout.addView(button, params);
	}
	
	/**
	 * Removes a list item from the available items view of this activity
	 * @param item
	 */
	protected void removeAvailableItem(String item)
	{
		availableElementsLayout.removeView(
			availableElementsLayout.findViewById
				(availableElementIds.get(item).intValue()));
	}
	
	/**
	 * Retrieves an image button view for the given item for display in the
	 * available items area of the view of this activity
	 * @param item
	 * @return
	 */
	protected ImageButton getItemIconImageButton(String item)
	{
		ImageButton button = new ImageButton(context.getApplicationContext());
		button.setImageResource(this.getItemIconResource(item));
		button.setScaleType(ImageView.ScaleType.CENTER);
		return button;
	}
	
	/** 
	 * Retrieves the resource id of the icon associated with the display of a 
	 * list item
	 * @return The resource id of an icon associated with the display of a list 
	 * item
	 */
	protected abstract int getItemIconResource(String item);
	
	/** 
	 * Retrieves the title associated with the display of a list item
	 * @return The title associated with the display of a list item
	 */
	protected abstract String getItemTitle(String item);
}
