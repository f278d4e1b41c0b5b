package com.Zaltero.manager;

import com.Zaltero.Native.BookMarkNode;

import java.util.ArrayList;

/**
 * Gives the outline list its nodes: the children of a node (null for the top level), or the
 * level above nonLevel when going up.
 */
public interface OutLineListener {
	public ArrayList<BookMarkNode> updateOutLineAdapter(BookMarkNode node);

	public ArrayList<BookMarkNode> updateOutLineByParents(int nonLevel);
}
