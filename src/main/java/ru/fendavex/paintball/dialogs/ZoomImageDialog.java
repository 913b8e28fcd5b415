/*
 * Shows one image from a URL in a zoomable view inside a dialog with a transparent window
 * background. newInstance stores the URL in the arguments, onCreate reads it back, and
 * onCreateView binds the PhotoView. onStart then attaches a PhotoViewAttacher, starts a Glide load
 * that caches on disk, and makes a tap on the image close the dialog.
 */
package ru.fendavex.paintball.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import ru.fendavex.paintball.R;

public class ZoomImageDialog extends DialogFragment {

    public static final String ARG_URL = "URL";

    @BindView(R.id.image)
    PhotoView photoView;
    private String url;

    public static ZoomImageDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        ZoomImageDialog dialog = new ZoomImageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing or null URL becomes an empty string.
            url = getArguments().getString(ARG_URL, "");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_image_zoom, container, false);
        // The transparent window leaves only the inflated layout visible around the image.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the dialog becomes visible, so each start builds a new attacher
        // and issues a new load.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        Glide.with(getActivity())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        photoView.setImageDrawable(glideDrawable);
                        // The attacher is told the drawable changed so its zoom and scaling fit
                        // the newly loaded image.
                        attacher.update();
                    }
                });
        // Any tap on the image closes the dialog.
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });
    }

}
