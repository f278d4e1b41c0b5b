package com.Zaltero.Native;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stands in for the native PDF engine's document and hands the work to Apache PDFBox.
 * Results: 0 ok, 1 error, 3 password needed or wrong, 9 nothing found. Every call that touches
 * the PDFBox document holds this object's lock, so pages can load on one thread while another
 * searches or annotates.
 */
public class BaseDocument {
	PDDocument mDocument;
	PDFRenderer mRenderer;
	/** The password that opened the document. */
	private String mPassword;
	// PDFBox needs no memory cap or halftone limit and asks the reader for no fonts: the engine's
	// settings are taken and not used.
	public void InitLibrary(int maxLibSize) {
	}

	/** Closes the open document, if any. */
	public synchronized void DestoryLibrary() {
		if (mDocument != null) {
			try {
				mDocument.close();
			} catch (IOException e) {
			}
		}
		mDocument = null;
		mRenderer = null;
	}

	public void SetEMBListener(PDFNativeClass.FEMBListener listener) {
	}

	public void SetHalftoneLimit(int limit) {
	}

	/** Either password may be given; with none the empty user password is tried. */
	public int StartLoadDocument(String path, String userPassword, String ownerPassword) {
		return load(new File(path), null, userPassword, ownerPassword);
	}

	public int StartLoadDocumentWithFd(FileDescriptor fd, String userPassword, String ownerPassword) {
		try {
			// from the start, so a retry with a password reads the whole file again
			FileInputStream in = new FileInputStream(fd);
			in.getChannel().position(0);
			return load(null, in.readAllBytes(), userPassword, ownerPassword);
		} catch (IOException e) {
			return 1;
		}
	}

	private synchronized int load(File file, byte[] data, String userPassword, String ownerPassword) {
		DestoryLibrary();
		String[] passwords = userPassword == null && ownerPassword == null ? new String[] { "" }
				: new String[] { userPassword, ownerPassword };
		for (String password : passwords) {
			if (password == null) {
				continue;
			}
			try {
				mDocument = file != null ? Loader.loadPDF(file, password) : Loader.loadPDF(data, password);
				mRenderer = new PDFRenderer(mDocument);
				mPassword = password;
				return 0;
			} catch (InvalidPasswordException e) {
			} catch (IOException e) {
				return 1;
			}
		}
		return 3;
	}

	public synchronized boolean DocumentHaveOpened() {
		return mDocument != null;
	}

	public synchronized int GetPageCount() {
		return mDocument == null ? 0 : mDocument.getNumberOfPages();
	}

	/** An info entry such as "Title", or null when the document has none. */
	public synchronized String GetDocInfoString(String key) {
		if (mDocument == null) {
			return "";
		}
		return mDocument.getDocumentInformation().getCOSObject().getString(key);
	}

	/** The PDF permission bits (0x20: may add or change annotations); all set when not encrypted. */
	public synchronized int GetDocumentPermissions() {
		return mDocument == null ? 0 : mDocument.getCurrentAccessPermission().getPermissionBytes();
	}

	/** Searches one page: 0 hit, 9 none, 1 error. */
	public int QuickSearch(int pageIndex, String pattern, boolean matchCase) {
		return new BasePage(this, pageIndex).FindFrom(pattern, 0, matchCase ? 1 : 0);
	}

	/**
	 * Writes the whole document with its annotations to path (saveTypeFlag 3: the opened file, 1:
	 * another file), through a temporary file beside it. 0 ok, 1 error.
	 */
	public synchronized int SaveDocument(String path, int saveTypeFlag, boolean incremental) {
		if (mDocument == null) {
			return 1;
		}
		File target = new File(path);
		File temp = new File(path + ".tmp");
		try {
			if (mDocument.isEncrypted()) {
				// PDFBox writes no old keys again: the copy opens with the same password and keeps
				// its permissions; an owner password that the opener did not give is made anew.
				AccessPermission permission = new AccessPermission(mDocument.getEncryption().getPermissions());
				String owner = mDocument.getCurrentAccessPermission().isOwnerPermission() ? mPassword : UUID.randomUUID().toString();
				StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, mPassword, permission);
				policy.setEncryptionKeyLength(mDocument.getEncryption().getLength());
				mDocument.protect(policy);
			}
			mDocument.save(temp);
		} catch (IOException e) {
			temp.delete();
			return 1;
		}
		return temp.renameTo(target) ? 0 : 1;
	}
}
