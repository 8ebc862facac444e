/*
 * AREAS is the only data. Each entry is one province and city pair with its districts, and the
 * wheels are rebuilt from it by prefix match. Turning the province wheel rebuilds cities and
 * districts; turning the city wheel rebuilds districts. 确定 sends the picked area from a background
 * thread. The handler, on the main thread, then either returns the result or toasts the error.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.http.HttpImpl;
import com.sellevia.com.utils.ObservableManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

/**
 * 地区选择: three linked wheels (province, city, district), starting from the "province", "city" and "district"
 * extras; 确定 saves the area (user-update_info) and returns the three parts under the same names.
 */
public class CascadeActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {
	/** province|city|districts */
	private static final String[] AREAS = { "北京市|北京市|东城区,西城区,朝阳区,海淀区", "上海市|上海市|黄浦区,徐汇区,浦东新区",
			"广东省|广州市|天河区,越秀区,海珠区", "广东省|深圳市|福田区,南山区,宝安区", "浙江省|杭州市|西湖区,上城区,滨江区",
			"浙江省|宁波市|海曙区,江北区,鄞州区", "四川省|成都市|锦江区,青羊区,武侯区" };
	private WheelView mProvince, mCity, mDistrict;
	private String[] provinces, cities, districts;

	/**
	 * what 1 means saved: notify "MainActivity" through ObservableManager, return the current
	 * wheel values and finish. Any other what carries a message string to toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ObservableManager.newInstance().notify("MainActivity", true);
				Intent data = new Intent();
				data.putExtra("province", provinces[mProvince.getCurrentItem()]);
				data.putExtra("city", cities[mCity.getCurrentItem()]);
				data.putExtra("district", districts[mDistrict.getCurrentItem()]);
				setResult(RESULT_OK, data);
				finish();
			} else {
				ViewUtils.toastOnUI(CascadeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_cascade_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProvince = (WheelView) findViewById(R.id.id_province);
		mCity = (WheelView) findViewById(R.id.id_city);
		mDistrict = (WheelView) findViewById(R.id.id_district);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		List<String> list = new ArrayList<>();
		// A province that appears in several entries (广东省 twice) is listed once, in first-seen
		// order.
		for (String a : AREAS) {
			String p = a.split("\\|")[0];
			if (!list.contains(p)) {
				list.add(p);
			}
		}
		provinces = list.toArray(new String[0]);
		mProvince.setViewAdapter(new ArrayWheelAdapter<>(this, provinces));
		// An extra that is missing or not in the list gives indexOf -1, which max turns into the
		// first item.
		mProvince.setCurrentItem(Math.max(0, list.indexOf(getIntent().getStringExtra("province"))));
		// Each update resets the next wheel to 0, so the selections are set in the order province,
		// cities, city, districts, district. The listeners are added only afterwards, so these
		// setCurrentItem calls do not trigger onChanged.
		updateCities();
		mCity.setCurrentItem(Math.max(0, Arrays.asList(cities).indexOf(getIntent().getStringExtra("city"))));
		updateDistricts();
		mDistrict.setCurrentItem(Math.max(0, Arrays.asList(districts).indexOf(getIntent().getStringExtra("district"))));
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
	}

	private void updateCities() {
		List<String> list = new ArrayList<>();
		for (String a : AREAS) {
			// The '|' appended to the province stops one name from matching as the prefix of a
			// longer one.
			if (a.startsWith(provinces[mProvince.getCurrentItem()] + "|")) {
				list.add(a.split("\\|")[1]);
			}
		}
		cities = list.toArray(new String[0]);
		mCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
		mCity.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		// For example, 广东省 with 深圳市 gives the key "广东省|深圳市|", and the rest of that entry splits
		// into 福田区, 南山区 and 宝安区.
		String key = provinces[mProvince.getCurrentItem()] + "|" + cities[mCity.getCurrentItem()] + "|";
		for (String a : AREAS) {
			if (a.startsWith(key)) {
				districts = a.substring(key.length()).split(",");
			}
		}
		mDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, districts));
		mDistrict.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		// The picks are read on the UI thread before the worker starts, so the request sends what
		// was selected at the tap.
		final String province = provinces[mProvince.getCurrentItem()], city = cities[mCity.getCurrentItem()],
				district = districts[mDistrict.getCurrentItem()];
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = HttpImpl.editprofile(CascadeActivity.this, null, null, BookApp.getUser_2().getUid(),
						BookApp.getUser_2().getToken(), province, city, district, null, null, null, null, null);
				Message msg = Message.obtain();
				// Only a reply whose code is "1" counts as success. A null reply shows
				// network_err; any other reply shows the server's msg.
				msg.what = json != null && "1".equals(json.optString("code")) ? 1 : 2;
				msg.obj = json == null ? getString(R.string.network_err) : json.optString("msg");
				handler.sendMessage(msg);
			}
		}).start();
	}
}
