package com.Zaltero.Native;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Stands in for the native PDF engine's PDF document and hands the work to Apache PDFBox: the
 * annotation history that undo and redo walk, and the link actions found on its pages.
 */
public class FPDFDocument extends BaseDocument {
	/** One change to a page's annotation list: the annotation added or deleted at index. */
	private static class AnnotStep {
		int page;
		PDAnnotation annot;
		int index;
		boolean added;
	}

	private final ArrayList<AnnotStep> mHistory = new ArrayList<AnnotStep>();
	/** How many steps of mHistory are done; those after it can be redone. */
	private int mDone;
	private int mMaxRecord;
	/** Annotation types that may be added: 1 note, 2 highlight, 4 pencil. */
	int mRTTypes;
	/** Link targets handed out by FPDFPage.GetPointLinkAction: Integer page index or String URI. */
	private final ArrayList<Object> mActions = new ArrayList<Object>();

	@Override
	public synchronized void DestoryLibrary() {
		super.DestoryLibrary();
		AnnotCleanHistroy();
		mActions.clear();
	}

	/** Keeps at most maxRecord steps (no limit when 0 or less) and allows the types in types. */
	public synchronized void AnnotSetRTModeOn(int maxRecord, int types) {
		mMaxRecord = maxRecord;
		mRTTypes = types;
	}

	/** The number of steps kept, done or undone. */
	public synchronized int AnnotGetHistoryCount() {
		return mHistory.size();
	}

	public synchronized void AnnotCleanHistroy() {
		mHistory.clear();
		mDone = 0;
	}

	synchronized void record(int page, PDAnnotation annot, int index, boolean added) {
		while (mHistory.size() > mDone) {
			mHistory.remove(mHistory.size() - 1);
		}
		AnnotStep step = new AnnotStep();
		step.page = page;
		step.annot = annot;
		step.index = index;
		step.added = added;
		mHistory.add(step);
		mDone++;
		if (mMaxRecord > 0 && mHistory.size() > mMaxRecord) {
			mHistory.remove(0);
			mDone--;
		}
	}

	/** The page index of the step that undo (or redo) would change, -1 when there is none. */
	synchronized int stepPage(boolean undo) {
		if (undo ? mDone == 0 : mDone >= mHistory.size()) {
			return -1;
		}
		return mHistory.get(undo ? mDone - 1 : mDone).page;
	}

	/** Undoes (or redoes) the next step if it is on pageIndex. 0 ok, 9 nothing there, 1 error. */
	synchronized int step(int pageIndex, boolean undo) {
		if (mDocument == null || stepPage(undo) != pageIndex) {
			return 9;
		}
		AnnotStep step = mHistory.get(undo ? mDone - 1 : mDone);
		PDPage page = mDocument.getPage(pageIndex);
		try {
			List<PDAnnotation> annots = page.getAnnotations();
			if (step.added == undo) {
				for (int i = 0; i < annots.size(); i++) {
					if (annots.get(i).getCOSObject() == step.annot.getCOSObject()) {
						annots.remove(i);
						break;
					}
				}
			} else {
				annots.add(Math.min(step.index, annots.size()), step.annot);
			}
			page.setAnnotations(annots);
		} catch (IOException e) {
			return 1;
		}
		mDone += undo ? -1 : 1;
		return 0;
	}

	/** A handle (never 0) for a link target. */
	synchronized int addAction(Object target) {
		int i = mActions.indexOf(target);
		if (i < 0) {
			mActions.add(target);
			i = mActions.size() - 1;
		}
		return i + 1;
	}

	private Object action(int action) {
		return action > 0 && action <= mActions.size() ? mActions.get(action - 1) : null;
	}

	/** x: the type (1 go to a page, 3 open a URI), y: the size of its data; null for a bad handle. */
	public synchronized Point ActionGetTypeAndSize(int action) {
		Object target = action(action);
		if (target == null) {
			return null;
		}
		return target instanceof String ? new Point(3, ((String) target).length()) : new Point(1, 1);
	}

	/** The 0-based page index of a type 1 action, -1 otherwise. */
	public synchronized int ActionGetIntData(int action, int type, int key, int size) {
		Object target = action(action);
		return type == 1 && target instanceof Integer ? (Integer) target : -1;
	}

	/** The URI of a type 3 action, null otherwise. */
	public synchronized String ActionGetStringData(int action, int type, int key, int size) {
		Object target = action(action);
		return type == 3 && target instanceof String ? (String) target : null;
	}
}
