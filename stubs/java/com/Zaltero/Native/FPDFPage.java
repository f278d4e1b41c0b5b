package com.Zaltero.Native;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

/**
 * Stands in for the native PDF engine's PDF page and hands the work to Apache PDFBox: text
 * selection, links, and annotations added, deleted, undone and redone in real time.
 * Annotation types: 1 note (text annotation), 2 highlight, 4 pencil (ink annotation).
 * Colours are Android ARGB ints, opacities 0 to 255, widths page units.
 */
public class FPDFPage extends BasePage {
	/** How far (in points) from a pencil stroke a point still hits it. */
	private static final float PENCIL_TOLERANCE = 3;

	private int mSelectStart = -1;
	private ArrayList<Rectangle> mSelectRects = new ArrayList<Rectangle>();

	public FPDFPage(FPDFDocument doc, int pageIndex) {
		super(doc, pageIndex);
	}

	private FPDFDocument doc() {
		return (FPDFDocument) mDoc;
	}

	/** Page units to PDF user space; needs the page. */
	private float[] user(PDPage page, float x, float y) {
		PDRectangle crop = page.getCropBox();
		return new float[] { x / UNIT + crop.getLowerLeftX(), y / UNIT + crop.getLowerLeftY() };
	}

	public int AnnotTranslateRectForRTRender(int startX, int startY, int sizeX, int sizeY, int rotate) {
		// RenderToBitmap draws the annotations from the document itself, so nothing is kept to move.
		return 0;
	}

	/*---------------------------------- annotations ----------------------------------*/

	static int annotType(PDAnnotation a) {
		if (a instanceof PDAnnotationText) {
			return 1;
		}
		if (a instanceof PDAnnotationHighlight) {
			return 2;
		}
		if (a instanceof PDAnnotationInk) {
			return 4;
		}
		return 0;
	}

	private static boolean hit(PDAnnotation a, float x, float y) {
		if (a instanceof PDAnnotationInk) {
			PDBorderStyleDictionary border = ((PDAnnotationInk) a).getBorderStyle();
			float reach = (border == null ? 1 : border.getWidth()) / 2 + PENCIL_TOLERANCE;
			for (float[] path : ((PDAnnotationInk) a).getInkList()) {
				for (int i = 0; i + 1 < path.length; i += 2) {
					int j = Math.min(i + 2, path.length - 2);
					if (distance(x, y, path[i], path[i + 1], path[j], path[j + 1]) <= reach) {
						return true;
					}
				}
			}
			return false;
		}
		if (a instanceof PDAnnotationTextMarkup) {
			float[] q = ((PDAnnotationTextMarkup) a).getQuadPoints();
			for (int i = 0; q != null && i + 7 < q.length; i += 8) {
				float minX = Math.min(Math.min(q[i], q[i + 2]), Math.min(q[i + 4], q[i + 6]));
				float maxX = Math.max(Math.max(q[i], q[i + 2]), Math.max(q[i + 4], q[i + 6]));
				float minY = Math.min(Math.min(q[i + 1], q[i + 3]), Math.min(q[i + 5], q[i + 7]));
				float maxY = Math.max(Math.max(q[i + 1], q[i + 3]), Math.max(q[i + 5], q[i + 7]));
				if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
					return true;
				}
			}
			return false;
		}
		return a.getRectangle() != null && a.getRectangle().contains(x, y);
	}

	/** Distance from (x, y) to the segment (x1, y1)-(x2, y2). */
	private static double distance(float x, float y, float x1, float y1, float x2, float y2) {
		double dx = x2 - x1, dy = y2 - y1, len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len));
		return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
	}

	/** The topmost annotation of one of types at the page point, -1 when there is none. */
	private int indexAt(PDPage page, List<PDAnnotation> annots, int x, int y, int types) {
		float[] u = user(page, x, y);
		for (int i = annots.size() - 1; i >= 0; i--) {
			PDAnnotation a = annots.get(i);
			if ((annotType(a) & types) != 0 && hit(a, u[0], u[1])) {
				return i;
			}
		}
		return -1;
	}

	public int AnnotGetIndexAtPoint(int x, int y) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null) {
				return -1;
			}
			try {
				return indexAt(page, page.getAnnotations(), x, y, 7);
			} catch (IOException e) {
				return -1;
			}
		}
	}

	private PDAnnotation annotAt(int index) throws IOException {
		PDPage page = page();
		if (page == null) {
			return null;
		}
		List<PDAnnotation> annots = page.getAnnotations();
		return index >= 0 && index < annots.size() ? annots.get(index) : null;
	}

	/** key 1: the annotation's type. 0 ok, 1 no such annotation or key. */
	public int AnnotGetIntInfo(int index, int key, Reciever value) {
		synchronized (mDoc) {
			try {
				PDAnnotation a = annotAt(index);
				if (a == null || key != 1) {
					return 1;
				}
				value.mRecieveValue = annotType(a);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
	}

	/** key 4: the annotation's text; null for other keys or no such annotation. */
	public String AnnotGetStringInfo(int index, int key) {
		synchronized (mDoc) {
			try {
				PDAnnotation a = annotAt(index);
				return a == null || key != 4 ? null : a.getContents();
			} catch (IOException e) {
				return null;
			}
		}
	}

	/** Deletes the topmost annotation of type at p. 0 ok, 9 none there, 1 error. */
	public int AnnotRTDelete(Point p, int type) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null) {
				return 1;
			}
			try {
				List<PDAnnotation> annots = page.getAnnotations();
				int i = indexAt(page, annots, p.x, p.y, type);
				if (i < 0) {
					return 9;
				}
				PDAnnotation a = annots.remove(i);
				page.setAnnotations(annots);
				doc().record(mPageIndex, a, i, false);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
	}

	/** Adds a to the page with its appearance, if the type is allowed. 0 ok, 1 error. */
	private int add(PDAnnotationMarkup a, int type, String tracker, int color, int opacity, PDPage page) {
		if ((doc().mRTTypes & type) == 0) {
			return 1;
		}
		a.setTitlePopup(tracker);
		a.setColor(new PDColor(new float[] { (color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f },
				PDDeviceRGB.INSTANCE));
		a.setConstantOpacity(opacity / 255f);
		a.setPrinted(true);
		a.constructAppearances(mDoc.mDocument);
		try {
			List<PDAnnotation> annots = page.getAnnotations();
			annots.add(a);
			page.setAnnotations(annots);
			doc().record(mPageIndex, a, annots.size() - 1, true);
		} catch (IOException e) {
			return 1;
		}
		return 0;
	}

	/** Pencil strokes in page points, width in page units. bezier is not used: points are joined straight. */
	public int AnnotRTAddPencil(Line[] lines, String tracker, int color, int opacity, boolean bezier, int width) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null || lines == null || lines.length == 0) {
				return 1;
			}
			float[][] ink = new float[lines.length][];
			float half = width / UNIT / 2;
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (int i = 0; i < lines.length; i++) {
				ink[i] = new float[lines[i].pointCount * 2];
				for (int j = 0; j < lines[i].pointCount; j++) {
					float[] u = user(page, lines[i].points[j].x, lines[i].points[j].y);
					ink[i][j * 2] = u[0];
					ink[i][j * 2 + 1] = u[1];
					minX = Math.min(minX, u[0]);
					minY = Math.min(minY, u[1]);
					maxX = Math.max(maxX, u[0]);
					maxY = Math.max(maxY, u[1]);
				}
			}
			if (minX > maxX) {
				return 1;
			}
			PDAnnotationInk a = new PDAnnotationInk();
			a.setInkList(ink);
			a.setRectangle(new PDRectangle(minX - half, minY - half, maxX - minX + 2 * half, maxY - minY + 2 * half));
			PDBorderStyleDictionary border = new PDBorderStyleDictionary();
			border.setWidth(width / UNIT);
			a.setBorderStyle(border);
			return add(a, 4, tracker, color, opacity, page);
		}
	}

	/** Highlights the current selection. 0 ok, 9 nothing selected, 1 error. */
	public int AnnotRTAddHighlight(String tracker, int color, int opacity) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null) {
				return 1;
			}
			if (mSelectRects.isEmpty()) {
				return 9;
			}
			float[] quads = new float[mSelectRects.size() * 8];
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (int i = 0; i < mSelectRects.size(); i++) {
				Rectangle r = mSelectRects.get(i);
				float[] lt = user(page, r.left, r.top), rb = user(page, r.right, r.bottom);
				float[] q = { lt[0], lt[1], rb[0], lt[1], lt[0], rb[1], rb[0], rb[1] };
				System.arraycopy(q, 0, quads, i * 8, 8);
				minX = Math.min(minX, lt[0]);
				maxX = Math.max(maxX, rb[0]);
				minY = Math.min(minY, rb[1]);
				maxY = Math.max(maxY, lt[1]);
			}
			PDAnnotationHighlight a = new PDAnnotationHighlight();
			a.setQuadPoints(quads);
			a.setRectangle(new PDRectangle(minX, minY, maxX - minX, maxY - minY));
			return add(a, 2, tracker, color, opacity, page);
		}
	}

	/** A note with text at r (page units, top > bottom). 0 ok, 1 error. */
	public int AnnotRTAddNote(String tracker, String text, int color, int opacity, Rectangle r) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null) {
				return 1;
			}
			float[] lb = user(page, r.left, r.bottom), rt = user(page, r.right, r.top);
			PDAnnotationText a = new PDAnnotationText();
			a.setName(PDAnnotationText.NAME_NOTE);
			a.setContents(text);
			a.setRectangle(new PDRectangle(lb[0], lb[1], rt[0] - lb[0], rt[1] - lb[1]));
			return add(a, 1, tracker, color, opacity, page);
		}
	}

	/** The page of the step that undo would change, -1 when there is none. */
	public int AnnotGetUndoPageIndex() {
		return doc().stepPage(true);
	}

	/** The page of the step that redo would change, -1 when there is none. */
	public int AnnotGetRedoPageNumber() {
		return doc().stepPage(false);
	}

	/** Undoes the last step if it is on this page. 0 ok, 9 none here, 1 error. */
	public int AnnotUndo() {
		return doc().step(mPageIndex, true);
	}

	/** Redoes the next step if it is on this page. 0 ok, 9 none here, 1 error. */
	public int AnnotRedo() {
		return doc().step(mPageIndex, false);
	}

	/*---------------------------------- selection ----------------------------------*/

	/** The char nearest to the page point, -1 when the page has no text. */
	private int charAt(int x, int y) {
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < mBoxes.size(); i++) {
			float[] b = mBoxes.get(i);
			if (b == null) {
				continue;
			}
			double dx = Math.max(0, Math.max(b[0] - x, x - b[2])), dy = Math.max(0, Math.max(b[1] - y, y - b[3]));
			double d = Math.hypot(dx, dy);
			if (d < bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	/** Starts a selection at the char nearest the page point. 0 ok, 9 no text, 1 error. */
	public int SelectStart(int x, int y) {
		synchronized (mDoc) {
			SelectRelease();
			if (StartParse(false) != 0) {
				return 1;
			}
			mSelectStart = charAt(x, y);
			if (mSelectStart < 0) {
				return 9;
			}
			mSelectRects = rects(mSelectStart, mSelectStart + 1);
			return 0;
		}
	}

	/** Selects from the start char to the char nearest the page point. 0 ok, 1 not started. */
	public int SelectMove(int x, int y) {
		synchronized (mDoc) {
			if (mSelectStart < 0) {
				return 1;
			}
			int end = charAt(x, y);
			mSelectRects = rects(Math.min(mSelectStart, end), Math.max(mSelectStart, end) + 1);
			return 0;
		}
	}

	/** One rectangle per selected text line. */
	public int SelectCountRect() {
		synchronized (mDoc) {
			return mSelectRects.size();
		}
	}

	/** A copy of the i-th selection rectangle, in page units. */
	public Rectangle SelectGetRect(int i) {
		synchronized (mDoc) {
			return new Rectangle(mSelectRects.get(i));
		}
	}

	public void SelectRelease() {
		synchronized (mDoc) {
			mSelectStart = -1;
			mSelectRects = new ArrayList<Rectangle>();
		}
	}

	/*---------------------------------- links ----------------------------------*/

	/**
	 * The link action at (x, y), device pixels of this page as last laid out by DeviceToPagePoint
	 * or PageToDeviceRect; 0 when there is no link to a page or URI there. The handle is read with
	 * FPDFDocument.ActionGetTypeAndSize and ActionGetIntData/ActionGetStringData.
	 */
	public int GetPointLinkAction(int x, int y) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null || mLayout == null) {
				return 0;
			}
			Point p = new Point(x, y);
			toPage(mLayout, p);
			float[] u = user(page, p.x, p.y);
			try {
				for (PDAnnotation a : page.getAnnotations()) {
					if (a instanceof PDAnnotationLink && a.getRectangle() != null && a.getRectangle().contains(u[0], u[1])) {
						Object target = linkTarget((PDAnnotationLink) a);
						return target == null ? 0 : doc().addAction(target);
					}
				}
			} catch (IOException e) {
			}
			return 0;
		}
	}

	/** The link's page index (Integer) or URI (String), or null for other actions. */
	private Object linkTarget(PDAnnotationLink link) throws IOException {
		PDAction action = link.getAction();
		if (action instanceof PDActionURI) {
			return ((PDActionURI) action).getURI();
		}
		PDDestination dest = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
		if (dest instanceof PDNamedDestination) {
			dest = mDoc.mDocument.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
		}
		if (dest instanceof PDPageDestination) {
			return ((PDPageDestination) dest).retrievePageNumber();
		}
		return null;
	}
}
