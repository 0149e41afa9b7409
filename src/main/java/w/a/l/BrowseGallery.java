/*
 * The default constructor supplies the LG resources, while the protected one lets a subclass pass
 * its own layout, grid, cell size and messages. onCreate reads every external image's id, name and
 * MIME type from MediaStore into three parallel lists, so one index means the same picture in
 * each. The grid adapter draws position i's URI through ImageLoader, and a tap fetches
 * mediaPlayer() afresh and sends that picture's URI, MIME type and title to the TV, reporting the
 * result in a toast.
 */
package w.a.l;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import i.f.i.w.RA_L;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures, newest first, drawn by the image loader RA_L sets up. A tap shows the
 * picture on the TV the LG remote is connected to. RA_L opens this screen only once the storage
 * permission is granted.
 */
public class BrowseGallery extends Activity {
    /** The screen's layout, grid, cell size and its three messages; the Sony gallery names its own. */
    private final int layout, grid, cell, notConnected, pictureShown, tvFailed;
    GridView galleryGrid;
    /**
     * Parallel lists, appended together only in onCreate; index i in pictures, titles and
     * mimeTypes always refers to the same image.
     */
    final List<Uri> pictures = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    final List<String> mimeTypes = new ArrayList<>();

    public BrowseGallery() {
        this(R.layout.browse_gallery, R.id.gallery_grid, R.dimen.lg_gallery_cell, R.string.lg_not_connected,
                R.string.lg_picture_shown, R.string.lg_tv_failed);
    }

    /**
     * Android creates activities through their no-argument constructor, so a subclass needs its
     * own no-argument constructor that calls this one with its resources.
     */
    protected BrowseGallery(int layout, int grid, int cell, int notConnected, int pictureShown, int tvFailed) {
        this.layout = layout;
        this.grid = grid;
        this.cell = cell;
        this.notConnected = notConnected;
        this.pictureShown = pictureShown;
        this.tvFailed = tvFailed;
    }

    /** The TV's player the pictures go to, or null while there is none. */
    protected MediaPlayer mediaPlayer() {
        return RA_L.getMediaPlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        galleryGrid = findViewById(grid);

        // The cursor is read by column position, so this order must match getLong(0), getString(1)
        // and getString(2) below.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        // Sorted by DATE_ADDED descending, so position 0 is the most recently added image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null; the lists then stay empty and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The content URI is built from the row's _ID; an id of 42 gives
                // EXTERNAL_CONTENT_URI followed by "/42".
                pictures.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                titles.add(cursor.getString(1));
                mimeTypes.add(cursor.getString(2));
            }
            // Closed once every row is copied into the lists, which the adapter and click handler
            // use from then on.
            cursor.close();
        }

        galleryGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, since the lists never change after onCreate.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused; the cast holds because getView only ever returns
                // ImageViews.
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(BrowseGallery.this);
                // Width fills the column and height is the cell dimension in pixels, reset each
                // call because a recycled view may come with other params.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(cell)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(pictures.get(position).toString(), imageView);
                return imageView;
            }
        });

        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up on every tap rather than once, so a TV connected after the screen
                // opened is used.
                MediaPlayer mediaPlayer = mediaPlayer();
                if (mediaPlayer == null) {
                    Toast.makeText(BrowseGallery.this, notConnected, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the content URI string together with the MIME type and title taken from
                // the same index.
                mediaPlayer.displayImage(pictures.get(position).toString(), mimeTypes.get(position), titles.get(position),
                        new ResponseListener<LaunchSession>() {
                            @Override
                            public void onSuccess(LaunchSession session) {
                                Toast.makeText(BrowseGallery.this, pictureShown, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(ServiceCommandError error) {
                                // The error message is formatted into the failure string resource.
                                Toast.makeText(BrowseGallery.this, getString(tvFailed, error.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
}
