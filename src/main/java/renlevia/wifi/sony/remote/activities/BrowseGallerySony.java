package renlevia.wifi.sony.remote.activities;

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

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import remote.sony.app.core.R;

/**
 * The phone's pictures, newest first, drawn by the image loader RemoteActivity_Sony sets up. A tap
 * shows the picture on the Sony TV through the cast layer (com.connectsdk), which this screen
 * connects to the TV's cast port; the TV asks its user to accept the phone the first time.
 */
public class BrowseGallerySony extends Activity {
    /** Where the TV takes the cast layer's connection. */
    public static final int CAST_PORT = 3000;
    /** The TV, as the cast layer reaches it; RemoteActivity_Sony disconnects it when it goes. */
    public static ConnectableDevice currentDevice;
    GridView galleryGrid;
    final List<Uri> pictures = new ArrayList<>();
    final List<String> titles = new ArrayList<>();
    final List<String> mimeTypes = new ArrayList<>();

    final ConnectableDeviceListener castListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
        }

        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
        }

        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            Toast.makeText(BrowseGallerySony.this, R.string.sony_accept_on_tv, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {
        }

        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            Toast.makeText(BrowseGallerySony.this, getString(R.string.sony_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_gallery_sony);
        galleryGrid = (GridView) findViewById(R.id.sony_gallery_grid);

        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictures.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                titles.add(cursor.getString(1));
                mimeTypes.add(cursor.getString(2));
            }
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
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(BrowseGallerySony.this);
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.sony_gallery_cell)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(pictures.get(position).toString(), imageView);
                return imageView;
            }
        });

        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaPlayer mediaPlayer = currentDevice.getCapability(MediaPlayer.class);
                if (mediaPlayer == null) {
                    Toast.makeText(BrowseGallerySony.this, R.string.sony_not_connected, Toast.LENGTH_SHORT).show();
                    return;
                }
                mediaPlayer.displayImage(pictures.get(position).toString(), mimeTypes.get(position), titles.get(position),
                        new ResponseListener<LaunchSession>() {
                            @Override
                            public void onSuccess(LaunchSession session) {
                                Toast.makeText(BrowseGallerySony.this, R.string.sony_picture_shown, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(ServiceCommandError error) {
                                Toast.makeText(BrowseGallerySony.this, getString(R.string.sony_tv_failed, error.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // The cast layer asks whether a TV may pair; this TV asks its user, so pairing is allowed.
        DiscoveryManager.init(getApplicationContext());
        DiscoveryManager.getInstance().setPairingLevel(DiscoveryManager.PairingLevel.ON);
        if (currentDevice == null) {
            currentDevice = new ConnectableDevice(getApplicationContext(), "sony-" + RemoteActivity_Sony.deviceHost,
                    "Sony TV", RemoteActivity_Sony.deviceHost, CAST_PORT);
        }
        currentDevice.addListener(castListener);
        if (!currentDevice.isConnected()) {
            currentDevice.setPairingType(DeviceService.PairingType.FIRST_SCREEN);
            currentDevice.connect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentDevice.removeListener(castListener);
    }
}
