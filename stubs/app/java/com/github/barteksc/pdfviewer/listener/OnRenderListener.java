/*
 * Stand-in for the old (2.x) android-pdf-viewer API, written from this app's calls only: that
 * library is not served by any registry (its served successors need the native pdfium library),
 * and it is a renderer, which a plain stand-in can replace. Not the library's code.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told once the document has been loaded and shown.
 */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
