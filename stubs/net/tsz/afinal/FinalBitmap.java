package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** Stands in for afinal's FinalBitmap: hands image loading on to Universal Image Loader. */
public class FinalBitmap {

    /** Sets up the image loader with defaults when the application has not. */
    public static FinalBitmap create(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return new FinalBitmap();
    }

    /** Loads uri into view, kept in the memory and disk caches as asked, corners rounded by roundPx. */
    public void display(ImageView view, String uri, boolean cacheInMemory, boolean cacheOnDisk, int roundPx) {
        ImageLoader.getInstance().displayImage(uri, view, new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .displayer(new RoundedBitmapDisplayer(roundPx)).build());
    }
}
