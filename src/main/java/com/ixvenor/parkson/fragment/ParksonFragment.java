/*
 * Store-finder screen: lists stores and lets the user narrow them by province and then by city
 * with a picker. getCityData loads the province-to-city table into two parallel lists,
 * mProvinceInfoList holding names with their cities and mProvinceList holding only names, both in
 * the same order. getParksonData asks the server for stores matching a province and city and
 * stores the result in mParksonInfo. It then posts SHOW_PARKSON to the handler, which binds the
 * list. Choosing a city posts CITY_SUCCESS, which repeats the store query with the saved province
 * and city fields.
 */
package com.ixvenor.parkson.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.nationwideParkson.ParksonDetailActivity;
import com.ixvenor.parkson.adapter.nationwideParkson.ParksonAdapter;
import com.ixvenor.parkson.info.BaseModel;
import com.ixvenor.parkson.info.nationwideParkson.ParksonInfo;
import com.ixvenor.parkson.info.nationwideParkson.ProvinceInfo;
import com.ixvenor.parkson.util.LogUtil;
import com.ixvenor.parkson.util.MemberUtil;
import com.ixvenor.parkson.util.SignatureUtil;
import com.ixvenor.parkson.util.gson.GsonUtil;
import com.ixvenor.parkson.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParksonFragment extends Fragment implements View.OnClickListener {
	private ListView mParksonNameListview;
	private LinearLayout mProvinceLy, mCityLy, mShopEmptyLy;

	private Context context;

	private TextView mProvinceTv, mCityTv, mTitleTv,all_parkson_tv;

	private OptionsPickerView pvOptions;

	private ArrayList<ProvinceInfo> mProvinceInfoList = new ArrayList<ProvinceInfo>();
	private ArrayList<String> mProvinceList = new ArrayList<String>();

	private ParksonAdapter mParksonAdapter;

	private ParksonInfo mParksonInfo;

	/**
	 * Current filter values. An empty string means no filter, and empty strings are what the first
	 * store query sends.
	 */
	private String provinceDescValue = "";
	private String cityValue = "";
	/**
	 * Index into mProvinceInfoList of the chosen province. It is valid for that list only because
	 * mProvinceList is built from it in the same order.
	 */
	private int provincePosition = 0;

	private static final int CITY_SUCCESS = 0;
	private static final int SHOW_PARKSON = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_parkson, container,
				false);
		mParksonNameListview = (ListView) view
				.findViewById(R.id.parkson_name_listview);
		mProvinceLy = (LinearLayout) view.findViewById(R.id.province_ly);
		mCityLy = (LinearLayout) view.findViewById(R.id.city_ly);
		mShopEmptyLy = (LinearLayout) view.findViewById(R.id.shop_empty);

		mProvinceTv = (TextView) view.findViewById(R.id.province_tv);
		mCityTv = (TextView) view.findViewById(R.id.city_tv);
		mTitleTv = (TextView) view.findViewById(R.id.title);
		all_parkson_tv = (TextView) view.findViewById(R.id.all_parkson_tv);
		context = this.getActivity();

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mProvinceLy.setOnClickListener(this);
		mCityLy.setOnClickListener(this);
		all_parkson_tv.setOnClickListener(this);
		pvOptions = new OptionsPickerView(context);

		mParksonNameListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ParksonDetailActivity.class);
				// The row position indexes mParksonInfo's result list directly, which works
				// because the adapter is built from that same list; each element must be
				// Parcelable.
				intent.putExtra("obj", (Parcelable) mParksonInfo.getResult().get(position));
				getActivity().startActivity(intent);
			}
		});
		// The two requests run at the same time. Until the city table arrives the province picker
		// has an empty list, and its selection callback ignores picks from an empty list.
		getCityData();

		getParksonData(provinceDescValue, cityValue);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province_ly:
			pvOptions.setPicker(mProvinceList, null, null, true);
			pvOptions.setTitle("选择省");
			pvOptions.setCyclic(false, true, true);
			pvOptions.setSelectOptions(1, 1, 1);
			pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2,
						int options3) {
					if (mProvinceList != null && mProvinceList.size() > 0) {
						String tx = mProvinceList.get(options1).toString();
						mProvinceTv.setText(tx);
						provinceDescValue = tx;
						provincePosition = options1;
						String city = mCityTv.getText().toString();
						if (city != null && !city.equals("")) {
							mCityTv.setText("");
						}
						// The city label is cleared and the query uses the province alone. The
						// cityValue field keeps its old value until a city is picked again.
						getParksonData(provinceDescValue, "");
					}
				}
			});
			pvOptions.show();
			break;
		case R.id.city_ly:
			// The city picker is refused until a province label is set, so provincePosition has
			// been chosen from the loaded list by the time it is used below.
			if (mProvinceTv.getText().toString() == null
					|| mProvinceTv.getText().toString().equals("")) {
				LogUtil.showTost("请先选择省");
			} else {
				pvOptions.setPicker(mProvinceInfoList.get(provincePosition)
								.getCity(), null, null, true);
				pvOptions.setTitle("选择市");
				pvOptions.setCyclic(false, true, true);
				pvOptions.setSelectOptions(1, 1, 1);
				pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
							@Override
							public void onOptionsSelect(int options1,
									int option2, int options3) {
								if ( mProvinceInfoList.get(provincePosition).getCity() != null && mProvinceInfoList.get(provincePosition).getCity().size() > 0) {
									String tx = mProvinceInfoList.get(provincePosition).getCity().get(options1);
									mCityTv.setText(tx);
									cityValue = tx;
									// The query goes through the handler, which reads
									// provinceDescValue and cityValue when the message is handled,
									// so both fields are assigned before posting.
									handler.obtainMessage(CITY_SUCCESS).sendToTarget();
								}
							}
						});
				pvOptions.show();
			}
			break;
		case R.id.all_parkson_tv:
			// Clearing the province label also blocks the city picker until a province is chosen
			// again. The query sends empty strings without changing the saved filter fields.
			mProvinceTv.setText("");
			mCityTv.setText("");
			getParksonData("", "");
			
			break;
		default:
			break;
		}
	}

	/**
	 * 省市列表（省、市）
	 */
	private void getCityData() {
		if (HttpUtil.haveInternet(context)) {
			RequestParams requestParams = new RequestParams();// 请求参数
			requestParams.put("sign", SignatureUtil.getSign(null));
			// The token is added as a header on the shared application client, not only on this
			// request.
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ParksonApplication.client.get(context, "https://www.mall.example/app/store/allCity.jhtml",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								if (!content.isEmpty()) {
									BaseModel baseModel = GsonUtil
											.stringToClass(BaseModel.class,
													content);
									// The "value" object maps each province name to a JSON array
									// of city names. For example {"A":["x","y"]} becomes a
									// ProvinceInfo named A with cities [x, y], and mProvinceList
									// becomes [A]. A missing "value" throws and is caught below.
									JSONObject cityObj = new JSONObject(content)
											.getJSONObject("value");
									String key;
									ArrayList<String> city = null;
									Iterator<String> iter = cityObj.keys();
									// Both lists are cleared first so that a repeated load does
									// not append duplicate provinces.
									mProvinceInfoList.clear();
									mProvinceList.clear();
									while (iter.hasNext()) {
										key = iter.next();
										JSONArray objArray = cityObj
												.getJSONArray(key);
										city = new ArrayList<String>();
										ProvinceInfo mProvinceInfo = new ProvinceInfo();
										mProvinceInfo.setName(key);

										if (objArray != null && objArray.length() > 0) {
											for (int i = 0; i < objArray .length(); i++) {
												city.add(objArray.get(i).toString());
											}
										}
										mProvinceInfo.setCity(city);
										mProvinceInfoList.add(mProvinceInfo);
									}
									if (mProvinceInfoList != null
											&& mProvinceInfoList.size() > 0) {
										for (int i = 0; i < mProvinceInfoList
												.size(); i++) {
											mProvinceList.add(mProvinceInfoList
													.get(i).getName());
										}
									}
									// The lists are filled before the status is checked, so the
									// status only decides which toast appears. A status of 0 shows
									// nothing.
									if (baseModel.getStatus() == 0) { // 0 -
										// 请求成功

									} else if (baseModel.getStatus() == 1) { // 1
										// -
										// 请求失败
										LogUtil.showTost(baseModel.getMessage());
									} else if (baseModel.getStatus() == 2) { // token验证失败
										LogUtil.showTost(R.string.http_token);
									}
								}
							} catch (Exception e) {
								LogUtil.showTost(R.string.http_error);
							}

						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}
					});

		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}

	/**
	 * 获取门店列表 provinceDesc 省名 city 城市
	 */
	private void getParksonData(String provinceDesc, String city) {
		if (HttpUtil.haveInternet(context)) {
			// The map carries the same two parameters as the request, so the signature covers
			// exactly what is sent.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("provinceDesc", provinceDesc);
			map.put("city", city);
			RequestParams requestParams = new RequestParams();// 请求参数
			requestParams.put("provinceDesc", provinceDesc);
			requestParams.put("city", city);
			requestParams.put("sign", SignatureUtil.getSign(map));
			ParksonApplication.client.addHeader("token", MemberUtil
					.getMemberInfo(context).getToken());
			ParksonApplication.client.get(context,
					"https://www.mall.example/app/store/searchStore.jhtml", requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								if (!content.isEmpty()) {

									BaseModel baseModel = GsonUtil
											.stringToClass(BaseModel.class,
													content);
									if (baseModel.getStatus() == 0) { // 0 -
										// 请求成功
										mParksonInfo = GsonUtil.ObjToClass(ParksonInfo.class, baseModel.getValue());
										handler.obtainMessage(SHOW_PARKSON).sendToTarget();

										
									} else if (baseModel.getStatus() == 1) { // 1
										// -
										// 请求失败
										LogUtil.showTost(baseModel.getMessage());

									} else if (baseModel.getStatus() == 2) { // token验证失败
										LogUtil.showTost(R.string.http_token);
									}

								}
							} catch (Exception e) {

							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}
					});

		} else {
			LogUtil.showTost(R.string.http_no_net);
		}
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * fragment and handles both message kinds there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CITY_SUCCESS:
			    getParksonData(provinceDescValue, cityValue);
				break;
			case SHOW_PARKSON:
				// A null result leaves the previous adapter in place. The empty view is set either
				// way and appears whenever the bound adapter has no rows.
				if (mParksonInfo != null) {
					mParksonAdapter = new ParksonAdapter(context,
							mParksonInfo.getResult());
					mParksonNameListview.setAdapter(mParksonAdapter);
				}
				mParksonNameListview.setEmptyView(mShopEmptyLy);

				break;

			default:
				break;
			}
		};
	};
}
