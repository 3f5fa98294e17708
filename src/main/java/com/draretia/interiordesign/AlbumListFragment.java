/*
 * Fills a fixed page of six labelled thumbnails from parallel resource arrays and opens
 * AlbumDetailActivity for the touched one. onCreate reads the labels and ids and sizes the view
 * arrays by the number of labels; onCreateView binds the six views, and each thumbnail's tag
 * carries its album id to onClick.
 */
package com.draretia.interiordesign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.draretia.hennadesign.R;

/**
 * A fragment showing the albums with their thumbnails. Touching a thumbnail
 * opens the album in an {@link AlbumDetailActivity}.
 */
public class AlbumListFragment extends Fragment implements View.OnClickListener {

    int[] itemsId;
    public View mContentView;
    private TextView[] mItems;
    private ImageView[] mThumbImg;
    String[] resourceIds;
    public Context mContext;
    String[] itemsStr;
    private AdView adView;
    private AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        itemsStr = mContext.getResources().getStringArray(R.array.list_room);
        itemsId = mContext.getResources().getIntArray(R.array.list_room_id);
        resourceIds = mContext.getResources().getStringArray(R.array.list_item_thumb);
        adRequest = new AdRequest();
        // The arrays are sized by list_room, but onCreateView fills exactly six slots and loops
        // over all of them, so list_room, list_room_id and the layout need six entries each, in
        // the same order.
        mItems = new TextView[itemsStr.length];
        mThumbImg = new ImageView[itemsStr.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_album_list, null);
        mItems[0] = (TextView) mContentView.findViewById(R.id.itemOne);
        mItems[1] = (TextView) mContentView.findViewById(R.id.itemTwo);
        mItems[2] = (TextView) mContentView.findViewById(R.id.itemThree);
        mItems[3] = (TextView) mContentView.findViewById(R.id.itemFour);
        mItems[4] = (TextView) mContentView.findViewById(R.id.itemFive);
        mItems[5] = (TextView) mContentView.findViewById(R.id.myideabook);

        mThumbImg[0] = (ImageView) mContentView.findViewById(R.id.iv_itemOne);
        mThumbImg[1] = (ImageView) mContentView.findViewById(R.id.iv_itemTwo);
        mThumbImg[2] = (ImageView) mContentView.findViewById(R.id.iv_itemThree);
        mThumbImg[3] = (ImageView) mContentView.findViewById(R.id.iv_itemFour);
        mThumbImg[4] = (ImageView) mContentView.findViewById(R.id.iv_itemFive);
        mThumbImg[5] = (ImageView) mContentView.findViewById(R.id.iv_myideabook);

        adView = (AdView) mContentView.findViewById(R.id.adView);

        adView.loadAd(adRequest);
        for (int i = 0; i < mItems.length; i++) {
            mThumbImg[i].setOnClickListener(this);
            mItems[i].setText(itemsStr[i]);
            // The tag is an Integer, which onClick unboxes; index i pairs a label with the album
            // id at the same index.
            mThumbImg[i].setTag(itemsId[i]);
        }
        return mContentView;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(getActivity(), AlbumDetailActivity.class);
        // AlbumDetailActivity reads this extra to pick its drop-down entry and first album.
        i.putExtra("albumid", ((Integer) view.getTag()).intValue());
        startActivity(i);

    }
}
