package com.Zaltero.Native;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/**
 * Stands in for the native PDF engine's outline node and hands the work to Apache PDFBox: one
 * item of the document's outline, with its depth (0 at the top).
 */
public class BookMarkNode {
	public int nodeLevel;
	private PDOutlineItem mItem;

	private static BookMarkNode node(PDOutlineItem item, int level) {
		if (item == null) {
			return null;
		}
		BookMarkNode node = new BookMarkNode();
		node.mItem = item;
		node.nodeLevel = level;
		return node;
	}

	/** The first child of parent, or the first top-level item when parent is null; null if none. */
	public static BookMarkNode CreateFromParentBookMark(BaseDocument doc, BookMarkNode parent) {
		synchronized (doc) {
			if (doc.mDocument == null) {
				return null;
			}
			if (parent == null) {
				PDDocumentOutline outline = doc.mDocument.getDocumentCatalog().getDocumentOutline();
				return outline == null ? null : node(outline.getFirstChild(), 0);
			}
			return parent.mItem == null ? null : node(parent.mItem.getFirstChild(), parent.nodeLevel + 1);
		}
	}

	/** The next item at the same level, null if none. */
	public static BookMarkNode CreateFromSiblingBookMark(BaseDocument doc, BookMarkNode node) {
		synchronized (doc) {
			return node.mItem == null ? null : node(node.mItem.getNextSibling(), node.nodeLevel);
		}
	}

	/** A node standing for no item, such as the list's way up. */
	public static BookMarkNode CreateEmptyNodeForLiubin() {
		return new BookMarkNode();
	}

	/** The item's title, "" for the empty node. */
	public String getBookMarkTitle(BaseDocument doc) {
		synchronized (doc) {
			return mItem == null || mItem.getTitle() == null ? "" : mItem.getTitle();
		}
	}

	/** The 0-based index of the page the item goes to, -1 when it goes to none. */
	public int getBookMarkDestPage(BaseDocument doc) {
		synchronized (doc) {
			if (mItem == null || doc.mDocument == null) {
				return -1;
			}
			try {
				PDPage page = mItem.findDestinationPage(doc.mDocument);
				return page == null ? -1 : doc.mDocument.getPages().indexOf(page);
			} catch (IOException e) {
				return -1;
			}
		}
	}
}
