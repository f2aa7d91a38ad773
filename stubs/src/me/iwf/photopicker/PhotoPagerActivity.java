// Stand-in for the PhotoPicker library (me.iwf.photopicker.PhotoPagerActivity), in this app's modified form
// (getErrorimageid, onLongClick(int)). Only the members the app calls. Pages through the extra
// "photos" (urls or file paths) from "current_item", loading each with Picasso; a long press calls
// onLongClick with the page's position. An AppCompatActivity, as in the library (needs an AppCompat theme).
package me.iwf.photopicker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class PhotoPagerActivity extends AppCompatActivity {
    private static final String EXTRA_PHOTOS = "photos";
    private static final String EXTRA_CURRENT_ITEM = "current_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> extraPhotos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        final ArrayList<String> photos = extraPhotos == null ? new ArrayList<String>() : extraPhotos;
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(PhotoPagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PhotoPagerActivity.this.onLongClick(position);
                        return true;
                    }
                });
                String path = photos.get(position);
                RequestCreator request = path.startsWith("/")
                        ? Picasso.with(PhotoPagerActivity.this).load(new File(path))
                        : Picasso.with(PhotoPagerActivity.this).load(path);
                request.error(getErrorimageid()).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
        setContentView(pager);
    }

    /**
     * Shown for a photo that cannot be loaded.
     */
    public int getErrorimageid() {
        return android.R.drawable.ic_menu_report_image;
    }

    public void onLongClick(int position) {
    }
}
