// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by Maven Central): a share or a
// sign-in is answered by ShareSDK.answer (cancel unless a test set a result).
package cn.sharesdk.framework;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	static final int ACTION_SHARE = 9;

	/** What is shared; each platform's ShareParams extends it. */
	public static class ShareParams {
		public String title, titleUrl, text, imageUrl, imagePath, site, siteUrl, url;
		public int shareType;

		public void setTitle(String s) {
			title = s;
		}

		public void setTitleUrl(String s) {
			titleUrl = s;
		}

		public void setText(String s) {
			text = s;
		}

		public void setImageUrl(String s) {
			imageUrl = s;
		}

		public void setImagePath(String s) {
			imagePath = s;
		}

		public void setSite(String s) {
			site = s;
		}

		public void setSiteUrl(String s) {
			siteUrl = s;
		}

		public void setUrl(String s) {
			url = s;
		}

		public void setShareType(int t) {
			shareType = t;
		}
	}

	private final String name;
	PlatformActionListener listener;
	PlatformDb db;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams sp) {
		ShareSDK.lastShare = sp;
		ShareSDK.lastSharePlatform = name;
		ShareSDK.answer(this, ACTION_SHARE);
	}

	public boolean isAuthValid() {
		return db != null;
	}

	public void removeAccount(boolean removeCookie) {
		db = null;
	}

	/**
	 * Ignores its argument in this stub; in ShareSDK it switches client single sign-on off or on.
	 */
	public void SSOSetting(boolean disable) {
	}

	/** Signs in and fetches the user's info (account null: the signed-in user). */
	public void showUser(String account) {
		ShareSDK.answer(this, ACTION_USER_INFOR);
	}

	public PlatformDb getDb() {
		return db;
	}
}
