/*
 * Shows the bundled user manual PDF in a viewer. onCreateView only inflates the layout and keeps
 * the PDFView; onViewCreated then opens the raw resource as a stream and loads it. onResume sets
 * the activity title each time the screen comes back.
 */
package ru.fendavex.paintball.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.InputStream;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;

public class HelpFragment extends Fragment {

    PDFView mPdfView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        // Kept in a field because onViewCreated and the render callback both use it.
        mPdfView = (PDFView) view.findViewById(R.id.pdfView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InputStream is = PaintBallApp.getContext().getResources().openRawResource(R.raw.user_manual);

        mPdfView.fromStream(is)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        // Once the first pages are drawn, the page is scaled so its width fills
                        // the view.
                        mPdfView.fitToWidth();
                    }
                })
                .load();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.help);
    }
}
