package com.Zaltero.Native;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import android.graphics.Bitmap;

/**
 * Stands in for the native PDF engine's page and hands the work to Apache PDFBox.
 * Page coordinates are hundredths of a PDF point (UNIT per point), y up, from the lower-left
 * corner of the crop box, as the page is stored (unrotated). Device coordinates are pixels, y
 * down, of the page drawn with its top-left corner at (startX, startY), sizeX x sizeY pixels
 * large, turned by the page's own rotation plus rotate quarter turns.
 * Results: 0 ok, 1 error, 9 nothing found. Calls hold the document's lock.
 */
public class BasePage {
	static final float UNIT = 100f;

	final BaseDocument mDoc;
	final int mPageIndex;
	/** The page's text in reading order, with a space between words and between lines. */
	String mText;
	/** Per char of mText: left, bottom, right, top and line number; null for the added spaces. */
	ArrayList<float[]> mBoxes;
	/** The last device layout given to a conversion: startX, startY, sizeX, sizeY, rotate. */
	int[] mLayout;
	private ArrayList<Integer> mHits = new ArrayList<Integer>();
	private int mHit = -1;
	private int mHitLength;
	private ArrayList<Rectangle> mFound = new ArrayList<Rectangle>();

	BasePage(BaseDocument doc, int pageIndex) {
		mDoc = doc;
		mPageIndex = pageIndex;
	}

	/** The PDFBox page, or null when the document is closed or the index is out of range. */
	PDPage page() {
		synchronized (mDoc) {
			if (mDoc.mDocument == null || mPageIndex < 0 || mPageIndex >= mDoc.mDocument.getNumberOfPages()) {
				return null;
			}
			return mDoc.mDocument.getPage(mPageIndex);
		}
	}

	/** Unrotated width and height in page units and the quarter turns on the device, or null. */
	private float[] geometry(int rotate) {
		synchronized (mDoc) {
			PDPage page = page();
			if (page == null) {
				return null;
			}
			PDRectangle crop = page.getCropBox();
			return new float[] { crop.getWidth() * UNIT, crop.getHeight() * UNIT, ((page.getRotation() / 90 + rotate) % 4 + 4) % 4 };
		}
	}

	/** The page's size as it is shown (turned by its rotation), in page units. */
	public int GetPageSize(Point size) {
		float[] g = geometry(0);
		if (g == null) {
			return 1;
		}
		boolean turned = g[2] % 2 == 1;
		size.x = Math.round(turned ? g[1] : g[0]);
		size.y = Math.round(turned ? g[0] : g[1]);
		return 0;
	}

	public void DeviceToPagePoint(int startX, int startY, int sizeX, int sizeY, int rotate, Point p) {
		mLayout = new int[] { startX, startY, sizeX, sizeY, rotate };
		toPage(mLayout, p);
	}

	/** Device pixel to page point, in place. */
	void toPage(int[] layout, Point p) {
		float[] g = geometry(layout[4]);
		if (g == null || layout[2] <= 0 || layout[3] <= 0) {
			return;
		}
		double u = (p.x - layout[0]) / (double) layout[2];
		double v = (p.y - layout[1]) / (double) layout[3];
		// a, b: across and down the unrotated page, 0 to 1
		double a = u, b = v;
		switch ((int) g[2]) {
		case 1:
			a = v;
			b = 1 - u;
			break;
		case 2:
			a = 1 - u;
			b = 1 - v;
			break;
		case 3:
			a = 1 - v;
			b = u;
			break;
		}
		p.x = (int) Math.round(a * g[0]);
		p.y = (int) Math.round((1 - b) * g[1]);
	}

	/** Page rectangle to device rectangle, in place; on the device top < bottom. */
	public void PageToDeviceRect(int startX, int startY, int sizeX, int sizeY, int rotate, Rectangle r) {
		mLayout = new int[] { startX, startY, sizeX, sizeY, rotate };
		float[] g = geometry(rotate);
		if (g == null) {
			return;
		}
		double[] p1 = toDevice(g, mLayout, r.left, r.top);
		double[] p2 = toDevice(g, mLayout, r.right, r.bottom);
		r.left = (int) Math.round(Math.min(p1[0], p2[0]));
		r.right = (int) Math.round(Math.max(p1[0], p2[0]));
		r.top = (int) Math.round(Math.min(p1[1], p2[1]));
		r.bottom = (int) Math.round(Math.max(p1[1], p2[1]));
	}

	private static double[] toDevice(float[] g, int[] layout, int x, int y) {
		double a = x / g[0], b = 1 - y / g[1];
		double u = a, v = b;
		switch ((int) g[2]) {
		case 1:
			u = 1 - b;
			v = a;
			break;
		case 2:
			u = 1 - a;
			v = 1 - b;
			break;
		case 3:
			u = b;
			v = 1 - a;
			break;
		}
		return new double[] { layout[0] + u * layout[2], layout[1] + v * layout[3] };
	}

	/**
	 * Draws the page with its annotations, sizeX x sizeY pixels large, into dst so that its
	 * top-left corner lands at (startX, startY) of dst (negative for tiles inside the page). Pixels
	 * of dst outside the page are left alone. 0 ok, 1 error.
	 */
	public int RenderToBitmap(Bitmap dst, int startX, int startY, int sizeX, int sizeY) {
		if (PDFNativeClass.mSomeErrorEffectAllEMBOperator != 0 || sizeX <= 0 || sizeY <= 0) {
			return 1;
		}
		int x0 = Math.max(0, startX), y0 = Math.max(0, startY);
		int x1 = Math.min(dst.getWidth(), startX + sizeX), y1 = Math.min(dst.getHeight(), startY + sizeY);
		if (x1 <= x0 || y1 <= y0) {
			return 0;
		}
		BufferedImage image = new BufferedImage(x1 - x0, y1 - y0, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, x1 - x0, y1 - y0);
			g.translate(startX - x0, startY - y0);
			synchronized (mDoc) {
				float[] size = geometry(0);
				if (size == null) {
					return 1;
				}
				boolean turned = size[2] % 2 == 1;
				float width = (turned ? size[1] : size[0]) / UNIT, height = (turned ? size[0] : size[1]) / UNIT;
				mDoc.mRenderer.renderPageToGraphics(mPageIndex, g, sizeX / width, sizeY / height);
			}
		} catch (IOException e) {
			return 1;
		} finally {
			g.dispose();
		}
		int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] |= 0xFF000000;
		}
		dst.setPixels(pixels, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		return 0;
	}

	/** 100 once the page's text has been read, else 0. */
	public int GetParseProgress() {
		synchronized (mDoc) {
			return mBoxes == null ? 0 : 100;
		}
	}

	/** Reads the page's text and where each char is (again when reparse). 0 ok, 1 error. */
	public int StartParse(boolean reparse) {
		synchronized (mDoc) {
			if (mBoxes != null && !reparse) {
				return 0;
			}
			if (page() == null) {
				return 1;
			}
			final StringBuilder text = new StringBuilder();
			final ArrayList<float[]> boxes = new ArrayList<float[]>();
			PDFTextStripper stripper = new PDFTextStripper() {
				private int mLine;

				@Override
				protected void writeString(String s, List<TextPosition> positions) {
					for (TextPosition t : positions) {
						float x = t.getTextMatrix().getTranslateX(), y = t.getTextMatrix().getTranslateY();
						// the line's box: a fifth of the font size below the baseline, four fifths above
						float h = t.getTextMatrix().getScalingFactorY();
						float[] box = { x * UNIT, (y - h / 5) * UNIT, (x + t.getWidthDirAdj()) * UNIT, (y + h * 4 / 5) * UNIT, mLine };
						String unicode = t.getUnicode();
						for (int i = 0; i < unicode.length(); i++) {
							text.append(unicode.charAt(i));
							boxes.add(box);
						}
					}
				}

				@Override
				protected void writeWordSeparator() {
					text.append(' ');
					boxes.add(null);
				}

				@Override
				protected void writeLineSeparator() {
					text.append(' ');
					boxes.add(null);
					mLine++;
				}
			};
			stripper.setSortByPosition(true);
			stripper.setStartPage(mPageIndex + 1);
			stripper.setEndPage(mPageIndex + 1);
			try {
				stripper.writeText(mDoc.mDocument, Writer.nullWriter());
			} catch (IOException e) {
				return 1;
			}
			mText = text.toString();
			mBoxes = boxes;
			return 0;
		}
	}

	/** One rectangle per text line for the chars from start to end (exclusive). */
	ArrayList<Rectangle> rects(int start, int end) {
		ArrayList<Rectangle> rects = new ArrayList<Rectangle>();
		Rectangle r = null;
		float line = -1;
		for (int i = start; i < end; i++) {
			float[] b = mBoxes.get(i);
			if (b == null) {
				continue;
			}
			if (r == null || b[4] != line) {
				r = new Rectangle(Math.round(b[0]), Math.round(b[3]), Math.round(b[2]), Math.round(b[1]));
				rects.add(r);
				line = b[4];
			} else {
				r.left = Math.min(r.left, Math.round(b[0]));
				r.top = Math.max(r.top, Math.round(b[3]));
				r.right = Math.max(r.right, Math.round(b[2]));
				r.bottom = Math.min(r.bottom, Math.round(b[1]));
			}
		}
		return rects;
	}

	/**
	 * Finds pattern on this page from char index from; flags bit 1 matches case. 0 hit (its
	 * rectangles are then the found ones), 9 none, 1 error.
	 */
	public int FindFrom(String pattern, int from, int flags) {
		synchronized (mDoc) {
			mHits.clear();
			mHit = -1;
			mFound.clear();
			if (pattern == null || pattern.length() == 0) {
				return 9;
			}
			if (StartParse(false) != 0) {
				return 1;
			}
			mHitLength = pattern.length();
			for (int i = 0; i + mHitLength <= mText.length(); i++) {
				if (mText.regionMatches((flags & 1) == 0, i, pattern, 0, mHitLength)) {
					if (mHit < 0 && i >= from) {
						mHit = mHits.size();
					}
					mHits.add(i);
				}
			}
			return showHit();
		}
	}

	/** The next hit after the current one: 0 hit, 9 none. */
	public int FindNext() {
		synchronized (mDoc) {
			if (mHit < 0 || mHit + 1 >= mHits.size()) {
				return 9;
			}
			mHit++;
			return showHit();
		}
	}

	/** The hit before the current one: 0 hit, 9 none. */
	public int FindPrev() {
		synchronized (mDoc) {
			if (mHit <= 0) {
				return 9;
			}
			mHit--;
			return showHit();
		}
	}

	private int showHit() {
		if (mHit < 0) {
			return 9;
		}
		int start = mHits.get(mHit);
		mFound = rects(start, start + mHitLength);
		return 0;
	}

	public int CountFoundRect() {
		synchronized (mDoc) {
			return mFound.size();
		}
	}

	/** Copies the i-th rectangle of the current hit into r. 0 ok, 1 no such rectangle. */
	public int GetFoundRect(int i, Rectangle r) {
		synchronized (mDoc) {
			if (i < 0 || i >= mFound.size()) {
				return 1;
			}
			Rectangle f = mFound.get(i);
			r.left = f.left;
			r.top = f.top;
			r.right = f.right;
			r.bottom = f.bottom;
			return 0;
		}
	}

	/** The page's text in reading order, as search reads it; "" when it cannot be read. */
	public String GetPageText() {
		synchronized (mDoc) {
			return StartParse(false) == 0 ? mText : "";
		}
	}
}
