/*
 * Hands out each item of a copied list once, in list order or in random order depending on a
 * setting read on each call, and returns null once all items have been returned.
 */
package com.lanmeren.main;

import com.lanmeren.persistence.PSM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RandomIterator<T>
{
	private List<T> items;
	private boolean[] doneIndexes;
	private int itemsReturned = 0;

	public RandomIterator(List<T> _items)
	{
		items = new ArrayList<>(_items);
		doneIndexes = new boolean[items.size()];
	}

	public int getItemCount()
	{
		return doneIndexes.length;
	}

	public int getItemsReturned()
	{
		return itemsReturned;
	}

	public T getNextItem()
	{
		if (getItemCount() == getItemsReturned())
			return null;

		if (!PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsOther().isRandomizeLinkDownloadOrder())
		{
			int next = 0;
			while (doneIndexes[next])
				next++;

			doneIndexes[next] = true;
			itemsReturned++;

			return items.get(next);
		}

		// Picks a random start, then scans forward to the first unused index, wrapping to 0. With
		// 5 items and indexes 1 and 2 used, a start of 1 returns item 3.
		int index = (int) (Math.random() * getItemCount());

		if (index < 0)
			index = 0;

		if (index >= getItemCount())
			index = getItemCount() - 1;

		while (true)
		{
			if (!doneIndexes[index])
			{
				doneIndexes[index] = true;
				itemsReturned++;

				return items.get(index);
			}

			index++;

			if (index == doneIndexes.length)
				index = 0;
		}
	}

	/**
	 * Saves 100 lines to a text file, each line one full pass over the numbers 0 to 99 separated
	 * by commas.
	 */
	public static void main(String[] arg)
	{
		List<Integer> numbers = new ArrayList<>();

		for (int i = 0; i < 100; i++)
			numbers.add(i);

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < 100; i++)
		{
			RandomIterator<Integer> ri = new RandomIterator<>(numbers);
			while (ri.getItemsReturned() < ri.getItemCount())
				sb.append(ri.getNextItem() + ",");

			sb.append("\n");
		}

		IO.saveText(new File("c:/temp/ri.csv"), sb.toString());
	}
}
