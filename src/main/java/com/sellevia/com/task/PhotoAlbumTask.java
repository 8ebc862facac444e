/*
 * Parses a paged photo album reply into a PhotoAlbum that holds the response code, page data, a
 * photo id and a list of Album entries. No request is made here; the caller supplies the reply
 * text. Album implements Parcelable, so its entries can be written to a Parcel and read back
 * through CREATOR.
 */
package com.sellevia.com.task;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析相册照片列表
 */
public class PhotoAlbumTask {
    private final Context context;

    public PhotoAlbumTask(Context context) {
        this.context = context;
    }

    /**
     * Returns null for empty input or malformed JSON. Otherwise it always returns a PhotoAlbum,
     * whose list is empty unless the code is "1".
     */
    public PhotoAlbum parseFollowed(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        ArrayList<Album> albumList = new ArrayList<Album>();
        PhotoAlbum photoAlbum = new PhotoAlbum();
        try {
            JSONObject jo = new JSONObject(result);
            String code = jo.optString("code");
            // Page values stay as strings; missing keys give empty strings.
            String pageCount = jo.optString("page_count");
            String page = jo.optString("page");
            String picId = jo.optString("photo_id");
            if (code.equals("1")) {
                JSONArray ja = jo.optJSONArray("list");
                // The null check in the loop condition leaves the list empty when "list" is
                // missing or is not an array.
                for (int i = 0; ja != null && i < ja.length(); i++) {
                    Album bean = new Album();
                    JSONObject j = ja.optJSONObject(i);
                    String smallUrl = j.optString("small_image");
                    String bigUrl = j.optString("image");
                    String photoid = j.optString("photo_id");
                    // The entry's "id" is stored as deleteId, separate from its photo_id.
                    String deleteId = j.optString("id");
                    bean.setBigUrl(bigUrl);
                    bean.setSmallUrl(smallUrl);
                    bean.setPicId(photoid);
                    bean.setDeleteId(deleteId);
                    albumList.add(bean);
                }
            }
            // These are set whatever the code is, so a caller can read the code and page values
            // even when the list is empty.
            photoAlbum.setCode(code);
            photoAlbum.setPage(page);
            photoAlbum.setPhotoid(picId);
            photoAlbum.setPageCount(pageCount);
            photoAlbum.setAlbumList(albumList);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return photoAlbum;
    }


    /**
     * This is a non-static inner class, so each instance belongs to a PhotoAlbumTask;
     * parseFollowed creates it from inside.
     */
    public class PhotoAlbum {
        private String code;
        private String pageCount;
        private String page;
        private String photoid;

        public String getPhotoid() {
            return photoid;
        }

        public void setPhotoid(String photoid) {
            this.photoid = photoid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPageCount() {
            return pageCount;
        }

        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public ArrayList<Album> getAlbumList() {
            return albumList;
        }

        public void setAlbumList(ArrayList<Album> albumList) {
            this.albumList = albumList;
        }

        private ArrayList<Album> albumList;
    }


    /**
     * Each Album is flattened into four strings in a fixed order.
     */
    public static class Album implements Parcelable {
        private String deleteId;
        private String picId;
        private String smallUrl;
        private String bigUrl;

        public String getDeleteId() {
            return deleteId;
        }

        public void setDeleteId(String deleteId) {
            this.deleteId = deleteId;
        }

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
        }

        public String getBigUrl() {
            return bigUrl;
        }

        public void setBigUrl(String bigUrl) {
            this.bigUrl = bigUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is smallUrl, bigUrl, picId, deleteId. createFromParcel reads in the
            // same order, so changing one without the other would put values into the wrong
            // fields.
            dest.writeString(smallUrl);
            dest.writeString(bigUrl);
            dest.writeString(picId);
            dest.writeString(deleteId);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild an Album from a Parcel.
         */
        public static final Creator<Album> CREATOR = new Creator<Album>() {
            @Override
            public Album createFromParcel(Parcel source) {
                Album album = new Album();
                album.smallUrl = source.readString();
                album.bigUrl = source.readString();
                album.picId = source.readString();
                album.deleteId = source.readString();

                album.setSmallUrl(album.smallUrl);
                album.setBigUrl(album.bigUrl);
                album.setPicId(album.picId);
                album.setDeleteId(album.deleteId);
                return album;
            }

            @Override
            public Album[] newArray(int size) {
                // Returns an array of the given size with every slot null.
                return new Album[size];
            }
        };
    }
}
