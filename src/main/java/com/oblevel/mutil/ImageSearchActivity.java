package com.oblevel.mutil;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oblevel.mtools.R;

import java.util.ArrayList;

/**
 * Provides results that match a search query.
 * 
 *
 */
public class ImageSearchActivity extends ListActivity
{
	/**
	 * Extra id from Intent that identifies the picked file URI path
	 */
	public static final String EXTRA_PICKED_FILE = "pickedFile";
	
	/**
	 * key from Intent identifying the search string
	 */
	public static final String SEARCH_STRING_KEY = "searchStr";
	
	private SearchThread searchThread;
	private ArrayList<String> listItems = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Handler handler;
	
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	
	/**
	 * onCreate
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        
        handler = new Handler();
        
        setContentView(R.layout.image_search_picker);
        
        adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_list_item_1,
        		listItems);
		
		setListAdapter(adapter);
		
		// The search runs only when the starting Intent has extras.
		if (getIntent() != null && getIntent().getExtras() != null )
		{
			// The search term is read but not yet passed to the thread.
			String searchTerm = 
				getIntent().getExtras().getString(SEARCH_STRING_KEY);
			
			searchThread = new SearchThread();
			searchThread.start();
		}
    }
	
	//
	// OnListItemClick
	//
	@Override
	public void onListItemClick(ListView l,
    	View v,
    	int position,
    	long id)
	{
    }


	/**
	 * Background search thread; does nothing yet
	 * 
	 *
	 */
	public class SearchThread extends Thread
	{
		/**
		 * The thread's run body is empty, so the list stays empty.
		 */
		public void run()
		{
		}
    }
}
