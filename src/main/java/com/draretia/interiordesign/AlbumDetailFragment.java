/*
 * Shows one album as a grid of thumbnails and one picture at a time in full view, with buttons to
 * favourite, share or set it as wallpaper. For a normal album, onCreate starts FetchImagesTask,
 * whose result reaches mCallBackHandler and fills mAlbumPictures; for album id -1 the favourites
 * come from the local database in onCreateView instead. Touching a cell switches to full view and
 * sets isFillMode, which the host activity reads on back before calling setFillMode(false) and
 * showGridMode. currentPosition ties the full view, the heart icon and the share and wallpaper
 * actions to one picture.
 */
package com.draretia.interiordesign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.draretia.gallery.client.model.ItemContent;
import com.draretia.gallery.commons.model.Picture;
import com.draretia.gallery.commons.model.Result;
import com.draretia.gallery.task.CustomException;
import com.draretia.gallery.task.FetchImagesTask;
import com.draretia.gallery.task.ImageLoader;
import com.draretia.hennadesign.R;
import com.draretia.interiordesign.adapter.PictureContentAdapter;
import com.draretia.interiordesign.db.DBHelper;
import com.draretia.interiordesign.db.DBManager;
import com.draretia.interiordesign.view.EGridView;
import com.draretia.interiordesign.view.TouchImageViewEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * A fragment showing the pictures of an album as a grid, and a single picture
 * in full view when one is selected.
 */
public class AlbumDetailFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The content of the fragment
     */
    private ArrayList<Picture> mAlbumPictures = new ArrayList<Picture>();
    /**
     * Parsed from ARG_ITEM_ID in onCreate; -1 selects the favourites from the database, any other
     * value is fetched remotely.
     */
    int mAlbumId;
    public EGridView gv_album;
    private FrameLayout ly_grid;
    private Button bn_load_more;
    private PictureContentAdapter mAlbumAdapter;
    public TouchImageViewEx tiv_fullView;
    private ProgressBar pb_progress;
    private FrameLayout fl_touchImageHolder;
    private ImageLoader imageLoader;
    /**
     * Index in mAlbumPictures of the picture in full view; set on a grid touch, stepped by
     * moveRight and moveLeft, and read by toggleFav and getCurrentItem.
     */
    private int currentPosition;
    private ImageView iv_wallpaper;
    private ImageView iv_fav;
    private ImageView iv_share;
    private DBHelper dbHelper;
    /**
     * True for the favourites album; it switches onCreateView and showGridMode to the database and
     * makes onCreate skip the remote fetch.
     */
    private boolean isFav;
    AdRequest request;
    AdView adView;

    /**
     * Flag to know if currently on full-screen mode view. This is to deal with the 'back' button as the default
     * action could exit app without wanting. 
     */
    private boolean isFillMode;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AlbumDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DBHelper(getActivity());
        request = new AdRequest();
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            // Load the content specified by the fragment
            mAlbumId = Integer.parseInt(getArguments().getString(ARG_ITEM_ID));
            imageLoader = new ImageLoader(getActivity(), mAlbumId);
            // Album id -1 stands for the favourites
            isFav = mAlbumId == -1;

            if (!isFav) {

                // Showing progress dialog before making http request
                if (mAlbumPictures != null) {
                    if (mAlbumPictures.size() == 0) {
                        AlbumDetailActivity actv = (AlbumDetailActivity) getActivity();
                        // The activity builds the spinner in onCreateDialog and keeps it in
                        // pDialog, which mCallBackHandler dismisses when the fetch answers; the
                        // cast needs the host to be AlbumDetailActivity.
                        actv.showDialog(1);
                    }
                }

                // The result comes back as a Message to mCallBackHandler; since the fetch starts
                // here, before onCreateView, the handler relies on the view having been built by
                // the time it answers.
                FetchImagesTask task = new FetchImagesTask(mCallBackHandler, null, mAlbumId);
                task.execute();
            }

        }
    }

    /**
     * Receives each fetch's Result in msg.obj. An open dialog is dismissed whatever the result
     * code, but only resultCode 0 updates the grid; nothing happens once the fragment is detached
     * and getActivity() is null.
     */
    private Handler mCallBackHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = (Result) msg.obj;
            if (getActivity() != null) {
                AlbumDetailActivity actv = (AlbumDetailActivity) getActivity();
                if (actv != null) {
                    if (actv.pDialog != null) {
                        actv.pDialog.dismiss();
                    }
                    if (result.resultCode == 0) {
                        //Get Image Width
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        int numColumns = gv_album.getNumColumns();
                        // Each cell is the screen width split evenly over the grid columns, e.g.
                        // 1080 px over 3 columns gives 360 px; it is saved so the favourites
                        // album, which never fetches, can size its cells through
                        // DBManager.getWidth.
                        int imageWidth = screenWidth / numColumns;

                        //Save ImageWidth
                        DBManager.setWidth(getActivity(), imageWidth);

                        ItemContent content = (ItemContent) result.resultObj;
                        mAlbumAdapter.setImageWidth(imageWidth);
                        // Each fetch brings every picture from the first one, and the adapter's
                        // list is mAlbumPictures itself, so the list is replaced, not added to.
                        mAlbumPictures.clear();
                        mAlbumPictures.addAll(content.pictures);

                        if (content.pictures != null && content.pictures.size() > 0) {

                            mAlbumAdapter.notifyDataSetChanged();

                        }

                    }
                }
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album_detail, container, false);
        gv_album = (EGridView) rootView.findViewById(R.id.gv_album);
        ly_grid = (FrameLayout) rootView.findViewById(R.id.ly_grid);
        bn_load_more = (Button) rootView.findViewById(R.id.bn_load_more);
        pb_progress = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        fl_touchImageHolder = (FrameLayout) rootView.findViewById(R.id.fl_touchImageHolder);
        iv_fav = (ImageView) rootView.findViewById(R.id.iv_fav);
        iv_share = (ImageView) rootView.findViewById(R.id.iv_share);
        iv_wallpaper = (ImageView) rootView.findViewById(R.id.iv_wallpaper);
        adView = (AdView) rootView.findViewById(R.id.adView);
        adView.loadAd(request);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        tiv_fullView = new TouchImageViewEx(getActivity());
        tiv_fullView.setLayoutParams(params);
        // One full-size view is made per fragment and reused for every picture; it starts hidden
        // and onItemClick shows it.
        fl_touchImageHolder.addView(tiv_fullView);
        tiv_fullView.setFullImage(this);
        tiv_fullView.setVisibility(View.GONE);

        iv_fav.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_wallpaper.setOnClickListener(this);
        // All four listeners go to onClick, which tells the views apart by id; the heart falls to
        // its last branch.
        bn_load_more.setOnClickListener(this);
        if (isFav) {

            // Favourites are gathered by parent album: every row of each distinct parent id is
            // appended in the order the database returns them.
            long[] uniqueParents = dbHelper.getUniqueParents();

            if (uniqueParents != null) {

                for (int i = 0; i < uniqueParents.length; i++) {
                    mAlbumPictures.addAll(dbHelper.fetchAllRows(uniqueParents[i]));

                }
                //Get Image Width
                int imageWidth = DBManager.getWidth(getActivity());
                // With no favourites saved, no adapter is set and the grid stays empty.
                if (mAlbumPictures != null && mAlbumPictures.size() > 0) {
                    mAlbumAdapter = new PictureContentAdapter(getActivity(), mAlbumPictures, mAlbumId, imageWidth, bn_load_more, gv_album);
                    gv_album.setAdapter(mAlbumAdapter);
                    gv_album.setOnItemClickListener(this);

                    // Thumbnails are loaded by handler half a second later, with the picture count
                    // in msg.what; the delay gives the grid time to lay out the cells the handler
                    // looks up.
                    handler.sendEmptyMessageDelayed(mAlbumPictures.size(), 500);
                }

            }
        } else {
            // Starts empty with width 0; mCallBackHandler sets the real width and fills the list
            // when the fetch answers.
            mAlbumAdapter = new PictureContentAdapter(getActivity(), mAlbumPictures, mAlbumId, 0, bn_load_more, gv_album);
            gv_album.setAdapter(mAlbumAdapter);
            gv_album.setOnItemClickListener(this);
        }
        return rootView;
    }

    /**
     * Loads thumbnails into cells already on screen: getChildAt(i) counts visible children, so
     * cell i matches picture i while the grid shows its top, and positions past the last laid-out
     * cell return null and are skipped. Each cell is a FrameLayout holding its ImageView first and
     * its ProgressBar second.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what holds the number of pictures whose thumbnails should be loaded
            for (int i = 0; i < msg.what; i++) {
                try {
                    View viewGroup = gv_album.getChildAt(i);

                    if (viewGroup != null) {
                        FrameLayout fLayout = (FrameLayout) viewGroup;
                        ImageView iv_content = (ImageView) fLayout.getChildAt(0);
                        ProgressBar pb_progress = (ProgressBar) fLayout.getChildAt(1);
                        imageLoader.displayImage(mAlbumPictures.get(i).getThumbUrl(), iv_content, pb_progress, mAlbumPictures.get(i));

                    }

                } catch (CustomException e) {
                    e.printStackTrace();
                }
            }

        };

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // The transparent drawable clears the previous picture so it is not shown while the new
        // file loads.
        tiv_fullView.setImageResource(R.drawable.trans);
        try {
            currentPosition = position;
            pb_progress.setVisibility(View.VISIBLE);
            imageLoader.displayImage(mAlbumPictures.get(position).getFileUrl(), tiv_fullView, pb_progress, mAlbumPictures.get(position));

            tiv_fullView.setVisibility(View.VISIBLE);
            ly_grid.setVisibility(View.GONE);

            // With click false, toggleFav only sets the heart to match the stored state of the
            // chosen picture.
            toggleFav(currentPosition, false);
            // Lets the activity's back handling return to the grid instead of leaving; the action
            // bar is hidden for full view and showGridMode shows it again.
            isFillMode = true;
            getActivity().getActionBar().hide();
        } catch (CustomException e) {
            e.printStackTrace();
        }

    };

    /**
     * Switch current image to the following one.
     */
    public void moveRight() {

        // Does nothing at the last picture: with 5 pictures and currentPosition 4, nextPosition 5
        // is not below 5. The thumbnail goes in before the full file, and currentPosition moves
        // only after both calls succeed, so a CustomException leaves it unchanged.
        int nextPosition = currentPosition + 1;

        if (nextPosition < mAlbumPictures.size()) {
            try {

                imageLoader.displayImage(mAlbumPictures.get(nextPosition).getThumbUrl(), tiv_fullView, pb_progress, mAlbumPictures.get(nextPosition));
                imageLoader.displayImage(mAlbumPictures.get(nextPosition).getFileUrl(), tiv_fullView, pb_progress, mAlbumPictures.get(nextPosition));
                currentPosition = nextPosition;
                toggleFav(currentPosition, false);
            } catch (CustomException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switch current image to the previous one.
     */
    public void moveLeft() {

        // Does nothing at the first picture, where nextPosition is -1; otherwise it mirrors
        // moveRight.
        int nextPosition = currentPosition - 1;

        if (nextPosition >= 0) {
            try {

                imageLoader.displayImage(mAlbumPictures.get(nextPosition).getThumbUrl(), tiv_fullView, pb_progress, mAlbumPictures.get(nextPosition));
                imageLoader.displayImage(mAlbumPictures.get(nextPosition).getFileUrl(), tiv_fullView, pb_progress, mAlbumPictures.get(nextPosition));
                currentPosition = nextPosition;
                toggleFav(currentPosition, false);
            } catch (CustomException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isFillMode() {
        return isFillMode;
    }

    public void setFillMode(boolean isFillMode) {
        this.isFillMode = isFillMode;
    }

    /**
     * Called by the activity on back, after setFillMode(false). For the favourites the list is
     * reread from the database and a new adapter is set, so pictures unfavourited in full view
     * leave the grid.
     */
    public void showGridMode() {
        getActivity().getActionBar().show();
        tiv_fullView.setVisibility(View.GONE);
        ly_grid.setVisibility(View.VISIBLE);
        if (isFav) {

            long[] uniqueParents = dbHelper.getUniqueParents();
            mAlbumPictures.clear();

            if (uniqueParents != null) {

                for (int i = 0; i < uniqueParents.length; i++) {
                    mAlbumPictures.addAll(dbHelper.fetchAllRows(uniqueParents[i]));

                }
                //Get Image Width
                int imageWidth = DBManager.getWidth(getActivity());
                if (mAlbumPictures != null && mAlbumPictures.size() > 0) {
                    mAlbumAdapter = new PictureContentAdapter(getActivity(), mAlbumPictures, mAlbumId, imageWidth, bn_load_more, gv_album);
                    gv_album.setAdapter(mAlbumAdapter);
                    gv_album.setOnItemClickListener(this);
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_wallpaper == view.getId()) {
            String currentItem = getCurrentItem();
            // The picture is looked up by its file name under "draretia" on external storage.
            String filePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/draretia/" + currentItem;
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            // The MIME type comes from the text after the last dot, e.g. "a.jpg" gives "jpg" and
            // image/jpeg; a name with no dot yields the whole path, since lastIndexOf returns -1
            // and substring starts at 0.
            String ext = filePath.substring(filePath.lastIndexOf('.') + 1);
            String type = mime.getMimeTypeFromExtension(ext);

            Uri data = Uri.fromFile(new File(filePath));
            intent.setDataAndType(data, type);
            intent.putExtra("mimeType", type);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivity(Intent.createChooser(intent, getString(R.string.setas)));
        } else if (R.id.bn_load_more == view.getId()) {
            
            // Starts the same fetch as onCreate, without the wait dialog, and hides the button
            // that was pressed.
            FetchImagesTask task = new FetchImagesTask(mCallBackHandler, null, mAlbumId);
            task.execute();
            view.setVisibility(View.GONE);
        } else if (R.id.iv_share == view.getId()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String currentItem = getCurrentItem();
            String filePath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/draretia/" + currentItem;
            String insertImage = filePath;
            try {
                // The file is first added to the media store and its content URI is shared; if the
                // file is missing, the plain path is kept and parsed as the Uri instead.
                insertImage = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), filePath, null, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(insertImage));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(shareIntent, "send"));
        } else {
            // Only iv_fav reaches here, as it is the one registered view not matched above; the
            // click flips its stored favourite state.
            toggleFav(currentPosition, true);

        }
    }

    /**
     * With click false the icon only mirrors the stored state; with click true the database entry
     * is removed or added and the icon shows the new state, so a picture not yet saved becomes a
     * favourite and shows heart.
     */
    private void toggleFav(int position, boolean click) {
        long uniqueId = mAlbumPictures.get(position).getId();
        boolean fav = dbHelper.isFaved(uniqueId);
        if (fav) {
            if (click) {
                dbHelper.deleteFavImage(uniqueId);
            }
            iv_fav.setImageResource(click ? R.drawable.heart_unsel : R.drawable.heart);
        } else {

            if (click) {
                dbHelper.addFavImage(mAlbumPictures.get(position).getTitle(), uniqueId, mAlbumPictures.get(position).getParent_id(), mAlbumPictures.get(position).getFileUrl(), mAlbumPictures.get(position).getThumbUrl(), mAlbumPictures.get(position).getFileName());
            }

            iv_fav.setImageResource(click ? R.drawable.heart : R.drawable.heart_unsel);

        }
    }

    /**
     * File name of the picture in full view; the wallpaper and share actions build its path under
     * external storage from it.
     */
    public String getCurrentItem() {
        return mAlbumPictures.get(currentPosition).getFileName();
    }

}
