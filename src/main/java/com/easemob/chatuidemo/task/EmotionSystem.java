/*
 * Builds the pages of the emotion bar and manages downloaded emotion packages. The static builders
 * turn the built-in emoticons, the recommend list and each unpacked package's config into packages
 * cut into pages by toPages. sortAllEmotionPage then orders the packages and numbers every page
 * across them, so it must run after all packages are built. downLoadEmotionPackage fetches a zip,
 * unpacks it on its own thread and reports progress to a Handler, after which
 * getEmotionPackageInfoFromConfig can read the package.
 */
package com.easemob.chatuidemo.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.applib.model.Smile;
import com.easemob.applib.model.SmilePackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.MySharedPreferences;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The chat's emotion (sticker) packages: where downloaded packages live on external storage, the
 * package list the server last sent, and whether a package is unpacked on this device.
 * Paths are relative to Environment.getExternalStorageDirectory().
 * A package is a zip of its emotions (a PNG and a GIF each) and CONFIG_FILE, a JSON array of Smile
 * (smilie_name, smilie_image = the emotion's url, smilie_quiet_name = the PNG, smilie_move_name = the GIF);
 * it is unpacked flat into EmotionRootUpzipPath/packageName.
 * Pages: the built-in package (type 1) 20 emotions and the delete key a page, 7 columns; the recommend
 * package (type 2) 6 packages a page, 3 columns; downloaded packages (type 3) 8 emotions a page, 4 columns.
 */
public class EmotionSystem {

	/** downloaded package archives and thumbnails */
	public static final String EmotionRootPath = "/kira/emotion";
	/** unpacked packages, one folder per package name */
	public static final String EmotionRootUpzipPath = EmotionRootPath + "/unzip";

	/**
	 * The preference key under which saveConfig stores the server's package list.
	 */
	private static final String CONFIG_KEY = "emotion_package_config";
	/** the emotion list inside a package */
	public static final String CONFIG_FILE = "config.json";
	/** the built-in emotions ee_1 .. ee_DEFAULT_COUNT (fields of SmileUtils, drawables of the app) */
	private static final int DEFAULT_COUNT = 35;
	/**
	 * Emotions per built-in page before the delete key is added, so such a page holds up to 21
	 * entries.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;
	/**
	 * Recommended packages per recommend page; PACKAGE_PAGE_SIZE is the number of emotions per
	 * page of a downloaded package.
	 */
	private static final int RECOMMAND_PAGE_SIZE = 6;
	private static final int PACKAGE_PAGE_SIZE = 8;
	/** what of the handler's messages about a download: arg1 1 started, 2 done (unpacked), 3 failed */
	public static final int MSG_DOWNLOAD = 1000;
	/**
	 * The single shared object, which getInstance replaces when it is asked with a different
	 * application context.
	 */
	private static EmotionSystem instance;

	private final Context context;

	private EmotionSystem(Context context) {
		this.context = context;
	}

	public static synchronized EmotionSystem getInstance(Context ctx) {
		// Prefers the application context so the shared object does not hold an activity; the
		// fallback covers a context that returns null.
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		// A call with another context builds a fresh object; synchronized keeps two threads from
		// each creating one.
		if (instance == null || instance.context != app) {
			instance = new EmotionSystem(app);
		}
		return instance;
	}

	/** keeps the package list (the "list" JSON of the server's answer) */
	public void saveConfig(String json) {
		MySharedPreferences.getMySharedPreferences(context).setValue(CONFIG_KEY, json);
	}

	/** true when the package is unpacked under EmotionRootUpzipPath */
	public static boolean isPackageInLocal(String packageName) {
		// Null or empty names count as not unpacked, because an empty child name would make the
		// lookup hit the unzip folder itself.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + EmotionRootUpzipPath, packageName);
		// Only checks that the folder exists, not that its config file is there or readable.
		return dir.isDirectory();
	}

	private static String sdPath(String path) {
		return Environment.getExternalStorageDirectory().getPath() + path;
	}

	/** the built-in package: ee_1 .. ee_35, each page ending with the delete key */
	public static EmotionPackageBean getSystemDefaultEmotion() {
		// Example: 35 emotions at 20 a page give two pages of 20 and 15, each then ending with the
		// delete key and numbered 0 and 1.
		ArrayList<EmotionBean> all = new ArrayList<EmotionBean>();
		for (int i = 1; i <= DEFAULT_COUNT; i++) {
			EmotionBean eb = new EmotionBean();
			eb.setType(1);
			eb.setName("ee_" + i);
			all.add(eb);
		}
		EmotionPackageBean bean = new EmotionPackageBean();
		bean.setPackageType(1);
		bean.setPages(toPages(all, DEFAULT_PAGE_SIZE, 1, true));
		numberPages(bean, 0);
		return bean;
	}

	/** a recommend package (packageType type) whose entries are the packages to download; "0" stands for none */
	public static EmotionPackageBean getRecommandEmotion(int type, ArrayList<SmilePackage> list) {
		ArrayList<EmotionBean> all = new ArrayList<EmotionBean>();
		if (list != null) {
			for (SmilePackage sp : list) {
				EmotionBean eb = new EmotionBean();
				eb.setId(sp.getId());
				eb.setType(type);
				eb.setName(sp.getSmilie_name());
				eb.setPackageName(sp.getSmilie_package_name());
				eb.setUrl(sp.getSmilie_url());
				eb.setThumbnailUrl(sp.getSmilie_image());
				all.add(eb);
			}
		}
		// With nothing to recommend, a single "0" entry keeps the package from having no pages.
		if (all.isEmpty()) {
			EmotionBean none = new EmotionBean();
			none.setId("0");
			none.setType(type);
			all.add(none);
		}
		EmotionPackageBean bean = new EmotionPackageBean();
		bean.setPackageType(type);
		// Left unnumbered here, because sortAllEmotionPage numbers these pages; for example, 7
		// packages at 6 a page give pages of 6 and 1.
		bean.setPages(toPages(all, RECOMMAND_PAGE_SIZE, 2, false));
		return bean;
	}

	/** re-pages the recommend entries left (each package once, without the "0" entry); no pages when none is left */
	public static EmotionPackageBean sortEmotionPages(ArrayList<EmotionBean> list) {
		ArrayList<EmotionBean> all = new ArrayList<EmotionBean>();
		ArrayList<String> ids = new ArrayList<String>();
		for (EmotionBean eb : list) {
			// Keeps the first entry of each id; an entry with a null id is also kept once, since
			// the id list can hold null.
			if (!"0".equals(eb.getId()) && !ids.contains(eb.getId())) {
				ids.add(eb.getId());
				all.add(eb);
			}
		}
		EmotionPackageBean bean = new EmotionPackageBean();
		bean.setPackageType(2);
		// An empty result gives a package with an empty page list, not null, so it can still be
		// sorted and numbered.
		bean.setPages(toPages(all, RECOMMAND_PAGE_SIZE, 2, false));
		return bean;
	}

	/**
	 * The packages in bar order (built-in, recommend, then the others as they were), their pages numbered:
	 * index through all packages, packageIndex and pageCountInPackage within the package.
	 */
	public static ArrayList<EmotionPackageBean> sortAllEmotionPage(ArrayList<EmotionPackageBean> packages) {
		ArrayList<EmotionPackageBean> sorted = new ArrayList<EmotionPackageBean>();
		// Three passes, one per rank, so the order within a rank stays the given order.
		for (int rank = 0; rank < 3; rank++) {
			for (EmotionPackageBean p : packages) {
				// Any packageType other than 1 or 2 ranks with the downloaded packages.
				int r = p.getPackageType() == 1 ? 0 : p.getPackageType() == 2 ? 1 : 2;
				if (r == rank) {
					sorted.add(p);
				}
			}
		}
		// Example: a built-in package of 2 pages, a recommend one of 1 and a downloaded one of 3
		// get indices 0-1, 2 and 3-5.
		int index = 0;
		for (EmotionPackageBean p : sorted) {
			index = numberPages(p, index);
		}
		return sorted;
	}

	/** the downloaded packages of the server's list as packages of type 3 (their pages: getEmotionPackageInfoFromConfig) */
	public static ArrayList<EmotionPackageBean> parasePackageList(ArrayList<SmilePackage> list) {
		ArrayList<EmotionPackageBean> result = new ArrayList<EmotionPackageBean>();
		// The list must not be null; each package keeps null pages until
		// getEmotionPackageInfoFromConfig fills them.
		for (SmilePackage sp : list) {
			EmotionPackageBean bean = new EmotionPackageBean();
			bean.setId(sp.getId());
			bean.setName(sp.getSmilie_name());
			bean.setPackageName(sp.getSmilie_package_name());
			bean.setUrl(sp.getSmilie_url());
			bean.setThumbnailUrl(sp.getSmilie_image());
			bean.setPackageType(3);
			result.add(bean);
		}
		return result;
	}

	/** the package with its pages read from the unpacked package's CONFIG_FILE; null when it is not unpacked or unreadable */
	public static EmotionPackageBean getEmotionPackageInfoFromConfig(EmotionPackageBean bean) {
		// A package that is not unpacked on this device gives null, which callers must handle
		// before sorting.
		if (!isPackageInLocal(bean.getPackageName())) {
			return null;
		}
		File dir = new File(sdPath(EmotionRootUpzipPath), bean.getPackageName());
		List<Smile> smiles;
		// Any failure to open or parse the file returns null, as does a null or empty list below.
		try {
			InputStreamReader reader = new InputStreamReader(new FileInputStream(new File(dir, CONFIG_FILE)), "UTF-8");
			try {
				smiles = new Gson().fromJson(reader, new TypeToken<List<Smile>>() {
				}.getType());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
		if (smiles == null || smiles.isEmpty()) {
			return null;
		}
		ArrayList<EmotionBean> all = new ArrayList<EmotionBean>();
		for (Smile smile : smiles) {
			EmotionBean eb = new EmotionBean();
			// Each emotion takes the package's type, which is 3 for packages from
			// parasePackageList.
			eb.setType(bean.getPackageType());
			eb.setName(smile.getSmilie_name());
			eb.setPackageName(bean.getPackageName());
			eb.setUrl(smile.getSmilie_image());
			eb.setLocalPathPng(new File(dir, String.valueOf(smile.getSmilie_quiet_name())).getPath());
			// An emotion without a moving image gets no GIF path, so its localPathGif stays null.
			if (!TextUtils.isEmpty(smile.getSmilie_move_name())) {
				eb.setLocalPathGif(new File(dir, smile.getSmilie_move_name()).getPath());
			}
			all.add(eb);
		}
		// Example: 10 emotions at 8 a page give pages of 8 and 2; this bean is changed and
		// returned, not copied.
		bean.setPages(toPages(all, PACKAGE_PAGE_SIZE, 3, false));
		numberPages(bean, 0);
		return bean;
	}

	/**
	 * isThumbnail false: downloads the package's zip into EmotionRootPath and unpacks it; the handler (may be
	 * null) gets MSG_DOWNLOAD with arg1 1 (started), 2 (unpacked) or 3 (failed) and the package's id,
	 * packageName, thumbnailUrl and name. isThumbnail true: only saves the thumbnail into EmotionRootPath.
	 */
	public void downLoadEmotionPackage(final EmotionPackageBean bean, final Handler handler, boolean isThumbnail) {
		// The thumbnail path sends no handler messages and has no callback, so nothing reports
		// when it finishes.
		if (isThumbnail) {
			if (!TextUtils.isEmpty(bean.getThumbnailUrl())) {
				OkHttpClientManager.downloadAsyn(bean.getThumbnailUrl(), sdPath(EmotionRootPath), null);
			}
			return;
		}
		// State 1 is sent before the request starts, so the handler hears of the download even if
		// it fails at once.
		sendDownState(handler, bean, 1);
		OkHttpClientManager.downloadAsyn(bean.getUrl(), sdPath(EmotionRootPath), new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				sendDownState(handler, bean, 3);
			}

			@Override
			public void onResponse(final String path) {
				// Unpacking runs on its own thread, so the response callback returns without
				// waiting for the file work.
				new Thread(new Runnable() {
					@Override
					public void run() {
						File zip = new File(path);
						// An empty packageName fails without unpacking, since the target folder
						// would be the unzip root.
						boolean ok = !TextUtils.isEmpty(bean.getPackageName())
								&& unzip(zip, new File(sdPath(EmotionRootUpzipPath), bean.getPackageName()));
						// The zip is removed whether unpacking worked or not; only the unpacked
						// folder stays.
						zip.delete();
						sendDownState(handler, bean, ok ? 2 : 3);
					}
				}).start();
			}
		});
	}

	/**
	 * Does nothing without a handler; otherwise arg1 carries the state and the data bundle names
	 * the package.
	 */
	private static void sendDownState(Handler handler, EmotionPackageBean bean, int state) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(MSG_DOWNLOAD, state, 0);
		Bundle bd = new Bundle();
		bd.putString("id", bean.getId());
		bd.putString("packageName", bean.getPackageName());
		bd.putString("thumbnailUrl", bean.getThumbnailUrl());
		bd.putString("name", bean.getName());
		msg.setData(bd);
		msg.sendToTarget();
	}

	/** unpacks the zip's files flat into dir; on failure dir is removed again */
	static boolean unzip(File zip, File dir) {
		// If the folder can't be made, the first file write throws and the clean-up below runs.
		dir.mkdirs();
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				byte[] buf = new byte[8192];
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					// Keeps only the last part of the name, so entries are written flat; when two
					// entries in different folders share a name, the later one is kept.
					String name = new File(entry.getName()).getName();
					if (entry.isDirectory() || name.length() == 0) {
						continue;
					}
					OutputStream out = new FileOutputStream(new File(dir, name));
					try {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			// Removes every file in dir, including files that were there before this call, and
			// then the folder itself; no nested folders are made here.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			dir.delete();
			return false;
		}
	}

	/** the emotions in pages of size (a built-in page ends with the delete key) */
	private static ArrayList<EmotionPageBean> toPages(ArrayList<EmotionBean> all, int size, int pageType, boolean deleteKey) {
		ArrayList<EmotionPageBean> pages = new ArrayList<EmotionPageBean>();
		// An empty input gives no pages; the last page holds the remainder.
		for (int from = 0; from < all.size(); from += size) {
			// The sublist is copied because adding the delete key to a plain subList would insert
			// it into all as well.
			ArrayList<EmotionBean> list = new ArrayList<EmotionBean>(all.subList(from, Math.min(from + size, all.size())));
			if (deleteKey) {
				EmotionBean del = new EmotionBean();
				del.setType(1);
				del.setName("delete_expression");
				list.add(del);
			}
			EmotionPageBean page = new EmotionPageBean();
			page.setPageType(pageType);
			page.setList(list);
			pages.add(page);
		}
		return pages;
	}

	/** numbers the package's pages from index on; returns the next index */
	private static int numberPages(EmotionPackageBean bean, int index) {
		ArrayList<EmotionPageBean> pages = bean.getPages();
		for (int i = 0; i < pages.size(); i++) {
			EmotionPageBean page = pages.get(i);
			// index runs across packages while packageIndex restarts at 0 in each, so the third
			// page of a package that starts at index 3 gets index 5 and packageIndex 2.
			page.setIndex(index++);
			page.setType(bean.getPackageType());
			page.setPackageIndex(i);
			page.setPageCountInPackage(pages.size());
		}
		return index;
	}
}
