/*
 * Click callbacks for a list screen: four no-argument handlers, click and long click on a
 * NewHomePageBean item, and a click on an ArticleInfoBean.
 */
package com.sellevia.com.listener;

import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.orm.NewHomePageBean;

public interface RecycleItemClickListener {
	
	void onMeadlOnclick();
	void onAttentionClick();
	void onFansClick();
	void onPhotoClick();
	void onRecycleItemClick(NewHomePageBean ar);
	void onLongRecycleClick(NewHomePageBean ar);
	void onItemGridViewClick(ArticleInfoBean aib);

}
