package com.fenneLin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenneLin.io.FileCopyUtils;
import com.fenneLin.util.ReaderSettings;
import com.yctt.reader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into views through a file cache on the storage. A view carries its URL as
 * tag R.id.tag_first and, optionally, a LoadListener as tag R.id.tag_third, told on the UI thread.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return instance;
    }

    public interface LoadListener {
        void onImageLoaded(ImageView view, boolean success, String imagePath);
    }

    /** Where saveImage puts pictures. */
    public String savePath = ReaderSettings.storageRoot + "/.yctt/images/";

    /** force loads the URL again even when the cache holds it. */
    public void loadInto(final ImageView view, final boolean force) {
        final String url = (String) view.getTag(R.id.tag_first);
        final Object listener = view.getTag(R.id.tag_third);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = url == null ? null : fetch(url, force);
                final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(view.getTag(R.id.tag_first)))
                            view.setImageBitmap(bitmap);
                        if (listener instanceof LoadListener)
                            ((LoadListener) listener).onImageLoaded(view, bitmap != null, bitmap == null ? null : file.getPath());
                    }
                });
            }
        });
    }

    /** Copies the picture at url into savePath, named after the URL's last part. */
    public void saveImage(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = fetch(url, false);
                if (file == null)
                    return;
                try {
                    InputStream in = new FileInputStream(file);
                    FileCopyUtils.copy(in, new File(savePath, url.substring(url.lastIndexOf('/') + 1).replaceAll("[?&=:]", "_")));
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The cached file of url, downloaded first when missing or forced; null on failure. */
    private File fetch(String url, boolean force) {
        File file = new File(ReaderSettings.storageRoot + "/.yctt/imagecache/" + Integer.toHexString(url.hashCode()));
        if (!force && file.length() > 0)
            return file;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != 200)
                    return null;
                InputStream in = conn.getInputStream();
                boolean ok = FileCopyUtils.copy(in, file);
                in.close();
                return ok ? file : null;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
