/*
 * Lets the user add photos to the host's ad through a multi-select image picker or a camera
 * screen, each started for a result, or remove all photos. Both starts limit the count to the room
 * the site maximum leaves. onActivityResult collects the returned paths and hands them to
 * addPictures, which checks the limit again per path. Every change calls notifyAdChanged and posts
 * PictureChangedEvent. The scroller gets the hosting activity cast to PostAdHost.
 */
package com.ebay.app.postAd.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ebay.app.R;
import com.ebay.app.common.models.AdPicture;
import com.ebay.app.common.models.AdPictureList;
import com.ebay.app.imagepicker.ImagePickerBuilder;
import com.ebay.app.imagepicker.image_library.Image;
import com.ebay.app.postAd.activities.PostAdCameraActivity;
import com.ebay.app.postAd.activities.PostAdHost;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.events.PictureChangedEvent;
import com.ebay.app.postAd.views.PostAdImageScroller;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos step of the post form (argument "isEditAd"): the ad's photos, more from the gallery
 * or the camera up to the site's maximum, or none again. Photos stay local files until the ad is
 * posted, when they are uploaded.
 */
public class PostAdImagesFragment extends AbstractPostAdFragment {
    /**
     * These request codes tell the two results apart in onActivityResult. PostAdActivity hands
     * every result to all its fragments, so these codes must not clash with other steps' codes.
     */
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected boolean isFormValid() {
        // Photos never block the step: an ad with zero photos still counts as complete.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_ad_images_fragment, container, false);
        PostAdImageScroller scroller = view.findViewById(R.id.postAdImagesScroller);
        // The cast throws ClassCastException when the hosting activity does not implement
        // PostAdHost.
        scroller.setPostAdHost((PostAdHost) getActivity());
        view.findViewById(R.id.postAdImagesGallery).setOnClickListener(v -> openGallery());
        view.findViewById(R.id.postAdImagesCamera).setOnClickListener(v -> openCamera());
        view.findViewById(R.id.postAdImagesRemoveAll).setOnClickListener(v -> removeAll());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, including the return from the picker or the camera, so listeners
        // redraw the photos.
        EventBus.getDefault().post(new PictureChangedEvent());
    }

    private int remainingPhotos() {
        // For example, a maximum of 10 with 7 pictures gives 3. Any count at or over the maximum
        // gives 0 rather than a negative number, so both buttons then do nothing.
        return Math.max(0, PostAdConfig.getInstance().getMaxPhotos() - getAd().getPictures().size());
    }

    private void openGallery() {
        if (remainingPhotos() > 0) {
            // The picker is told the remaining room as its limit, for example 3 in the case above.
            new ImagePickerBuilder().setLimit(remainingPhotos()).setMultiSelect(true).start(this, REQUEST_GALLERY);
        }
    }

    private void openCamera() {
        if (remainingPhotos() > 0) {
            // The remaining room goes to the camera screen as "imageCount".
            startActivityForResult(new Intent(getActivity(), PostAdCameraActivity.class).putExtra("imageCount", remainingPhotos()), REQUEST_CAMERA);
        }
    }

    private void removeAll() {
        // Replaces the list with a new empty one rather than clearing the old list in place.
        getAd().setPictures(new AdPictureList());
        notifyAdChanged();
        EventBus.getDefault().post(new PictureChangedEvent());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result changes nothing, and no event is posted.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        // The gallery returns serialized Image objects under "SELECTED_IMAGES", and the camera
        // returns a string list under "selectedImages". An unknown request code or a missing extra
        // leaves paths empty, yet addPictures still runs and posts the event.
        if (requestCode == REQUEST_GALLERY && data.hasExtra("SELECTED_IMAGES")) {
            for (Image image : (ArrayList<Image>) data.getSerializableExtra("SELECTED_IMAGES")) {
                paths.add(image.getFinalPath());
            }
        } else if (requestCode == REQUEST_CAMERA && data.hasExtra("selectedImages")) {
            paths.addAll(data.getStringArrayListExtra("selectedImages"));
        }
        addPictures(paths);
    }

    private void addPictures(List<String> paths) {
        AdPictureList pictures = getAd().getPictures();
        for (String path : paths) {
            // Checks the limit for each path. For example, with 8 pictures, a maximum of 10 and 3
            // paths, the first two are added and the third is dropped without notice.
            if (pictures.size() < PostAdConfig.getInstance().getMaxPhotos()) {
                pictures.add(new AdPicture(path));
            }
        }
        getAd().setPictures(pictures);
        notifyAdChanged();
        EventBus.getDefault().post(new PictureChangedEvent());
    }
}
