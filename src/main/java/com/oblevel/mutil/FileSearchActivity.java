package com.oblevel.mutil;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevel.mtools.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Provides results that match a search query from a local store.
 * 
 *
 */
public class FileSearchActivity extends ListActivity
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
	private ArrayList<File> listItems = new ArrayList<File>();
	private ArrayAdapter<File> adapter;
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
        
        setContentView(R.layout.file_search_picker);
        
        Resources r = getResources();
        
        // Thumbnails are 128dp wide, converted to pixels for this screen's density.
        final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                128, r.getDisplayMetrics());
        
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, r.getDisplayMetrics());
        adapter = new ArrayAdapter<File>(this,
        		android.R.layout.simple_list_item_1,
        		listItems) {
        	public View getView(int position, View convertView, ViewGroup parent)
        	{
		        View view = getLayoutInflater().inflate(
		        	android.R.layout.simple_list_item_2,
		        	parent,
		        	false);

		        ((TextView)view.findViewById(android.R.id.text1)).setText(
		        	listItems.get(position).getName());
		        
		        if (listItems.get(position).getParentFile() != null)
		        {
			        ((TextView)view.findViewById(android.R.id.text2)).setText(
			        	listItems.get(position).getParentFile().getAbsolutePath());
		        }
		        
		        // decodeFile returns null for files it cannot decode; those rows get no thumbnail.
		        Bitmap bm = BitmapFactory.decodeFile(
		        	listItems.get(position).getPath());
		        if (bm == null)
		        	return view;
		        
		        // scale to a fixed width, keeping the aspect ratio
		        Bitmap thumbnail = Bitmap.createScaledBitmap(
	        		bm,
	        		px,
	        		(int)((float)bm.getHeight() * px / bm.getWidth()),
	        		false);
		        
		        bitmaps.add(thumbnail);
		        
		        // createScaledBitmap may return the source itself when the size does not change,
		        // so it is recycled only when the width differs.
		        if (px != bm.getWidth())
		        	bm.recycle();
		        
		        ((TextView)view.findViewById(android.R.id.text1))
		        	.setCompoundDrawablePadding(padding);

		        ((TextView)view.findViewById(android.R.id.text1))
		        	.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(thumbnail), null, null, null);
		        
		        return view;
	        }
		};
		
		setListAdapter(adapter);
		
		if (getIntent() != null && getIntent().getExtras() != null )
		{
			String searchExt = 
				getIntent().getExtras().getString(SEARCH_STRING_KEY);
			
			FileFilter filter = new ExtensionFilter(searchExt);
			
			searchThread = new SearchThread(filter);
			searchThread.start();
		}
    }
	
	/**
	 * onStop
	 */
	public void onStop()
	{
		super.onStop();
		// stopSearch returns false only if the search was already stopped, in which case the
		// thread has already run its own recycling; a finished search recycles nothing itself.
		if (searchThread != null && (!searchThread.stopSearch() || !searchThread.isAlive()))
		{
			// clean up bitmaps
			for (Bitmap bm : bitmaps)
				bm.recycle();
		}
		// The activity always finishes once it stops.
		finish();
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
		Intent returnIntent = new Intent();
		returnIntent.putExtra(EXTRA_PICKED_FILE, 
			listItems.get(position).toURI());
		setResult(RESULT_OK, returnIntent);
		
		finish();
    }


	/**
	 * Searches the storage directories for matching files in the background;
	 * the search can be stopped
	 * 
	 *
	 */
	public class SearchThread extends Thread
	{
		private volatile boolean interrupted = false;
		private FileFilter filter;
		private ArrayList<File> dirs;
		
		/*
		 * Constructor
		 */
		public SearchThread(FileFilter filter)
		{
			this.filter = filter;
			dirs = new ArrayList<File>();
		}
		
		// Stops the search
		// 
		// returns true if it was stopped (e.g., if it wasn't already stopped)
		public boolean stopSearch()
		{
			// Returns true on the first call and false on every later one.
			boolean wasStopped = true;
			if (interrupted)
				wasStopped = false;
			interrupted = true;
			return wasStopped;
		}
		
		public void run()
		{
			dirs.add(Environment.getExternalStorageDirectory());
			// Directories are taken from the front of the list, so the search goes breadth first;
			// external storage is searched fully before the system root.
			while (dirs.size() > 0 && !interrupted)
			{
				listFiles(dirs.remove(0), filter);
			}
			
			if (!interrupted)
			{
				dirs.add(Environment.getRootDirectory());
				while (dirs.size() > 0 && !interrupted)
				{
					listFiles(dirs.remove(0), filter);
				}
			}
			
			if (interrupted)
			{
				// clean up bitmaps
				for (Bitmap bm : bitmaps)
					bm.recycle();
			}
			else
			{
				// hide the search indicator and show if nothing was found
				handler.post(new Runnable() { public void run()
				{ 
					findViewById(R.id.searchIndicator).setVisibility(View.GONE);
				} });
				
				// checked on the UI thread, after the posted adds have run
				handler.post(new Runnable() { public void run()
				{ 
					if (listItems.size() == 0)
						findViewById(R.id.searchNoMatches).setVisibility(View.VISIBLE);
				} });
			}
		}
		
		public void listFiles(File file, FileFilter filter)
		{
			final File[] matches = file.listFiles(filter);
			
			if (matches != null)
			{
				for (final File match : matches)
				{
					// Matches are added on the UI thread through the handler, because the
					// adapter's list must not change off that thread.
					handler.post(new Runnable() { public void run()
					{ 
						listItems.add(match);
						adapter.notifyDataSetChanged();
					} });
				}
			}
			
			final File[] allFiles = file.listFiles();
			
			if (allFiles != null)
			{
				for (int i = 0; i < allFiles.length; i++)
				{
					// Only entries whose listFiles is non-null, that is readable directories, are
					// queued for searching.
					if (allFiles[i].listFiles() != null)
					{
						dirs.add(allFiles[i]);
					}
				}
			}
		}
    }
	
	/**
	 * FileFilter to search for files where the extension matches the query
	 * 
	 *
	 */
	public class ExtensionFilter implements FileFilter
	{
		private String extension;
		
		public ExtensionFilter(String extension)
		{
			this.extension = extension;
		}
		
		public boolean accept(File file)
		{
			// The match is case-insensitive, and a query with no dot also matches plain name
			// endings.
			return file.getName().toLowerCase().endsWith(extension.toLowerCase());
		}
	}
}
