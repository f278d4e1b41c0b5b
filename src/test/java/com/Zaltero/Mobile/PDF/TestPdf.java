/*
 * Builds the reader's test PDF with PDFBox, writes it to the given file and returns that file.
 * Pages and outline items come from one loop over WORDS, and the two link annotations are added
 * after it because the internal link needs the third page to exist. Encryption is applied last,
 * just before saving, and only when a password is given.
 */
package com.Zaltero.Mobile.PDF;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

/**
 * The reader's test document: 4 A6 pages, "Page N" and a word on each (apple, banana, kiwi,
 * plum), an outline entry per page, and on page 1 a link (to y = 40..80 pt) to page 3,
 * on page 2 one to http://localhost/kiwi.
 */
public class TestPdf {
	/**
	 * The length of WORDS sets the page count; the tests expect 4 pages and search for kiwi and
	 * apple at indexes 2 and 0.
	 */
	static final String[] WORDS = { "apple", "banana", "kiwi", "plum" };

	/**
	 * A null password writes a plain file; any other value becomes the user password, and the same
	 * value with -owner appended becomes the owner password.
	 */
	static File make(File file, String password) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDDocumentOutline outline = new PDDocumentOutline();
			for (int i = 0; i < WORDS.length; i++) {
				PDPage page = new PDPage(PDRectangle.A6);
				doc.addPage(page);
				// Each content stream is closed before the next page is added; text starts at x
				// 30, y 300 pt in Helvetica 24, and the word sits 40 pt lower at y 260.
				try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
					s.beginText();
					s.setFont(font, 24);
					s.newLineAtOffset(30, 300);
					s.showText("Page " + (i + 1));
					s.newLineAtOffset(0, -40);
					s.showText(WORDS[i]);
					s.endText();
				}
				PDOutlineItem item = new PDOutlineItem();
				item.setTitle("Chapter " + (i + 1));
				PDPageFitDestination dest = new PDPageFitDestination();
				dest.setPage(page);
				item.setDestination(dest);
				outline.addLast(item);
			}
			PDAnnotationLink link = new PDAnnotationLink();
			// PDRectangle takes x, y, width and height, so this band spans 0..297 pt across and
			// 40..80 pt up from the bottom; both links use the same band, so one tap position hits
			// either.
			link.setRectangle(new PDRectangle(0, 40, 297, 40));
			PDPageFitDestination dest = new PDPageFitDestination();
			dest.setPage(doc.getPage(2));
			link.setDestination(dest);
			doc.getPage(0).getAnnotations().add(link);
			PDAnnotationLink web = new PDAnnotationLink();
			web.setRectangle(new PDRectangle(0, 40, 297, 40));
			PDActionURI uri = new PDActionURI();
			uri.setURI("http://localhost/kiwi");
			web.setAction(uri);
			doc.getPage(1).getAnnotations().add(web);
			doc.getDocumentCatalog().setDocumentOutline(outline);
			if (password != null) {
				// A default AccessPermission grants every permission, so only the user password
				// controls opening.
				StandardProtectionPolicy policy = new StandardProtectionPolicy(password + "-owner", password,
						new AccessPermission());
				policy.setEncryptionKeyLength(128);
				doc.protect(policy);
			}
			doc.save(file);
		}
		return file;
	}
}
