/*
 * Backs a photo picker grid whose list holds local paths or http URLs plus a sentinel string "add"
 * marking the add tile. MAX_COUNT caps the total number of tiles, the add tile included. addData
 * and deleteData keep "add" at the end while there is room and drop it once every slot holds a
 * photo. Local files are decoded into 300x300 thumbnails on a worker thread and kept in an
 * LruCache keyed by path. A Handler then posts notifyDataSetChanged back to the thread that built
 * the adapter. Tile clicks report to the registered listener with flag -1 for add and 1 for
 * delete.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.utils.SimpleLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    private static final String TAG = "PhotoGridAdapter";

    public static final int DEFAULT_MAX_COUNT = 6;

    public static final int TYPE_ADD = -1;
    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_DELETE = 1;

    private Context mContext;
    private ArrayList<String> mCollections;
    private int MAX_COUNT;
    private ItemPhotoGridAdapetListener mItemPhotoGridAdapetListener;
    private LruCache<String, Bitmap> mLruCache;

    public PhotoGridAdapter(Context ctx) {
        mContext = ctx;
        MAX_COUNT = DEFAULT_MAX_COUNT;
        mCollections = new ArrayList<>();
        // The grid starts with only the add tile.
        mCollections.add("add");
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is one sixteenth of the heap limit, measured in bytes to match sizeOf.
        // A 256 MB heap gives a 16 MB cache.
        int cacheSize = maxMemory / 16;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes()*value.getHeight();
            }
        };
    }

    public void setOnItemPhotoGridAdapetListener(ItemPhotoGridAdapetListener l) {
        mItemPhotoGridAdapetListener = l;
    }

    public void setMaxCount(int maxCount) {
        MAX_COUNT = maxCount;
    }

    public ArrayList<String> getSelectedFiles(){
        ArrayList<String> result= new ArrayList<>();
        for(int i=0;i<mCollections.size();i++){
            if (!mCollections.get(i).equals("add")){
                result.add(mCollections.get(i));
            }
        }
        return result;
    }

    /**
     * With MAX_COUNT 6, [a,add] becomes [a,url,add]. A full [a,b,c,d,e,add] drops "add" to become
     * [a,b,c,d,e,url]. With MAX_COUNT 1, the single tile is replaced.
     */
    public void addData(final String url) {
        if (MAX_COUNT > 1) {
            if (mCollections.size() == MAX_COUNT) {
                mCollections.remove(MAX_COUNT - 1);
                mCollections.add(url);
            } else if (mCollections.isEmpty() || !mCollections.get(mCollections.size() - 1).equals("add")) {
                mCollections.add(url);
            } else {
                mCollections.add(mCollections.size() - 1, url);
            }
        } else if (MAX_COUNT == 1) {
            mCollections.remove(0);
            mCollections.add(url);
        }

        // Only non-http paths are decoded; http entries are loaded by Picasso in getView. No
        // redraw is posted for them, so the caller must refresh the grid.
        if(!url.startsWith("http:")){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(url),300,300);
                    if (bmp != null) {
                        mLruCache.put(url, bmp);
                        SimpleLog.Log(TAG, "add to LruCache!use memory:" + mLruCache.size() + "byte");
                    }
                    // Sent even when decoding failed, so the grid still redraws with the new tile.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Created with no Looper argument, so it binds to the constructing thread's looper. The
     * adapter must therefore be built on the main thread for notifyDataSetChanged to run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };

    /**
     * When all MAX_COUNT slots hold photos, removing one re-appends "add". For example, with
     * MAX_COUNT 6, [a,b,c,d,e,f] minus index 2 becomes [a,b,d,e,f,add]. Otherwise the entry is
     * just removed. The thumbnail cache is not touched here and no redraw is triggered.
     */
    public void deleteData(int position) {
        if (MAX_COUNT > 1) {
            if (mCollections.size() == MAX_COUNT && !mCollections.get(MAX_COUNT - 1).equals("add")) {
                mCollections.remove(position);
                mCollections.add("add");
            } else {
                mCollections.remove(position);
            }
        } else if (MAX_COUNT == 1) {
            mCollections.remove(0);
            mCollections.add("add");
        }
    }

    /**
     * Returns the live list, "add" entry included; getSelectedFiles gives a filtered copy.
     */
    public ArrayList<String> getDatas() {
        return mCollections;
    }

    /**
     * Also removes the add tile, leaving an empty grid until data is added again.
     */
    public void clearData() {
        mCollections.clear();
    }

    @Override
    public int getCount() {
        return mCollections.size();
    }

    @Override
    public Object getItem(int i) {
        return mCollections.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_publish_theme_comment_photo, null);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.imgDelete = (ImageView) view.findViewById(R.id.img_delete);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Empty strings get no binding, so the tile keeps whatever a recycled view last showed.
        if (!TextUtils.isEmpty(mCollections.get(position))) {

            if (mCollections.get(position).equals("add")) {
                Picasso.with(mContext).load(R.drawable.add_dis_photo).into(holder.img);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is called without a null check, so it must be registered
                        // before any tile can be clicked.
                        mItemPhotoGridAdapetListener.onItemPhotoGridAdapetListener(-1, position, mCollections.get(position));
                    }
                });
                holder.imgDelete.setVisibility(View.INVISIBLE);
            } else {
                // Clears an add-tile click handler that a recycled view may still carry.
                holder.img.setOnClickListener(null);
                if(mCollections.get(position).startsWith("http:")){
                    Picasso.with(mContext).load(mCollections.get(position)).resize(300,300).centerCrop().into(holder.img);
                }else if(!mCollections.get(position).startsWith("file") && mLruCache.get(mCollections.get(position))!=null){
                    holder.img.setImageBitmap(mLruCache.get(mCollections.get(position)));
                }
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cache entry is evicted before the listener is told, which usually
                        // goes on to call deleteData.
                        mLruCache.remove(mCollections.get(position));
                        SimpleLog.Log(TAG, "remove from LruCache!use memory:" + mLruCache.size() + "byte");
                        mItemPhotoGridAdapetListener.onItemPhotoGridAdapetListener(1, position, mCollections.get(position));
                    }
                });
            }
        }


        return view;
    }

    static class ViewHolder {
        ImageView img, imgDelete;
    }

    public interface ItemPhotoGridAdapetListener {
        void onItemPhotoGridAdapetListener(int flag, int position, String path);
    }
}
