/*
 * Shows one image, zoomable, as a page of an ImageDetailViewPager. onCreate reads resId from the
 * arguments, onCreateView inflates the layout and hands the pager and page-change callback to the
 * GestureImageView, and onActivityCreated starts the load through PicInfoActivity's static image
 * loader. Those callbacks run in that order, so the image view exists by the time loading starts.
 * recycleImage cancels loading and clears the image, after which mImageView is null.
 */
package com.ellavel.zgwz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellavel.baseview.ImageDetailViewPager;
import com.ellavel.loadimage.ImageLoader;
import com.ellavel.loadimage.Utils;
import com.ellavel.zgwz.ui.PicInfoActivity;
import com.ellavel.zoom.GestureImageView;
import com.zgwz.R;

/**
 * The view pager and activity are passed through the constructor, not the arguments Bundle. Only
 * resId goes through setArguments. A fragment the framework restores takes them from its host.
 */
@SuppressLint("ValidFragment")
public class PicDetailFragment extends Fragment {
    /**
     * Empty string when the fragment has no arguments.
     */
    private String resId;
    private ImageLoader mImageWorker;
    private GestureImageView mImageView;
    private ImageDetailViewPager viewPager;
    private     PicInfoActivity activity;
    public PicDetailFragment(ImageDetailViewPager viewPager, PicInfoActivity activity){
        this.viewPager = viewPager;
        this.activity = activity;
    }
    public PicDetailFragment() {
    }
    public static PicDetailFragment newInstance(String imageResId, ImageDetailViewPager viewPager, PicInfoActivity activity) {
        final PicDetailFragment f = new PicDetailFragment(viewPager,activity);

        final Bundle args = new Bundle();
        args.putString("resId", imageResId);
        f.setArguments(args);

        return f;
    }

    /**
     * Needs onCreateView to have run and may run only once, since it clears mImageView.
     */
    public  void recycleImage(){
        ImageLoader.cancelWork(mImageView);
        mImageView.setImageDrawable(null);
        mImageView = null;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Under any other host no image is loaded.
        if (getActivity() instanceof PicInfoActivity) {
            mImageWorker = PicInfoActivity.mImageWorker;
            mImageWorker.displayImage(resId, mImageView);
        }
        // A click handler is attached only when the host implements OnClickListener and
        // Utils.hasActionBar() is true.
        if (getActivity() instanceof View.OnClickListener && Utils.hasActionBar()) {
            mImageView.setOnClickListener((View.OnClickListener)getActivity());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resId = getArguments() != null ? getArguments().getString("resId") : "";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.draw_detail_fragment, container, false);
        mImageView = (GestureImageView) v.findViewById(R.id.imageView);
        // On this path the container is cast, which assumes the fragment was added directly inside
        // an ImageDetailViewPager.
        if (activity == null) {
            activity = (PicInfoActivity) getActivity();
            viewPager = (ImageDetailViewPager) container;
        }
        mImageView.setViewPager(viewPager);
        mImageView.setOnPageChangeCallback(activity);
        return v;
    }

}
