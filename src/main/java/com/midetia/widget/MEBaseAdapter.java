/*
 * Keeps a generic item list behind an Android list adapter: each add, remove and clear changes the
 * list and then calls notifyDataSetChanged so attached views refresh, except remove with
 * isNotifyChanged false. Subclasses build the rows, using the inflater made from the constructor's
 * context.
 */
package com.midetia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MEBaseAdapter<T> extends BaseAdapter {
	protected Context  context;
	protected List<T> dataSource = new ArrayList<T>();
	protected LayoutInflater inflater;
	
	public MEBaseAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public synchronized  void add(T item)
	{
		dataSource.add(item);
		this.notifyDataSetChanged();
	}
	
	public synchronized  void add(int location,T item)
	{
		dataSource.add(location,item);
		this.notifyDataSetChanged();
	}
	
	
	public synchronized void addAll(Collection<T> items)
	{
		dataSource.addAll(items);
		this.notifyDataSetChanged();
	}

	
	public synchronized  void remove(T item)
	{
		remove(item, true);
	}
	
	/**
	 * With false the views are not told, so a later notifying call must follow.
	 */
	public synchronized  void remove(T item,boolean isNotifyChanged)
	{
		dataSource.remove(item);
		if(isNotifyChanged)
			this.notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first item the predicate accepts, through remove(T), so the views are
	 * notified; with no match nothing changes.
	 */
	public synchronized void removeWhen(IMatch<T> match)
	{
		T itemNeedRemove = null;
		for (T item : dataSource) {
			if(match.match(item))
			{
				itemNeedRemove = item;
				break;
			}
		}
		if(itemNeedRemove != null)
			remove(itemNeedRemove);
	}
	
	public synchronized void clear()
	{
		dataSource.clear();
		this.notifyDataSetChanged();
	}
	
	@Override
	public synchronized int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public interface IMatch<TItem>
	{
		public boolean match(TItem item);
	}
	

}
