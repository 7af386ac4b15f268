/*
 * Shows one image full screen. newInstance packs the URL and a scale flag into arguments, and
 * onCreate reads them back. onCreateView starts the load, and onImageLoaded, the ImageLoader
 * callback, hides the progress bar and attaches zoom handling. Taps on the zoomable image close
 * the host activity, and a long press on a successfully loaded image saves it.
 */
package com.fenneLin.activityComm;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.views.SkinProgressBar;
import com.fenneLin.views.ZoomImageAttacher;
import com.yctt.reader.R;

public class ImageDetailFragment extends Fragment implements ImageLoader.LoadListener {

    private String imageUrl;
    private ImageView imageView;
    private SkinProgressBar progressBar;
    private ZoomImageAttacher zoomAttacher;
    private boolean scaleEnabled = true;

    public static ImageDetailFragment newInstance(String imageUrl,boolean scale) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("scale", scale);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null and scaling stays enabled, which matches the field's
        // default.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        scaleEnabled = getArguments() != null ? getArguments().getBoolean("scale",true) :true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        progressBar = (SkinProgressBar) v.findViewById(R.id.sending_pb);
        // The URL and this fragment go onto the view as tags before loadInto, which is handed only
        // the view and a flag.
        imageView.setTag(R.id.tag_first,imageUrl);
        imageView.setTag(R.id.tag_third,this);
        ImageLoader.getInstance().loadInto(imageView,false);
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the root view closes the activity only when scaling is off.
				if(!scaleEnabled) getActivity().finish();
			}
		});
        return v;
    }

    @Override
    public void onImageLoaded(ImageView view, final boolean success,String imagePath) {
        progressBar.setVisibility(View.GONE);
        if (!success)
            Toast.makeText(getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();

		// The attacher is built after loading whether or not it succeeded, so tap-to-close also
		// works for a failed image.
		zoomAttacher = new ZoomImageAttacher(imageView);
		zoomAttacher.setScaleEnabled(scaleEnabled);
		zoomAttacher.setOnRectTapListener(new RectTapListener());
		zoomAttacher.setOnViewTapListener(new FinishOnTapListener());
		zoomAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The toast appears before saveImage runs, and neither runs for an image that failed
				// to load. Returning false leaves the long press unconsumed.
				if (!success)
					return false;
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "图片已保存到目录："+ImageLoader.getInstance().savePath, Toast.LENGTH_LONG).show();
				ImageLoader.getInstance().saveImage(imageUrl);
				return false;
			}
		});
		zoomAttacher.update();
    }
	private class FinishOnTapListener implements ZoomImageAttacher.OnViewTapListener 
	{
		@Override
		public void onViewTap(View view, float x, float y) 
		{
			// Any tap on the image closes the host activity, whatever the scale flag.
			getActivity().finish();
		}
	}
	private class RectTapListener implements ZoomImageAttacher.OnRectTapListener 
	{
		@Override
		public void onRectTap(RectF rect)
		{
		}
	}
}
